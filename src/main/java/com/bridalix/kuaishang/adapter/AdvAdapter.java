/*
 * Turns a list of IssueList.DataBean.SpecialBean entries into rows of the item_specialquery layout
 * for an AdapterView. getView inflates a row only when no recycled view is given, keeping its
 * child views and the status view's original text colours in a ViewHolder tag. Each bind copies
 * the company text fields and fetches the avatar and yard image through Picasso. It sets the
 * status text, colour and visibility from the video field and review code, and picks a transport
 * icon. The entry's sid and uid are also written to static fields shared by all instances.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.IssueList;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdvAdapter extends BaseAdapter{
    private final Context mContext;
    /**
     * Entries shown as rows, indexed by position; getCount reports its size.
     */
    private final List<IssueList.DataBean.SpecialBean> data;
    /**
     * Avatar URL kept from the latest bind with an avatar path and copied into the avatar view's
     * tag.
     */
    private String url_company_photo;
    private String url_ground_photo;
    /**
     * Static and rewritten on every bind of a non-null entry, so sid and uid reflect the row bound
     * last, across all AdvAdapter instances.
     */
    public static int sid;
    public static int uid;
    public AdvAdapter(Context mContext, List<IssueList.DataBean.SpecialBean> data) {
        this.mContext = mContext;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when there is nothing to recycle; the ViewHolder tag spares later
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_specialquery, null);
            holder = new ViewHolder();

            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_read_number = (TextView) convertView.findViewById(R.id.tv_read_number);
            holder.tv_city_start = (TextView)convertView.findViewById(R.id.tv_city_start);
            holder.tv_city_to = (TextView)convertView.findViewById(R.id.tv_city_to);
            holder.tv_arear = (TextView) convertView.findViewById(R.id.tv_arear);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
            holder.tv_detail_address  =(TextView) convertView.findViewById(R.id.tv_detail_address);
            holder.tv_status = (TextView) convertView.findViewById(R.id.status);
            // Captures the status view's colours as inflated, before any bind paints them blue, so
            // the receiving branch can restore them on a recycled row.
            holder.statusColors = holder.tv_status.getTextColors();
            holder. iv_company_photo = (ImageView) convertView.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) convertView.findViewById(R.id.iv_huoyunchang_photo);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.item_transport=(ImageView)convertView.findViewById(R.id.item_transport);


            convertView.setTag(holder);
        } else {
            // A reused row shows stale content from another entry until the steps below reset it.
            holder = (ViewHolder) convertView.getTag();
        }
        IssueList.DataBean.SpecialBean listBean = data.get(position);
        if (listBean != null) {
            //获取公司名字
            String cpname = listBean.getCpname();
            //获取起始地名
            String start_city = listBean.getStart_city();
            //获取终点地名
            String end_city = listBean.getEnd_city();
            //获取服务范围
            String radiative = listBean.getRadiative();
            String phone = listBean.getPhone();
            String tel = listBean.getTel();
            //获取详细地址
            String cpaddr = listBean.getCpaddr();
            //获取公司头像
            if(listBean.getAvator()!=null&&!listBean.getAvator().equals("")){
                // The full address is IpAddressConstants.MYIP plus the relative avatar path;
                // Picasso scales the result to 50x50.
                url_company_photo=IpAddressConstants.MYIP+listBean.getAvator();
                if(!"".equals(url_company_photo)){//不为空时才加载
                    Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getAvator()).resize(50,50).into(holder.iv_company_photo);
                }
            }
            else{
                // A missing avatar path falls back to the bundled mr image.
                holder.iv_company_photo.setImageResource(R.mipmap.mr);
            }
            //获取车场图
            if(listBean.getLogo()!=null&&!listBean.getLogo().equals("")){
                url_ground_photo=IpAddressConstants.MYIP+listBean.getLogo();

                // A non-null video selects the loading state: a blue "loading in progress" status
                // and the local voice_tu image, set after cancelling any Picasso load still
                // targeting this view so it cannot replace that image.
                if(data.get(position).getVideo()!=null){
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                }else{
                    holder.tv_status.setText("正在接货中");
                    // Restoring the saved colours matters because a recycled row may still be blue
                    // from the loading branch.
                    holder.tv_status.setTextColor(holder.statusColors);
                    if(!"".equals(url_ground_photo)){//不为空时才加载
                        Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getLogo()).resize(200,150).into(holder.iv_ground_photo);
                    }
                }
            }else{
                // No logo: cancel outstanding loads, clear the image and empty the status text.
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageDrawable(null);
                holder.tv_status.setText("");
            }
            //获取公司id
            sid = listBean.getSid();
            //获取用户id
            uid = listBean.getUid();
            int checks = listBean.getChecks();
            // Review codes 0 ("pending review") and 2 ("review failed") hide the status, while 1
            // ("approved") shows it; other codes leave label and visibility as the recycled row
            // had them.
            if(checks ==0){
                holder.tv_read_number.setText("待审核");
                holder.tv_status.setVisibility(View.GONE);
            }else if(checks==1){
                holder.tv_read_number.setText("审核通过");
                holder.tv_status.setVisibility(View.VISIBLE);
            }else if(checks==2){
                holder.tv_read_number.setText("审核失败");
                holder.tv_status.setVisibility(View.GONE);
            }


            holder.tv_company_name.setText(cpname);
            holder.tv_city_start.setText(start_city);
            holder.tv_city_to.setText(end_city);
            holder.tv_arear.setText(radiative);
            holder.tv_phone.setText(phone);
            holder.tv_call.setText(tel);
            holder.tv_detail_address.setText(cpaddr);
            // Tags hold the URL fields as the branches above left them.
            holder.iv_company_photo.setTag(url_company_photo);
            holder.iv_ground_photo.setTag(url_ground_photo);
            //设置不同的运输工具

            if(data.get(position).getTransport().equals("1")){
                // Codes "1", "5", "6" and "7" map to qc, "2" to hc, "3" to lc and "4" to fj;
                // unmatched codes keep the previous icon.
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("2")){
                holder.item_transport.setImageResource(R.mipmap.hc);
            }else if(data.get(position).getTransport().equals("3")){
                holder.item_transport.setImageResource(R.mipmap.lc);
            }else if(data.get(position).getTransport().equals("4")){
                holder.item_transport.setImageResource(R.mipmap.fj);
            }else if(data.get(position).getTransport().equals("5")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("6")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("7")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }

        }

        return convertView;
    }

    /**
     * The row's cached child views plus statusColors, the status view's default text colours.
     */
    class ViewHolder {
        TextView tv_read_number,tv_city_start,tv_company_name,tv_city_to,tv_arear,tv_phone,tv_call,tv_detail_address,tv_status;
        ImageView iv_company_photo,iv_ground_photo,item_transport;
        LinearLayout linearLayout;
        ColorStateList statusColors;
    }
}
