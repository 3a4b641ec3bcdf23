/*
 * Shows each product of an order as a ListView row with an image, name, description, unit price
 * per pack size and count, reusing row views through a ViewHolder kept in the view's tag. Images
 * are loaded with Picasso from the server base address joined with the product's thumbnail path.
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
import com.bridalix.kuaishang.bean.XiangBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class XiangAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * Kept as given; getCount and getView assume it is not null.
     */
    private final List<XiangBean.DataBean.ProductBean> data;

    public XiangAdapter(Context context, List<XiangBean.DataBean.ProductBean> data) {
        this.mContext = context;
        this.data = data;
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
        // Row ids are just positions, so an item's id changes when items move.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_xiang, null);

            holder.tv_xiang = view.findViewById(R.id.tv_xiang);
            holder.tv_xiang1 = view.findViewById(R.id.tv_xiang1);
            holder.tv_xiang2 = view.findViewById(R.id.tv_xiang2);
            holder.num_xiang = view.findViewById(R.id.num_xiang);
            holder.iv_xiang = view.findViewById(R.id.iv_xiang);
            // The holder is stored in the tag so recycled rows skip the findViewById calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (data.get(position).getThumbnail() != null) {
            // Picasso replaces an earlier request on the same ImageView, so a recycled row does
            // not end up with the previous item's image; resize(100, 50) scales the decoded image
            // to 100 by 50 pixels.
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP + data.get(position).getThumbnail())
                    .resize(100, 50)
                    .into(holder.iv_xiang);

        } else {
            //默认图片
            holder.iv_xiang.setImageResource(R.mipmap.ic_launcher);
        }
        holder.tv_xiang.setText("印刷品种类:" + data.get(position).getName());
        holder.tv_xiang1.setText(data.get(position).getExplain());
        // For example, unit price 0.5 and unit count 100 give "￥0.5/100张".
        holder.tv_xiang2.setText("￥" + data.get(position).getUnit_price() + "/" + data.get(position).getUnit_count() + "张");
        holder.num_xiang.setText("+" + data.get(position).getCount());
        return view;
    }

    class ViewHolder {
        TextView tv_xiang, tv_xiang1, tv_xiang2, num_xiang;
        ImageView iv_xiang;
    }
}
