/*
 * Lists renewal price options as ListView rows, each showing a price per number of months and an
 * icon that marks the single row at selectedPosition. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.XuFeiBean;

import java.util.List;

public class XuFeiAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<XuFeiBean.DataBean.PriceListBean> data;

    public XuFeiAdapter(Context context, List<XuFeiBean.DataBean.PriceListBean> data) {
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
        return i;
    }

    /**
     * Starts at 0, so the first option shows as selected until another position is set.
     */
    private int selectedPosition = 0;// 选中的位置

    /**
     * Only stores the new position; rows show it once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void clearSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_xufei_listview, null);
            holder = new ViewHolder();
            holder.image_xufei = (ImageView) view.findViewById(R.id.image_xufei);
            holder.text_xufei = (TextView) view.findViewById(R.id.text_xufei);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every bind sets one of the two icons, so a reused row never keeps the selected icon of
        // another position.
        if (i == selectedPosition) {
            holder.image_xufei.setImageResource(R.mipmap.xuan1);
        } else {
            holder.image_xufei.setImageResource(R.mipmap.xuan);
        }
        // For example, price 30 and time limit 3 give "￥30元/3月".
        holder.text_xufei.setText("￥" + data.get(i).getPrice() + "元/" + data.get(i).getTime_limit() + "月");

        return view;
    }

    class ViewHolder {
        ImageView image_xufei;
        TextView text_xufei;
    }
}
