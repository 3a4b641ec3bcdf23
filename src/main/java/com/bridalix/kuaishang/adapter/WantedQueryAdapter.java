/*
 * Shows job-seeker entries in a ListView. Each row is bound through a ViewHolder cached in the
 * view tag and shows an avatar plus labelled name, phone, position, expected pay and view count.
 * addItem appends a further page to the same list and refreshes the view.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.WantedQueryBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/*求职*/

public class WantedQueryAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WantedQueryBean.DataBean.JobHuntBean> data;

    public WantedQueryAdapter(Context mContext, List<WantedQueryBean.DataBean.JobHuntBean> data) {
        this.mContext = mContext;
        // Keeps the caller's list by reference, so addItem also grows that list. Changes the
        // caller makes outside addItem reach the rows only after notifyDataSetChanged.
        this.data = data;
    }

    /**
     * A null argument throws from addAll, and an empty one only refreshes.
     */
    public void addItem(List<WantedQueryBean.DataBean.JobHuntBean> data_wanted) {
        data.addAll(data_wanted);
        notifyDataSetChanged();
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
        if (view == null) {
            // View.inflate with a null root inflates item rows without a parent. The holder is
            // then stored in the tag so recycled rows skip the lookups.
            view = View.inflate(mContext, R.layout.list_wanted_item, null);
            holder = new ViewHolder();
            holder.riv_wanted = (RoundImageView) view.findViewById(R.id.riv_wanted);
            holder.item_wanted = (TextView) view.findViewById(R.id.item_wanted);
            holder.item_wanted_phone = (TextView) view.findViewById(R.id.item_wanted_phone);
            holder.item_wanted_zw = (TextView) view.findViewById(R.id.item_wanted_zw);
            holder.item_wanted_xz = (TextView) view.findViewById(R.id.item_wanted_xz);
            holder.item_wanted_hits = (TextView) view.findViewById(R.id.item_wanted_hits);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty avatar path falls back to the bundled default image. Otherwise the
        // server prefix plus the path is loaded at 100 by 100.
        if (data.get(i).getAvator() != null && !data.get(i).getAvator().equals("")) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(i).getAvator()).resize(100, 100).into(holder.riv_wanted);
        } else {
            holder.riv_wanted.setImageResource(R.mipmap.mr);
        }
        // Each line is a fixed Chinese label followed by the raw field value.
        holder.item_wanted.setText("姓名：" + data.get(i).getName());
        holder.item_wanted_phone.setText("手机：" + data.get(i).getPhone());
        holder.item_wanted_zw.setText("求职职位：" + data.get(i).getJob_name());
        holder.item_wanted_xz.setText("期望薪资：" + data.get(i).getPay());
        holder.item_wanted_hits.setText("浏览量：" + data.get(i).getHits());
        return view;
    }

    /**
     * Holds the round avatar view and the five text views of one row.
     */
    class ViewHolder {
        RoundImageView riv_wanted;
        TextView item_wanted;
        TextView item_wanted_phone;
        TextView item_wanted_zw;
        TextView item_wanted_xz;
        TextView item_wanted_hits;
    }
}
