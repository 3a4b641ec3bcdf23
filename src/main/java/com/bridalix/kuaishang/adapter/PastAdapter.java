/*
 * Lists past topics from a PastBean.DataBean list, each item_past row showing the content as its
 * title, a comment count and the creation time. Rows are recycled through a ViewHolder tag, so the
 * view lookups run only on first inflation.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.PastBean;

import java.util.List;

public class PastAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PastBean.DataBean> data;

    public PastAdapter(Context mContext, List<PastBean.DataBean> data) {
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_past, null);
            holder = new ViewHolder();
            holder.text_topic_title = (TextView)convertView.findViewById(R.id.text_topic_title);
             holder.topic_comment = (TextView)convertView.findViewById(R.id.topic_comment);
            holder.topic_time= (TextView) convertView.findViewById(R.id.topic_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text_topic_title.setText(data.get(position).getContent());
         // The comment count is followed by a fixed suffix; a topic_num of 4 gives "4人评论".
         holder.topic_comment.setText(data.get(position).getTopic_num()+"人评论");
         // getCreated is shown as returned, with no date parsing or formatting.
         holder.topic_time.setText(data.get(position).getCreated());
        return convertView;
    }
    class ViewHolder {
        //话题标题
        TextView text_topic_title;
        //评论数
        TextView topic_comment;
        //话题时间
         TextView topic_time;
    }
}
