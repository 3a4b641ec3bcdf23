package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.CommodityBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Image choices of CommodityActivity's popup, one thumbnail per product image. The cell at
 * selectedPosition gets a coloured frame.
 */
public class PopopwindowAdapter1 extends BaseAdapter {
    private final Context mContext;
    private final List<CommodityBean.DataBean.PrintImgBean> data;

    public PopopwindowAdapter1(Context context, List<CommodityBean.DataBean.PrintImgBean> data) {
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
     * Starts at 0: the popup preselects the first image.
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
            view = View.inflate(mContext, R.layout.item_popopwindow1, null);
            holder = new ViewHolder();
            holder.image_popopwindow = (ImageView) view.findViewById(R.id.image_popopwindow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Thumbnail paths are relative to MYIP.
        Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(i).getThumbnail()).into(holder.image_popopwindow);
        if (i == selectedPosition) {
            holder.image_popopwindow.setBackgroundColor(Color.parseColor("#E5383B"));
        } else {
            holder.image_popopwindow.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return view;
    }

    class ViewHolder {
        ImageView image_popopwindow;
    }
}
