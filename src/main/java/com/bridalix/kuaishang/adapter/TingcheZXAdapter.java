/*
 * Binds TingcheZXBean.DataBean items from the caller's list into tingche_item rows: library
 * number, company, radiative text, two phone fields and contact name, most with a fixed label
 * prefix. The list is held by reference, not copied, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.TingcheZXBean;

import java.util.List;

public class TingcheZXAdapter extends BaseAdapter {
    private final List<TingcheZXBean.DataBean> data;
    private final Context mContext;

    public TingcheZXAdapter(Context context, List<TingcheZXBean.DataBean> data) {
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
        // A new row is inflated and its children are looked up once into the holder kept as the
        // tag; recycled rows reuse that holder.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tingche_item, null);
            holder = new ViewHolder();
            holder.kuming = (TextView) convertView.findViewById(R.id.kuming);
            holder.job_name = (TextView) convertView.findViewById(R.id.job_name);
            holder.job_xl = (TextView) convertView.findViewById(R.id.job_xl);
            holder.job_phone = (TextView) convertView.findViewById(R.id.job_phone);
            holder.job_phone1 = (TextView) convertView.findViewById(R.id.job_phone1);
            holder.phone = (ImageView) convertView.findViewById(R.id.phone);
            holder.job_lxr = (TextView) convertView.findViewById(R.id.job_lxr);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.kuming.setText(data.get(position).getLibnum());
        // The label is joined to the value, e.g. company "A" shows as "公司名称：A".
        holder.job_name.setText("公司名称："+ data.get(position).getCompany());
        holder.job_xl.setText(data.get(position).getRadiative());
        holder.job_phone.setText("联系电话："+ data.get(position).getPhone1());
        // The phone2 field is shown under the 大宗货物 label.
        holder.job_phone1.setText("大宗货物：" + data.get(position).getPhone2());
        holder.job_lxr.setText("联系人   ："+ data.get(position).getName());
        return convertView;
    }


    /**
     * Holds the child views found once per inflated row.
     */
    class ViewHolder {
        TextView kuming, job_name, job_xl, job_phone,job_phone1,job_lxr;
        ImageView phone;

    }
}
