package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.CommodityBean;

import java.util.List;

/**
 * Price choices of CommodityActivity's popup, one cell per price row. The cell at
 * selectedPosition is drawn as chosen.
 */
public class PopopwindowAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommodityBean.DataBean.PrintPriceBean> data;

    public PopopwindowAdapter(Context context, List<CommodityBean.DataBean.PrintPriceBean> data) {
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
     * Starts at 0: the popup preselects the first price row.
     */
    private int selectedPosition = 0;// 选中的位置

    /**
     * Only stores the chosen cell. The caller calls notifyDataSetChanged to redraw.
     */
    public void clearSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_popopwindow, null);
            holder = new ViewHolder();
            holder.text_popopwindow = (TextView) view.findViewById(R.id.text_popopwindow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text_popopwindow.setText("￥" + data.get(i).getUnit_price());
        // Both branches set the colours, so a recycled cell never keeps another cell's mark.
        if (i == selectedPosition) {
            holder.text_popopwindow.setBackgroundColor(Color.parseColor("#E5383B"));
            holder.text_popopwindow.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.text_popopwindow.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.text_popopwindow.setTextColor(Color.parseColor("#333333"));
        }
        return view;
    }

    class ViewHolder {
        TextView text_popopwindow;
    }
}
