/*
 * Lists print products from a Printing.DataBean.PrintDataBean list, each row showing a thumbnail,
 * up to two lines of explanation and a price. getView inflates item_my_printing only for rows it
 * cannot recycle and keeps the row's views in a ViewHolder tag. The list is held by reference and
 * is not modified here.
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
import com.bridalix.kuaishang.bean.Printing;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPrintingAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Printing.DataBean.PrintDataBean> data;

    public MyPrintingAdapter(Context mContext, List<Printing.DataBean.PrintDataBean> data) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_printing, null);
            viewHolder.imageView_printing = (ImageView) convertView.findViewById(R.id.imageView_printing);
            viewHolder.textView_printing = (TextView) convertView.findViewById(R.id.textView_printing);
            viewHolder.textView_printing1 = (TextView) convertView.findViewById(R.id.textView_printing1);
            viewHolder.textView_printing2 = (TextView) convertView.findViewById(R.id.textView_printing2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail is always requested, with no null check, by appending getThumbnail to
        // IpAddressConstants.MYIP and decoding it to 100 by 100. A new into call on the same view
        // replaces any earlier pending Picasso request for that view.
        Picasso.with(mContext)
                .load(IpAddressConstants.MYIP+data.get(position).getThumbnail())
                .resize(100,100)
                .into(viewHolder.imageView_printing);
        // getExplain must hold at least one entry. With one entry only the first line is filled and
        // the second is cleared; with
        // two or more, the first two are shown and the rest ignored.
        if(data.get(position).getExplain().size()==1){
            viewHolder.textView_printing.setText(data.get(position).getExplain().get(0));
            // The second line is cleared because a recycled row may still hold the second line of
            // an earlier entry.
            viewHolder.textView_printing1.setText("");
        } else {
            viewHolder.textView_printing.setText(data.get(position).getExplain().get(0));
            viewHolder.textView_printing1.setText(data.get(position).getExplain().get(1));
        }
        // The price gets a fixed ￥ prefix; a unit price of 12.5 would read "￥12.5".
        viewHolder.textView_printing2.setText("￥"+data.get(position).getUnit_price());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView_printing;
        TextView textView_printing;
        TextView textView_printing1;
        TextView textView_printing2;
    }
}
