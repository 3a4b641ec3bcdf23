/*
 * Binds parking-lot entries into list rows and reuses each inflated row through a ViewHolder kept
 * in the view's tag. getView fills in a row's logo, name, address, up to three label buttons and a
 * distance line. It then sets three click handlers again on every bind. The logo opens an image
 * viewer, and the row body opens a detail screen with the lot's id and name. The navigation text
 * opens a NativeDialog that runs from the position stored in Constant to the lot's coordinates.
 * The row count comes from the public count field, not from the list, so the list must hold at
 * least that many entries.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.TingcheZXActivity;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.bean.TradingLotBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.navigation.Location;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.List;

/*停车位adapter*/

public class TradingLotAdapter extends BaseAdapter {
    /**
     * Number of rows reported to the ListView, and callers may change it directly. Each index
     * below it is read from data, so data.size() must be at least this value or getView throws
     * IndexOutOfBoundsException.
     */
    public int count = 3;
    private final Context mContext;
    private final List<TradingLotBean.DataBean> data;
    /**
     * Both endpoints are rebuilt on each navigation tap and shared by all rows, so they hold only
     * the values of the last tap.
     */
    private Location loc_now;
    private Location loc_end;

    public TradingLotAdapter(Context mContext, List<TradingLotBean.DataBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Returns count, not data.size(). With the default of 3 and a list of 5, only the first
        // three lots are shown.
        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the ListView does not apply layout params from the
            // root of item_lot.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lot, null);
            holder = new ViewHolder();
            holder.iv_lot = (ImageView) convertView.findViewById(R.id.iv_lot);
            holder.tv_lot = (TextView) convertView.findViewById(R.id.tv_lot);
            holder.tv_lot_dz = (TextView) convertView.findViewById(R.id.tv_lot_dz);
            holder.lot_juli = (TextView) convertView.findViewById(R.id.lot_juli);
            holder.lot_daohang = (TextView) convertView.findViewById(R.id.lot_daohang);
            holder.prl = (RelativeLayout) convertView.findViewById(R.id.prl);
            holder.biao1 = (Button) convertView.findViewById(R.id.biao1);
            holder.biao2 = (Button) convertView.findViewById(R.id.biao2);
            holder.biao3 = (Button) convertView.findViewById(R.id.biao3);
            holder.prl_lot = (RelativeLayout) convertView.findViewById(R.id.prl_lot);
            // Stores the holder so that later passes over a recycled row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty logo skips the Picasso load and clears the image view.
        if (data.get(position).getLogo() != null && !data.get(position).getLogo().equals("")) {
            // The image URL is the server prefix plus the item's relative logo path, resized to
            // 100 by 200 pixels.
            Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(position).getLogo()).resize(100, 200).into(holder.iv_lot);
        } else {
            // Cancelling matters for recycled rows, because a load still pending for the previous
            // item would otherwise land in this view after it was cleared.
            Picasso.with(mContext).cancelRequest(holder.iv_lot);
            holder.iv_lot.setImageDrawable(null);
        }
        holder.tv_lot.setText(data.get(position).getName());
        holder.tv_lot_dz.setText(data.get(position).getAddr());
        // A null or empty label list hides the tag row.
        if (data.get(position).getLabel() != null) {
            if (data.get(position).getLabel().size() > 0) {
                holder.prl.setVisibility(View.VISIBLE);
                // All three buttons are blanked first, so a recycled row keeps no label from its
                // previous item when this item has fewer labels.
                holder.biao1.setText("");
                holder.biao2.setText("");
                holder.biao3.setText("");
                // Only the first three labels are shown. A list of five fills biao1 to biao3 from
                // indexes 0, 1 and 2 and ignores the rest, while a single label fills biao1 and
                // leaves the other two empty.
                if (data.get(position).getLabel().size() < 2) {
                    holder.biao1.setText(data.get(position).getLabel().get(0));
                } else if (data.get(position).getLabel().size() < 3 && data.get(position).getLabel().size() > 1) {
                    holder.biao1.setText(data.get(position).getLabel().get(0));
                    holder.biao2.setText(data.get(position).getLabel().get(1));
                } else if (data.get(position).getLabel().size() < 4 && data.get(position).getLabel().size() > 2) {
                    holder.biao1.setText(data.get(position).getLabel().get(0));
                    holder.biao2.setText(data.get(position).getLabel().get(1));
                    holder.biao3.setText(data.get(position).getLabel().get(2));
                } else if (data.get(position).getLabel().size() >= 4) {
                    holder.biao1.setText(data.get(position).getLabel().get(0));
                    holder.biao2.setText(data.get(position).getLabel().get(1));
                    holder.biao3.setText(data.get(position).getLabel().get(2));
                }
            } else {
                holder.prl.setVisibility(View.GONE);
            }
        } else {
            holder.prl.setVisibility(View.GONE);
        }
        // getDistance() is shown as it is, and the same string is checked below for the failure
        // marker.
        holder.lot_juli.setText("距离：" + data.get(position).getDistance());
        holder.iv_lot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadActivity.class);
                intent.putExtra("loadUrl", IpAddressConstants.MYIP + data.get(position).getLogo());
                // NEW_TASK lets the viewer start even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.prl_lot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mContext, TingcheZXActivity.class);
                intent2.putExtra("pid", data.get(position).getId());
                intent2.putExtra("name", data.get(position).getName());
                mContext.startActivity(intent2);
            }
        });

        // The failure marker means there is no usable distance, so the row gets no navigation
        // handler. A null getDistance() would throw here.
        if (!data.get(position).getDistance().equals("获取失败")) {
            holder.lot_daohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Constant.Latitude and Longitude are parsed at tap time, as are the item's
                    // lat and lng below. A null value throws NullPointerException, and a
                    // non-numeric string throws NumberFormatException.
                    loc_now = new Location(
                            Double.parseDouble(Constant.Latitude),
                            Double.parseDouble(Constant.Longitude),
                            Constant.location);
                    loc_end = new Location(
                            Double.parseDouble(data.get(position).getLat()),
                            Double.parseDouble(data.get(position).getLng()),
                            (data.get(position).getAddr()));
                    new NativeDialog(mContext, loc_now,loc_end).show();
                }
            });
        } else {
            // Removes any listener left over from the item this recycled row showed before.
            holder.lot_daohang.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the row's child views. prl is shown or hidden together with the label buttons, and
     * prl_lot is the clickable row body.
     */
    class ViewHolder {
        ImageView iv_lot;
        TextView tv_lot;
        TextView tv_lot_dz;
        Button biao1;
        Button biao2;
        Button biao3;
        TextView lot_juli;
        TextView lot_daohang;
        RelativeLayout prl;
        RelativeLayout prl_lot;
    }
}
