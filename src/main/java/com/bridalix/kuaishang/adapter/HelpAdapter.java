/*
 * Binds a caller-owned list of help requests, held by reference, to ListView rows. getCount and
 * getItem read that list directly. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag and writes the record at that position into the avatar and four text views. Rows get
 * no click handling of their own here.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.AllHelpBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 援助列表的适配器
 * One row per help request: the poster's avatar, company, name, the request text and its date.
 * HelpActivity opens the tapped row by position, so rows follow the list order one to one.
 */
public class HelpAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AllHelpBean.DataBean> data;

    public HelpAdapter(Context context, List<AllHelpBean.DataBean> data) {
        this.mContext = context;
        this.data = data;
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
        // The id equals the position, so it identifies a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help, null);
            holder = new ViewHolder();
            holder.image_help = (RoundImageView) convertView.findViewById(R.id.image_help);
            holder.text_help_company = (TextView) convertView.findViewById(R.id.text_help_company);
            holder.text_help_name = (TextView) convertView.findViewById(R.id.text_help_name);
            holder.text_help_content = (TextView) convertView.findViewById(R.id.text_help_content);
            holder.text_help_time = (TextView) convertView.findViewById(R.id.text_help_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllHelpBean.DataBean bean = data.get(position);
        // Avatar paths are relative to MYIP; without one the default mr image shows.
        if (bean.getAvator() != null) {
            // Picasso scales the downloaded image to 50 by 50 pixels before showing it.
            Picasso.with(mContext).load(IpAddressConstants.MYIP + bean.getAvator()).resize(50, 50).into(holder.image_help);
        } else {
            // Setting the default here also replaces a recycled row's previous avatar when this
            // record has none.
            holder.image_help.setImageResource(R.mipmap.mr);
        }
        // All four texts are set on every bind, so a recycled row never keeps the last record's
        // text.
        holder.text_help_company.setText(bean.getCompany_name());
        holder.text_help_name.setText(bean.getRealname());
        holder.text_help_content.setText(bean.getContent());
        holder.text_help_time.setText(bean.getCreated());
        return convertView;
    }

    /**
     * Holds one row's five child views.
     */
    class ViewHolder {
        RoundImageView image_help;
        TextView text_help_company;
        TextView text_help_name;
        TextView text_help_content;
        TextView text_help_time;
    }
}
