/*
 * Binds IssueList.DataBean.NormalBean.GreatBean entries to rows of the item_specialquery layout
 * for an AdapterView, one row per list element. Views are inflated only when none is recycled;
 * their children are cached in a ViewHolder tag and rebound on every getView. Company text fields
 * are copied from the entry, and the avatar and yard image are fetched from the server with
 * Picasso. Codes in the entry choose the review label, status text and transport icon. Each bind
 * also stores the entry's sid and uid in static fields common to all instances.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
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

public class Adv3Adapter extends BaseAdapter {
    /**
     * List backing the rows; getCount returns its size, and getItem and getView read it by
     * position.
     */
    private final List<IssueList.DataBean.NormalBean.GreatBean> data;
    private final Context mContext;
    /**
     * Holds the avatar URL from the latest bind that had an avatar path and is copied into that
     * view's tag; entries without an avatar path leave it unchanged.
     */
    private String url_company_photo;
    /**
     * Yard image URL, assigned only in the logo branch of getView and copied into the yard view's
     * tag.
     */
    private String url_ground_photo;
    /**
     * Static fields, overwritten on each bind, so they hold the ids of whichever row was bound
     * last and are shared by every Adv3Adapter.
     */
    public static int sid;
    public static int uid;
    public Adv3Adapter(Context mContext, List<IssueList.DataBean.NormalBean.GreatBean> data) {
        this.data=data;
        this.mContext=mContext;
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
        // Ids are positions, so they follow slots, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when the framework has no view to recycle; the ViewHolder set as tag saves
        // repeated findViewById calls on reuse.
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
            holder. iv_company_photo = (ImageView) convertView.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) convertView.findViewById(R.id.iv_huoyunchang_photo);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.item_transport=(ImageView)convertView.findViewById(R.id.item_transport);

            convertView.setTag(holder);
        } else {
            // Reused rows still show another entry's content, so everything below is reassigned.
            holder = (ViewHolder) convertView.getTag();
        }
        IssueList.DataBean.NormalBean.GreatBean bean = data.get(position);
        if (bean != null) {
            //获取公司名字
            String cpname = bean.getCpname();
            //获取起始地名
            String start_city = bean.getStart_city();
            //获取终点地名
            String end_city = bean.getEnd_city();
            //获取服务范围
            String radiative = bean.getRadiative();
            String phone = bean.getPhone();
            String tel = bean.getTel();
            //获取详细地址
            String cpaddr = bean.getCpaddr();
            //获取公司头像
            if(bean.getAvator()!=null&&bean.getAvator().equals("")==false){
                // Prefixing IpAddressConstants.MYIP turns the stored relative path into a full
                // URL; Picasso loads it resized to 50x50.
                url_company_photo=IpAddressConstants.MYIP+bean.getAvator();
                if(!"".equals(url_company_photo)){//不为空时才加载
                    Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getAvator()).resize(50,50).into(holder.iv_company_photo);
                }
            }
            else{
                // No avatar path: show the bundled mr image.
                holder.iv_company_photo.setImageResource(R.mipmap.mr);
            }
            //获取车场图
            if(bean.getLogo()!=null&&bean.getLogo().equals("")==false){
                url_ground_photo=IpAddressConstants.MYIP+bean.getLogo();

                // With a video present, the row shows the local voice_tu picture and the blue
                // "loading in progress" status; the pending Picasso request for this view is
                // cancelled first so it cannot overwrite the picture when it completes.
                if(data.get(position).getVideo()!=null){
                    Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                }else{
                    // Otherwise the status reads "receiving goods" and the logo is fetched at
                    // 200x150.
                    holder.tv_status.setText("正在接货中");
                    if(!"".equals(url_ground_photo)){//不为空时才加载
                        Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getLogo()).resize(200,150).into(holder.iv_ground_photo);
                    }
                }

            }
            else{
                // No logo: cancel any outstanding load for this view, blank its image and clear
                // the status text so nothing from a recycled row remains.
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageDrawable(null);
                holder.tv_status.setText("");
            }
            //获取公司id
            sid = bean.getSid();
            //获取用户id
            uid = bean.getUid();
            holder.tv_company_name.setText(cpname);

            // Review codes: 0 gives "pending review", 1 "approved", 2 "review failed"; anything
            // else leaves the label untouched.
            if(data.get(position).getChecks()==0){
                holder.tv_read_number.setText("待审核");
                holder.tv_status.setVisibility(View.GONE);
            }else if(data.get(position).getChecks()==1){
                holder.tv_read_number.setText("审核通过");
            }else if(data.get(position).getChecks()==2){
                holder.tv_read_number.setText("审核失败");
                holder.tv_status.setVisibility(View.GONE);
            }

            holder.tv_status.setVisibility(View.GONE);
            holder.tv_city_start.setText(start_city);
            holder.tv_city_to.setText(end_city);
            holder.tv_arear.setText(radiative);
            holder.tv_phone.setText(phone);
            holder.tv_call.setText(tel);
            holder.tv_detail_address.setText(cpaddr);
            // The tags take the URL fields as they stand after the branches above.
            holder.iv_company_photo.setTag(url_company_photo);
            holder.iv_ground_photo.setTag(url_ground_photo);
            //设置不同的运输工具

            if(data.get(position).getTransport().equals("1")){
                // "1", "5", "6" and "7" share the qc icon, "2" uses hc, "3" lc and "4" fj;
                // unmatched codes keep whatever icon the row showed.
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

        return convertView;    }

    /**
     * Per-row cache of child views, filled at inflation and retrieved from the row's tag.
     */
    class ViewHolder{
        TextView tv_read_number,tv_city_start,tv_company_name,tv_city_to,tv_arear,tv_phone,tv_call,tv_detail_address,tv_status;
        ImageView iv_company_photo,iv_ground_photo,item_transport;
        LinearLayout linearLayout;
    }

}
