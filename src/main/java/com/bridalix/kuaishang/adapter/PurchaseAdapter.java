/*
 * Binds print items from PurchaseBean data to item_purchase rows and keeps a quantity stepper on
 * each row. Unlike the item fields, the starting quantity is a single string passed to the
 * constructor and shown on every row. The minus and plus icons edit that row's displayed number
 * directly and report the new text through MyClickListener.OnLister. The data list is not touched,
 * so a rebind shows the constructor value again.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.PurchaseBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PurchaseBean.DataBean.PrintDataBean> data;
    /**
     * The initial quantity for every row. It has to be an integer string, because the click
     * handlers parse pop_num's text with Integer.parseInt.
     */
    private final String count;
    private final MyClickListener listener;

    public interface MyClickListener{
        public void OnLister(String count);
    }

    public PurchaseAdapter(Context mContext, List<PurchaseBean.DataBean.PrintDataBean> data, String count, MyClickListener listener) {
        this.mContext = mContext;
        this.data = data;
        this.count = count;
        this.listener = listener;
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows bring their
        // ViewHolder back through the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_purchase, null);
            holder = new ViewHolder();
            holder.img_purchase = (ImageView) view.findViewById(R.id.img_purchase);
            holder.textView = (TextView) view.findViewById(R.id.textView);
            holder.tv_purchase = (TextView) view.findViewById(R.id.tv_purchase);
            holder.text_purchase = (TextView) view.findViewById(R.id.text_purchase);
            holder.textView_purchase = (TextView) view.findViewById(R.id.textView_purchase);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            holder.pop_reduce = (ImageView) view.findViewById(R.id.pop_reduce);
            holder.pop_add = (ImageView) view.findViewById(R.id.pop_add);
            holder.pop_num = (TextView) view.findViewById(R.id.pop_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Thumbnail paths are relative to IpAddressConstants.MYIP, and a null path falls back to
        // the touxiang1 placeholder.
        if (data.get(i).getThumbnail() != null) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(i).getThumbnail()).resize(300, 100).into(holder.img_purchase);

        } else {
            holder.img_purchase.setImageResource(R.mipmap.touxiang1);
        }
        holder.textView.setText("印刷品种类:"+data.get(i).getName());
        // getExplain needs at least two entries, one for each of the two description lines.
        holder.tv_purchase.setText(data.get(i).getExplain().get(0));
        holder.text_purchase.setText(data.get(i).getExplain().get(1));
        holder.textView_purchase.setText(data.get(i).getCount()+"张");
        holder.tv.setText("￥"+data.get(i).getUnit_price());
        holder.pop_num.setText(count);
        holder.pop_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next value is computed from the shown text, so changes from earlier taps
                // carry over. From "3" a tap gives 2 and the listener gets "2". From "1" the
                // result is 0, which fails the check, so nothing changes.
                int Num_ = Integer.parseInt(holder.pop_num.getText().toString()) -1;
                // The quantity never goes below 1
                if (Num_ >= 1) {
                    String s = String.valueOf(Num_);
                    Log.e("_+_+_+",s);
                    holder.pop_num.setText(s);
                    // The listener receives the text just set rather than a number, so it gets the
                    // same string the user sees.
                    listener.OnLister(holder.pop_num.getText().toString());
                }
            }

        });
        holder.pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increase has no upper bound: "3" becomes "4" and is passed on at once.
                String s = String.valueOf(Integer.parseInt(holder.pop_num.getText().toString()) + 1);
                Log.e("_+_+_+",s);
                holder.pop_num.setText(s);
                listener.OnLister(holder.pop_num.getText().toString());
            }
        });
        return view;
    }


    public class ViewHolder {

        ImageView img_purchase;
        TextView textView;
        TextView tv_purchase;
        TextView text_purchase;
        TextView textView_purchase;
        TextView tv;
        ImageView pop_reduce;
        ImageView pop_add;
        TextView pop_num;
    }
}
