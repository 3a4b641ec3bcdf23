/*
 * Shows IssueList header entries in the same item_specialquery row layout that Adapter_splist
 * uses, but puts the entry's review status in the read-number field instead of a hit count. The
 * list is kept as passed in, and each getView reads its row from it by position, recycling views
 * through a ViewHolder stored in the row's tag. The avatar loads with Picasso and the logo with
 * the Universal Image Loader singleton, both from IpAddressConstants.MYIP plus the row's path.
 * Each bind also writes the row's sid and uid into static fields, so those fields hold the values
 * of the row bound last.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adv1Adapter extends BaseAdapter {

    private final Context mContext;
    private String url_company_photo;
    private String url_ground_photo;
    public static int uid;
    public static int sid;
    /**
     * Stored as the reference the caller passed, so the caller's later changes to the list appear
     * on the next redraw.
     */
    private final List<IssueList.DataBean.NormalBean.HeaderBean> data;


    public Adv1Adapter(Context mContext, List<IssueList.DataBean.NormalBean.HeaderBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With nothing to recycle, inflate the layout and cache its children once. statusColors
        // keeps the layout's original text colors so that a later non-video row can undo the blue.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_specialquery, null);
            holder = new ViewHolder();
            holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            holder.tv_read_number = (TextView) view.findViewById(R.id.tv_read_number);
            holder.tv_city_start = (TextView) view.findViewById(R.id.tv_city_start);
            holder.tv_city_to = (TextView) view.findViewById(R.id.tv_city_to);
            holder.tv_arear = (TextView) view.findViewById(R.id.tv_arear);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_call = (TextView) view.findViewById(R.id.tv_call);
            holder.tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
            holder.tv_status = (TextView) view.findViewById(R.id.status);
            holder.statusColors = holder.tv_status.getTextColors();
            holder.iv_company_photo = (ImageView) view.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) view.findViewById(R.id.iv_huoyunchang_photo);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            holder.item_transport = (ImageView) view.findViewById(R.id.item_transport); //运输方式
            holder.tv_zd = (TextView) view.findViewById(R.id.tv_zd);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IssueList.DataBean.NormalBean.HeaderBean bean = data.get(i);

        // A null entry returns the view untouched, so a recycled view keeps what its earlier row
        // showed.
        if (bean != null) {
            String cpname = bean.getCpname();//获取公司名称
            String start_city = bean.getStart_city();
            String end_city = bean.getEnd_city();
            String radiative = bean.getRadiative();
            String phone = bean.getPhone();
            String tel = bean.getTel();
            String cpaddr = bean.getCpaddr();

            // Cancelling before setting the default image stops a pending load for the earlier row
            // from replacing it. Otherwise MYIP plus the path is loaded and scaled to 50 by 50.
            if (bean.getAvator() == null || bean.getAvator().equals("")) {
                Picasso.with(mContext).cancelRequest(holder.iv_company_photo);
                holder.iv_company_photo.setImageResource(R.mipmap.mr);
            } else { //不为空的情况下:
                url_company_photo = IpAddressConstants.MYIP + bean.getAvator();
                if (!"".equals(url_company_photo)) {
                    Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(i).getAvator()).resize(50, 50).into(holder.iv_company_photo);
                }
            }

            // With a video present, the status text and a fixed image are shown instead of the
            // logo. The logo URL is still stored and later set as the view's tag. Without a logo
            // both are cleared, so a recycled row keeps nothing of the row it showed before.
            if (bean.getLogo() != null && !bean.getLogo().equals("")) {

                url_ground_photo = IpAddressConstants.MYIP + bean.getLogo();
                // Any non-null video, even an empty string, counts as present.
                if (data.get(i).getVideo() != null) {
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                } else {
                    holder.tv_status.setText("正在接货中");
                    holder.tv_status.setTextColor(holder.statusColors);
                    if (!"".equals(url_ground_photo)) {
                        Log.i("mtag", "sampletag===url(进入)===" + url_ground_photo);
                        ImageLoader.getInstance().displayImage(url_ground_photo, holder.iv_ground_photo);
                    }
                }

            } else {
                // Cancels a pending load for the earlier row so that it cannot land on the view
                // just cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageDrawable(null);
                holder.tv_status.setText("");
            }

            sid = bean.getSid();
            uid = bean.getUid();

            // This is the same mapping as in Adapter_splist: codes "1" to "7", with 1, 5, 6 and 7
            // sharing one icon. Any other code keeps the recycled icon, and a null code throws
            // NullPointerException.
            if (data.get(i).getTransport().equals("1")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            } else if (data.get(i).getTransport().equals("2")) {
                holder.item_transport.setImageResource(R.mipmap.hc);
            } else if (data.get(i).getTransport().equals("3")) {
                holder.item_transport.setImageResource(R.mipmap.lc);
            } else if (data.get(i).getTransport().equals("4")) {
                holder.item_transport.setImageResource(R.mipmap.fj);
            } else if (data.get(i).getTransport().equals("5")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if (data.get(i).getTransport().equals("6")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if (data.get(i).getTransport().equals("7")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            }
            holder.tv_company_name.setText(cpname);
            // Checks 0 and 2 hide the status label and check 1 shows it. Any other value leaves
            // its visibility as it was.
            if (bean.getChecks() == 0) {
                // The review state replaces the second text line. A checks value outside 0 to 2
                // leaves this text from the earlier row as well.
                holder.tv_read_number.setText("待审核");
                holder.tv_status.setVisibility(View.GONE);
            } else if (bean.getChecks() == 1) {
                holder.tv_read_number.setText("审核通过");
                holder.tv_status.setVisibility(View.VISIBLE);
            } else if (bean.getChecks() == 2) {
                holder.tv_read_number.setText("审核失败");
                holder.tv_status.setVisibility(View.GONE);
            }
            holder.tv_city_start.setText(start_city);
            holder.tv_city_to.setText(end_city);
            holder.tv_arear.setText(radiative);
            holder.tv_phone.setText(phone);
            holder.tv_call.setText(tel);
            holder.tv_detail_address.setText(cpaddr);
            holder.iv_company_photo.setTag(url_company_photo);
            holder.iv_ground_photo.setTag(url_ground_photo);

        }

        return view;
    }

    /**
     * Cache of one row's child views, together with the status text's original colors.
     */
    class ViewHolder {
        TextView tv_company_name;
        TextView tv_read_number;
        TextView tv_city_start;
        TextView tv_city_to;
        TextView tv_arear;
        TextView tv_phone;
        TextView tv_call;
        TextView tv_detail_address;
        TextView tv_status;
        ColorStateList statusColors;
        ImageView iv_company_photo;
        ImageView iv_ground_photo;
        LinearLayout linearLayout;
        ImageView item_transport;
        TextView tv_zd;
    }
}
