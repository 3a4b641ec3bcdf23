/*
 * Shows job-query results from a list held by reference, which addItem can grow. Rows share the
 * list_query_item layout. getView reuses rows through a ViewHolder tag and fills an avatar, a
 * company logo and eight text fields, one of them the distance. Images come from Picasso using
 * paths appended to IpAddressConstants.MYIP, and a missing path cancels any pending load for that
 * view before a fallback is set.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.QueryBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyQueryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<QueryBean.DataBean.JobListBean> data;

    public MyQueryAdapter(Context mContext, List<QueryBean.DataBean.JobListBean> data) {
        this.mContext = mContext;
        this.data = data;
    }
    /**
     * Appends to the same list object the constructor received, so the caller's list grows too.
     * For example, 20 loaded results plus a page of 20 gives a getCount of 40, and
     * notifyDataSetChanged then makes the list view redraw with the new size.
     */
    public void addItem(List<QueryBean.DataBean.JobListBean>list)
    {
        data.addAll(list);
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        // Only a fresh inflation runs the ten findViewById lookups; recycled rows get their holder
        // back from the tag.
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
        // Null and empty string both count as no avatar. In that case the pending request is
        // cancelled first, so a slow download started for the row's earlier entry cannot finish
        // onto the cleared image.
        if (data.get(position).getAvator() != null&&!data.get(position).getAvator().equals("")) {
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP+data.get(position).getAvator())
                    .resize(50, 50)
                    .into(viewHolder.query_tx);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.query_tx);
            viewHolder.query_tx.setImageDrawable(null);
        }
        // The logo follows the same rule, decoded to 200 by 150, and falls back to the bundled mt
        // image.
        if (data.get(position).getCompany_logo() != null&&!data.get(position).getCompany_logo().equals("")) {
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP+data.get(position).getCompany_logo())
                    .resize(200, 150)
                    .into(viewHolder.query_mt);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.query_mt);
            viewHolder.query_mt.setImageResource(R.mipmap.mt);
        }
        viewHolder.query_gs.setText(data.get(position).getCompany_name());
        viewHolder.query_ll.setText("浏览量：" + data.get(position).getHits());
        viewHolder.query_zw.setText("聘请职位：" + data.get(position).getJob_name());
        viewHolder.query_rs.setText("聘请人数：" + data.get(position).getJob_number());
        viewHolder.query_dh.setText("联系电话：" + data.get(position).getPhone());
        viewHolder.query_lxr.setText("联系人：" + data.get(position).getPeople());
        viewHolder.query_dz.setText("地址：" + data.get(position).getJob_addr());
        // The distance is shown as getDistance returns it under string concatenation, with no unit
        // or formatting added here.
        viewHolder.query_jl.setText("距离：" + data.get(position).getDistance());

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
