/*
 * Binds a list of reply records, held by reference from the caller and not copied, to ListView
 * rows. getCount and getItem read that list directly, so it should not change without the ListView
 * being told. getView reuses recycled rows through a ViewHolder kept in each row's tag. It writes
 * the record at that position into the row's five views and attaches a click listener that builds
 * the Intent for ReflexActivity.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.ReflexActivity;
import com.bridalix.kuaishang.bean.CorrelationBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 与我相关的适配器
 * One row per reply that concerns the user: who replied (avatar, phone), the reply, its time and
 * the topic it belongs to. A tap opens that reply in ReflexActivity by its cr_id.
 */
public class CorrelationAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CorrelationBean.DataBean> data;

    public CorrelationAdapter(Context context, List<CorrelationBean.DataBean> data) {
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
        // The id is just the position, so an id does not follow its item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; the holder is stored as the tag so
        // a recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_correlation, null);
            holder = new ViewHolder();
            holder.image_correlation = (RoundImageView) convertView.findViewById(R.id.image_correlation);
            holder.text_correlation_phone = (TextView) convertView.findViewById(R.id.text_correlation_phone);
            holder.text_correlation_time = (TextView) convertView.findViewById(R.id.text_correlation_time);
            holder.text_correlation_content = (TextView) convertView.findViewById(R.id.text_correlation_content);
            holder.text_correlation_topic = (TextView) convertView.findViewById(R.id.text_correlation_topic);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        CorrelationBean.DataBean bean = data.get(position);
        // Avatar paths are relative to MYIP; without one the default mr image shows.
        if (bean.getAvator() != null) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP + bean.getAvator()).resize(50, 50).into(holder.image_correlation);
        } else {
            holder.image_correlation.setImageResource(R.mipmap.mr);
        }
        // Every text view is rewritten on each bind, so a recycled row never shows the previous
        // record's values.
        holder.text_correlation_phone.setText(bean.getPhone());
        holder.text_correlation_time.setText(bean.getCr_created());
        holder.text_correlation_content.setText(bean.getCr_content());
        holder.text_correlation_topic.setText(bean.getTopic_content());

        // A new listener replaces the recycled row's old one on each bind; it reads the list at
        // tap time, so it opens whichever record is at this position then.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReflexActivity.class);
                intent.putExtra("cr_id", data.get(position).getCr_id());
                // The caller hands in the application context, so the screen needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the five child views of one row so binding does no lookups.
     */
    class ViewHolder {
        RoundImageView image_correlation;
        TextView text_correlation_phone;
        TextView text_correlation_time;
        TextView text_correlation_content;
        TextView text_correlation_topic;
    }
}
