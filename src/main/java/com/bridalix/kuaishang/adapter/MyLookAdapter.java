/*
 * Shows job-listing rows from the shared static list Config.myLook instead of a list owned by the
 * adapter. The constructor and addItem both append to that list, and every adapter method reads
 * back from it, so any other code that changes Config.myLook changes what this adapter shows. Rows
 * use the list_query_item layout with a recycled ViewHolder. Images are fetched with Picasso from
 * paths appended to IpAddressConstants.MYIP.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.MyLookBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyLookAdapter extends BaseAdapter {
    private final Context mContext;


    /**
     * Appends rather than replaces. If Config.myLook already holds 5 entries and list holds 10,
     * getCount becomes 15 and the earlier 5 stay first. No notify is called here because nothing
     * can observe the adapter before it is constructed.
     */
    public MyLookAdapter(Context mContext, List<MyLookBean.DataBean> list) {
        this.mContext = mContext;
        Config.myLook.addAll(list);
    }
    /**
     * Appends a further page to the shared list, then notifies observers so the list view
     * re-queries getCount and redraws. Notifying before the append would redraw with the old size.
     */
    public void addItem(List<MyLookBean.DataBean> list)
    {
        Config.myLook.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return Config.myLook.size();
    }

    @Override
    public Object getItem(int position) {
        return Config.myLook.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_query_item, null);
            viewHolder = new ViewHolder();
            viewHolder.query_tx = (RoundImageView) convertView.findViewById(R.id.query_tx);
            viewHolder.query_gs = (TextView) convertView.findViewById(R.id.query_gs);
            viewHolder.query_ll = (TextView) convertView.findViewById(R.id.query_ll);
            viewHolder.query_mt = (ImageView) convertView.findViewById(R.id.query_mt);
            viewHolder.query_zw = (TextView) convertView.findViewById(R.id.query_zw);
            viewHolder.query_rs = (TextView) convertView.findViewById(R.id.query_rs);
            viewHolder.query_dh = (TextView) convertView.findViewById(R.id.query_dh);
            viewHolder.query_lxr = (TextView) convertView.findViewById(R.id.query_lxr);
            viewHolder.query_dz = (TextView) convertView.findViewById(R.id.query_dz);
            viewHolder.query_jl = (TextView) convertView.findViewById(R.id.query_jl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar loads only for a path that is neither null nor empty. Otherwise any pending
        // Picasso request for this recycled view is cancelled and the image cleared, so a slow
        // load started for an earlier row cannot later paint over this one.
        if (Config.myLook.get(position).getAvator() != null&&!Config.myLook.get(position).getAvator().equals("")) {
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP+Config.myLook.get(position).getAvator())
                    .resize(50, 50)
                    .into(viewHolder.query_tx);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.query_tx);
            viewHolder.query_tx.setImageDrawable(null);
        }
        // The company logo follows the same rule, decoded to 200 by 150, but falls back to the
        // bundled mt image instead of an empty one.
        if (Config.myLook.get(position).getCompany_logo() != null&&!Config.myLook.get(position).getCompany_logo().equals("")) {
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP+Config.myLook.get(position).getCompany_logo())
                    .resize(200, 150)
                    .into(viewHolder.query_mt);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.query_mt);
            viewHolder.query_mt.setImageResource(R.mipmap.mt);
        }
        // Each label is fixed text followed by the field value as string concatenation renders it,
        // so a null field shows as "null".
        viewHolder.query_gs.setText(Config.myLook.get(position).getCompany_name());
        viewHolder.query_ll.setText("浏览量：" + Config.myLook.get(position).getHits());
        viewHolder.query_zw.setText("聘请职位：" + Config.myLook.get(position).getJob_name());
        viewHolder.query_rs.setText("聘请人数：" + Config.myLook.get(position).getJob_number());
        viewHolder.query_dh.setText("联系电话：" + Config.myLook.get(position).getPhone());
        viewHolder.query_lxr.setText("联系人：" + Config.myLook.get(position).getPeople());
        viewHolder.query_dz.setText("地址：" + Config.myLook.get(position).getJob_addr());

        return convertView;
    }

    class ViewHolder {
        RoundImageView query_tx;//头像
        TextView query_gs;//公司名称
        TextView query_ll;//浏览量
        ImageView query_mt;//公司图标
        TextView query_zw;//聘请职位
        TextView query_rs;//聘请人数
        TextView query_dh;//联系电话
        TextView query_lxr;//联系人
        TextView query_dz;//地址
        TextView query_jl;//距离
    }
}
