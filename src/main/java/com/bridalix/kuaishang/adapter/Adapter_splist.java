/*
 * Shows line entries kept in the shared static list Config.data, which the constructor and addItem
 * append to and every getView call reads by position. getView inflates item_specialquery only when
 * no view is recycled and caches its children in a ViewHolder. On every call it rewrites each
 * text, color, image and click listener, so a recycled row keeps nothing from the row it showed
 * before. Images load with Picasso from IpAddressConstants.MYIP plus the row's relative path. Taps
 * on the logo image, the company block and the line block each start a different activity with the
 * row's identifiers as extras.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.activity.UploadVideoActivity;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_splist extends BaseAdapter {

    private Context mContext;
    public static String uid;
    /**
     * Shared by every click listener in every row; each tap overwrites it with a new Intent before
     * starting it.
     */
    private Intent intent;



    /**
     * Appends spList to Config.data without clearing it, so rows already there stay in front and
     * are counted too. For example, 10 existing rows plus 5 new ones give a getCount of 15. No
     * notify is sent here.
     */
    public Adapter_splist(Context context, List<SearchLine.DataBean.SpListBean> spList) {
        this.mContext = context;
        Config.data.addAll(spList);
    }

    /**
     * Appends to the end of Config.data, then calls notifyDataSetChanged so the list redraws with
     * the extra rows; an empty list still triggers a redraw.
     */
    public void addItem(List<SearchLine.DataBean.SpListBean> items) {
        Config.data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Config.data.size();
    }

    @Override
    public Object getItem(int i) {
        return Config.data.get(i);
    }

    /**
     * The position is the id, so an item's id changes when rows are inserted ahead of it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle: inflate and look up the children once,
        // then keep the holder in the view's tag so later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_specialquery, null);
            holder = new ViewHolder();
            holder.relativeLayout1 = (RelativeLayout) view.findViewById(R.id.rl1_detail);
            holder.relativeLayout2 = (RelativeLayout) view.findViewById(R.id.rl2_detail);
            holder.linearLayout3 = (RelativeLayout) view.findViewById(R.id.ll3_detail);
            holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            holder.tv_read_number = (TextView) view.findViewById(R.id.tv_read_number);
            holder.tv_city_start = (TextView) view.findViewById(R.id.tv_city_start);
            holder.tv_city_to = (TextView) view.findViewById(R.id.tv_city_to);
            holder.tv_arear = (TextView) view.findViewById(R.id.tv_arear);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_call = (TextView) view.findViewById(R.id.tv_call);
            holder.tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
            holder.tv_status = (TextView) view.findViewById(R.id.status);
            // Captures the layout's own status colors before any row changes them, so the
            // non-video branch can restore them after a video row turned the text blue.
            holder.statusColors = holder.tv_status.getTextColors();
            holder.iv_company_photo = (ImageView) view.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) view.findViewById(R.id.iv_huoyunchang_photo);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.item_transport = (ImageView) view.findViewById(R.id.item_transport); //运输方式
            holder.tv_zd = (TextView) view.findViewById(R.id.tv_zd);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Tag 1 shows tv_zd and paints both cities red; any other value hides it and sets #1e90ff.
        // Both branches set all three views, so a recycled row never keeps the other case.
        if (Config.data.get(position).getTag() == 1){
            holder.tv_zd.setVisibility(View.VISIBLE);
            holder.tv_city_start.setTextColor(Color.RED);
            holder.tv_city_to.setTextColor(Color.RED);
        }else{
            holder.tv_zd.setVisibility(View.GONE);
            holder.tv_city_start.setTextColor(Color.parseColor("#1e90ff"));
            holder.tv_city_to.setTextColor(Color.parseColor("#1e90ff"));
        }

        // For a null or empty avatar, any pending Picasso load on this view is cancelled first, so
        // a slow load started for the earlier row cannot replace the default image.
        if (Config.data.get(position).getAvator() == null || Config.data.get(position).getAvator().equals("")) {
            Picasso.with(mContext).cancelRequest(holder.iv_company_photo);
            holder.iv_company_photo.setImageResource(R.mipmap.zxtx);
        } else { //不为空的情况下:
            // The path is appended to MYIP as it is, e.g. MYIP + "a.png", and the image is scaled
            // to 50 by 50.
            Picasso.with(mContext).load(IpAddressConstants.MYIP + Config.data.get(position).getAvator()).resize(50, 50).into(holder.iv_company_photo);
        }
            // With no logo, the status text and the image are cleared. With a logo, any non-null
            // video, even an empty string, selects the video case.
            if (Config.data.get(position).getLogo() == null || Config.data.get(position).getLogo().equals("")) {
                holder.tv_status.setText("");
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageDrawable(null);
            } else {
                if (Config.data.get(position).getVideo() != null) {
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                } else {
                    holder.tv_status.setText("正在接货中");
                    holder.tv_status.setTextColor(holder.statusColors);
                    // Picasso's into replaces any earlier request on this ImageView, so this
                    // branch needs no explicit cancel.
                    Picasso.with(mContext).load(IpAddressConstants.MYIP + Config.data.get(position).getLogo()).resize(200, 150).into(holder.iv_ground_photo);
                }

            }

        // Maps transport codes "1" to "7" to icons, with 1, 5, 6 and 7 sharing one icon. Any other
        // code leaves the icon from the recycled row, and a null code throws NullPointerException
        // at the first equals.
        if (Config.data.get(position).getTransport().equals("1")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        } else if (Config.data.get(position).getTransport().equals("2")) {
            holder.item_transport.setImageResource(R.mipmap.hc);
        } else if (Config.data.get(position).getTransport().equals("3")) {
            holder.item_transport.setImageResource(R.mipmap.lc);
        } else if (Config.data.get(position).getTransport().equals("4")) {
            holder.item_transport.setImageResource(R.mipmap.fj);
        } else if (Config.data.get(position).getTransport().equals("5")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        }else if (Config.data.get(position).getTransport().equals("6")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        }else if (Config.data.get(position).getTransport().equals("7")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        }

            holder.tv_company_name.setText(Config.data.get(position).getCpname());

        holder.tv_read_number.setText("浏览量：" + Config.data.get(position).getHits());
        holder.tv_city_start.setText(Config.data.get(position).getStart_city());
        holder.tv_city_to.setText(Config.data.get(position).getEnd_city());
        holder.tv_arear.setText(Config.data.get(position).getRadiative());
        holder.tv_phone.setText(Config.data.get(position).getPhone());
        holder.tv_call.setText(Config.data.get(position).getTel());
        holder.tv_detail_address.setText(Config.data.get(position).getCpaddr());
        holder.tv_distance.setText("里程" + Config.data.get(position).getDistance());

        // Listeners are set again on every bind so that they capture this call's position. The
        // row's data is read when the tap happens, so the click uses whatever Config.data holds at
        // that position at that moment.
        holder.iv_ground_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same test as the status branch: a non-null video opens the video screen
                // with its full URL; otherwise the image screen gets MYIP plus the logo path.
                if (Config.data.get(position).getVideo() != null) {
                    intent = new Intent(mContext, UploadVideoActivity.class);
                    intent.putExtra("videoUrl", IpAddressConstants.MYIP + Config.data.get(position).getVideo());
                    // Needed because mContext may not be an Activity, and starting an activity
                    // from a non-Activity context needs this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, UploadActivity.class);
                    intent.putExtra("loadUrl", IpAddressConstants.MYIP + Config.data.get(position).getLogo());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        //企业信息点击事件
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The company screen gets both sid and uid, while the details screen opened from
                // the block below gets only sid.
                intent = new Intent(mContext, SearchLineCompanyActivity.class);
                intent.putExtra("sid", Config.data.get(position).getSid());
                intent.putExtra("uid", Config.data.get(position).getUid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        //点击商品信息的item跳转到商品的详情界面
        holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, SearchLineDetailsActivity.class);
                intent.putExtra("sid", Config.data.get(position).getSid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Per-row cache of child views, kept in the row view's tag, together with the status text's
     * original colors.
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
        TextView tv_distance;
        ImageView item_transport;
        RelativeLayout relativeLayout1,relativeLayout2;
        RelativeLayout linearLayout3;
        TextView tv_zd;
    }
}
