/*
 * Feeds a list of freight-source entries to a ListView, and addItem appends further pages and
 * refreshes the list. getView binds one entry per row through a cached ViewHolder. It sets the
 * tv_zd marker, which is visible only when tag is 1, the avatar, and a ground photo whose status
 * text and image depend on whether the entry has a logo and a video. It also sets a transport icon
 * chosen from a code, plus the company, route and contact texts. Three click targets start other
 * screens: the ground photo opens a video player or an image viewer, the first block opens a
 * company screen with sid and uid, and the second block opens a detail screen with sid. The
 * adapter owns its list, which is filled by copying the constructor's argument.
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
import com.bridalix.kuaishang.bean.VoiceBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/*货源广播*/

public class VoiceAdapter extends BaseAdapter {
    /**
     * Owned by the adapter. The constructor and addItem copy element references into it, so later
     * changes to the caller's list do not affect the rows.
     */
    private final List<VoiceBean.DataBean.SpListBean> data = new ArrayList<>();
    private Context mContext;
    /**
     * A single Intent field shared by all click handlers; each tap builds a new one before
     * starting the activity.
     */
    private Intent intent;

    /**
     * Appends a page after the current rows and triggers a redraw. An empty list only causes an
     * extra refresh, and a null list throws NullPointerException from addAll.
     */
    public void addItem(List<VoiceBean.DataBean.SpListBean> voiceList) {
        data.addAll(voiceList);
        notifyDataSetChanged();
    }

    public VoiceAdapter(Context mContext, List<VoiceBean.DataBean.SpListBean> voiceList) {

        data.clear();
        this.mContext = mContext;
        data.addAll(voiceList);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_specialquery, null);
            holder = new ViewHolder();
            holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl1_detail);
            holder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl2_detail);
            holder.linearLayout3 = (RelativeLayout) convertView.findViewById(R.id.ll3_detail);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);//公司名
            holder.tv_read_number = (TextView) convertView.findViewById(R.id.tv_read_number);//浏览量
            holder.tv_city_start = (TextView) convertView.findViewById(R.id.tv_city_start);//起运城市
            holder.tv_city_to = (TextView) convertView.findViewById(R.id.tv_city_to);//到达城市
            holder.tv_arear = (TextView) convertView.findViewById(R.id.tv_arear);//辐射区域
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);//11位
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);//座机
            holder.tv_detail_address = (TextView) convertView.findViewById(R.id.tv_detail_address);//详细地址
            holder.tv_status = (TextView) convertView.findViewById(R.id.status);//货源状态
            // The layout's original text colors are saved once per inflated row. A row that was
            // set to blue can then be restored when it is recycled for an entry without video.
            holder.statusColors = holder.tv_status.getTextColors();
            holder.iv_company_photo = (ImageView) convertView.findViewById(R.id.iv_company_photo);//头像
            holder.iv_ground_photo = (ImageView) convertView.findViewById(R.id.iv_huoyunchang_photo);//货运场地
            holder.item_transport = (ImageView) convertView.findViewById(R.id.item_transport);//运输
            holder.tv_zd=(TextView)convertView.findViewById(R.id.tv_zd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null element skips all binding and click setup for that row.
        if (data.get(position) != null) {
            // The cast expects getVideo() to return a String or null. The captured value later
            // decides which viewer the ground photo opens.
            final String video = (String) data.get(position).getVideo();
            if (data.get(position).getTag() == 1) {
                holder.tv_zd.setVisibility(View.VISIBLE);
            } else {
                holder.tv_zd.setVisibility(View.GONE);
            }
            //头像
            if (data.get(position).getAvator() == null || data.get(position).getAvator().equals("")) {
                Picasso.with(mContext).cancelRequest(holder.iv_company_photo);
                holder.iv_company_photo.setImageResource(R.mipmap.zxtx);
            } else {
                Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(position).getAvator()).resize(50, 50).into(holder.iv_company_photo);
            }
            //货运场地
            if (data.get(position).getLogo() != null && !data.get(position).getLogo().equals("")) {
                if (data.get(position).getVideo() != null) {
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                } else {
                    holder.tv_status.setText("正在接货中");
                    holder.tv_status.setTextColor(holder.statusColors);
                    Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(position).getLogo()).resize(200, 150).into(holder.iv_ground_photo);
                }
            } else {
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.tv_status.setText("");
                holder.tv_status.setTextColor(holder.statusColors);
                holder.iv_ground_photo.setImageDrawable(null);
            }

            //运输
            if (data.get(position).getTransport().equals("1")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            } else if (data.get(position).getTransport().equals("2")) {
                holder.item_transport.setImageResource(R.mipmap.hc);
            } else if (data.get(position).getTransport().equals("3")) {
                holder.item_transport.setImageResource(R.mipmap.lc);
            } else if (data.get(position).getTransport().equals("4")) {
                holder.item_transport.setImageResource(R.mipmap.fj);
            } else if (data.get(position).getTransport().equals("5")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            } else if (data.get(position).getTransport().equals("6")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            } else if (data.get(position).getTransport().equals("7")) {
                holder.item_transport.setImageResource(R.mipmap.qc);
            }

            holder.tv_company_name.setText(data.get(position).getCpname());
            // The view count is prefixed with a fixed label; the other texts below are set from
            // the raw field values.
            holder.tv_read_number.setText("浏览量：" + data.get(position).getHits());
            holder.tv_city_start.setText(data.get(position).getStart_city());
            holder.tv_city_to.setText(data.get(position).getEnd_city());
            holder.tv_arear.setText(data.get(position).getRadiative());
            holder.tv_phone.setText(data.get(position).getPhone());
            holder.tv_call.setText(data.get(position).getTel());
            holder.tv_detail_address.setText(data.get(position).getCpaddr());
            holder.iv_ground_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the video captured at bind time. An entry with both a logo and a video
                    // opens the video player, not the logo.
                    if (video != null) {
                        intent = new Intent(mContext, UploadVideoActivity.class);
                        intent.putExtra("videoUrl", IpAddressConstants.MYIP + video);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        intent = new Intent(mContext, UploadActivity.class);
                        // Without a video, the image viewer gets the server prefix plus the logo
                        // path.
                        intent.putExtra("loadUrl", IpAddressConstants.MYIP + data.get(position).getLogo());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                }
            });
            holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, SearchLineCompanyActivity.class);
                    // sid and uid are turned into strings by concatenating them with "", so the
                    // company screen receives String extras.
                    intent.putExtra("sid", data.get(position).getSid() + "");
                    intent.putExtra("uid", data.get(position).getUid() + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only sid is passed to the detail screen; uid goes only to the company screen
                    // above.
                    intent = new Intent(mContext, SearchLineDetailsActivity.class);
                    intent.putExtra("sid", data.get(position).getSid() + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views. statusColors keeps the default status colors captured when the
     * row was inflated.
     */
    class ViewHolder {
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayout2;
        RelativeLayout linearLayout3;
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
        ImageView item_transport;
        TextView tv_zd;
    }
}
