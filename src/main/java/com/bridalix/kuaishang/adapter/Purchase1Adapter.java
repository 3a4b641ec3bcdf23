/*
 * Binds a list of PurchBean items to item_purchase rows, each showing an image, the print type,
 * two explain lines, a sheet count, a price and a quantity. The adapter never changes a quantity
 * itself. The minus and plus icons pass the row position and its quantity TextView to a
 * ModifyCountInterface, which does the counting. setModifyCountInterface has to be called before
 * the first tap, because the field stays null until then.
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
import com.bridalix.kuaishang.bean.PurchBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Purchase1Adapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<PurchBean> data;
    /**
     * Must be set before any minus or plus tap, since both click listeners call it directly.
     */
    private ModifyCountInterface modifyCountInterface;

    public Purchase1Adapter(Context context, ArrayList<PurchBean> data){
        this.data = data;
        mContext = context;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface){
        this.modifyCountInterface = modifyCountInterface;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once. Recycled rows reuse the
        // ViewHolder kept in the tag, so every field below is rebound on each call.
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

        // The stored image path is appended to IpAddressConstants.MYIP to form the load URL. Items
        // without a path show the touxiang1 placeholder instead.
        if (data.get(position).getImageUrl() != null) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getImageUrl()).resize(300, 100).into(holder.img_purchase);
        } else {
            holder.img_purchase.setImageResource(R.mipmap.touxiang1);
        }
        holder.textView.setText("印刷品种类:"+data.get(position).getShoppingName());
        // getExplain must hold at least two entries: index 0 and index 1 fill the two description
        // lines.
        holder.tv_purchase.setText(data.get(position).getExplain().get(0));
        holder.text_purchase.setText(data.get(position).getExplain().get(1));
        holder.textView_purchase.setText(data.get(position).getDressSize()+"张");
        holder.tv.setText("￥"+data.get(position).getPantsPrice());
        // The quantity text comes from the bean on every bind, not from what the view showed
        // before.
        holder.pop_num.setText(""+data.get(position).getNum());

        // Listeners are replaced on every bind, so a recycled row reports its current position.
        // The interface gets the pop_num view that shows this row's count.
        holder.pop_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyCountInterface.doDecrease(position, holder.pop_num);
            }
        });
        holder.pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyCountInterface.doIncrease(position, holder.pop_num);
            }
        });
        return view;
    }

    /**
     * Callback for quantity changes; showCountView is the row's pop_num TextView showing the
     * current count.
     */
    public interface ModifyCountInterface{


        public void doIncrease(int position,View showCountView);

        public void doDecrease(int position,View showCountView);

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
