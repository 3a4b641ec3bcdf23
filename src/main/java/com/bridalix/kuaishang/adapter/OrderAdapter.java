/*
 * Shows ad orders from an OrderBean.DataBean list, one item_order_listview row each, with a
 * placement label, a date, a status label and a price. getView maps the numeric placement and
 * status codes to fixed text. The list is held by reference and is never modified here.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.OrderBean;

import java.util.List;

public class OrderAdapter extends BaseAdapter{
    private final Context mContext;
    private final List<OrderBean.DataBean> data;

    public OrderAdapter(Context mContext, List<OrderBean.DataBean> data) {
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
        OrderViewHolder orderViewHolder;
        if(convertView==null){
            orderViewHolder=new OrderViewHolder();
            convertView=View.inflate(mContext, R.layout.item_order_listview,null);
            orderViewHolder.order_name= (TextView) convertView.findViewById(R.id.order_name);
            orderViewHolder.order_time= (TextView) convertView.findViewById(R.id.order_time);
            orderViewHolder.order_type= (TextView) convertView.findViewById(R.id.order_type);
            orderViewHolder.order_price= (TextView) convertView.findViewById(R.id.order_price);
            convertView.setTag(orderViewHolder);
        }else{
            orderViewHolder= (OrderViewHolder) convertView.getTag();
        }
        // Placement codes 1, 2 and 3 each select their own label; any other value sets no text on
        // order_name.
        int show_place=data.get(position).getShow_place();
       if(show_place==1){
            orderViewHolder.order_name.setText("首页");
        }else if(show_place==2){
            orderViewHolder.order_name.setText("内屏");
        }else if(show_place==3){
            orderViewHolder.order_name.setText("精品");
        }
        orderViewHolder.order_time.setText(data.get(position).getS_date());
        // Status 1 and 2 map to their two labels; any other status sets no text.
        if(data.get(position).getStatus()==1){
            orderViewHolder.order_type.setText("订单已完成");
        }else if(data.get(position).getStatus()==2){
            orderViewHolder.order_type.setText("订单已失效");
        }
        // For example, a price of 300 shows as "￥300".
        orderViewHolder.order_price.setText("￥"+data.get(position).getPrice());
        return convertView;
    }

    public class OrderViewHolder{
        private TextView order_name;
        private TextView order_time;
        private TextView order_type;
        private TextView order_price;
    }
}
