package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.message.java_gen.XinXi;

import java.util.List;

/**
 * 系统消息的适配器
 * One row per stored system message (XinXi with hyId "-1"): its title (userContent), its time and
 * an unread dot. The read state lives in userVoiceUrl, which SystemFragment sets to "0" when the
 * message is opened.
 */
public class SystemAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<XinXi> data;

    public SystemAdapter(Context context, List<XinXi> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system, null);
            holder = new ViewHolder();
            holder.text_system_title = (TextView) convertView.findViewById(R.id.text_system_title);
            holder.text_system_time = (TextView) convertView.findViewById(R.id.text_system_time);
            holder.view_system_dot = convertView.findViewById(R.id.view_system_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        XinXi xinXi = data.get(position);
        holder.text_system_title.setText(xinXi.getUserContent());
        holder.text_system_time.setText(xinXi.getTime());
        // Both branches set the visibility, so a recycled row never keeps another row's dot.
        if ("0".equals(xinXi.getUserVoiceUrl())) {
            holder.view_system_dot.setVisibility(View.GONE);
        } else {
            holder.view_system_dot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView text_system_title;
        TextView text_system_time;
        View view_system_dot;
    }
}
