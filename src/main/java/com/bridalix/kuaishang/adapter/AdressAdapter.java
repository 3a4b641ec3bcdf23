/*
 * Lists saved addresses, each row showing a name, a phone and the joined address, with the row
 * container and an edit icon as tap targets. Each bind stores the row's bean in the container's
 * tag and makes the adapter itself the container's click listener, so one onClick serves all rows
 * and finds its row from the tag. That onClick passes the row to the host's Setletaddress
 * callback. The edit icon instead opens ModifyActivity for the row's addr_id.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.ModifyActivity;
import com.bridalix.kuaishang.bean.AdressBean;

import java.util.List;

public class AdressAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private final List<AdressBean.DataBean> data;
    private final Setletaddress ress;

    public AdressAdapter(Context mContext, List<AdressBean.DataBean> data, Setletaddress ress) {
        this.mContext = mContext;
        this.data = data;
        this.ress = ress;
    }

    @Override
    public void onClick(View view) {
        // getView sets this tag on rl, the only view this listener is attached to, so the cast
        // matches the bean stored there.
        AdressBean.DataBean row = (AdressBean.DataBean) view.getTag();
        // The parts are joined with no separator, e.g. province "A", city "B", county "C" and
        // detail "D" give "ABCD", the same text the row displays.
        ress.addressname(row.getName(), row.getPhone(), row.getProvince() + row.getCity() + row.getCounty() + row.getDetail());
        ress.clickListener(view);
    }

    /**
     * Callback supplied by the host. On a row tap, addressname first receives that row's name,
     * phone and full address, then clickListener the tapped row container (its tag is the row's
     * AdressBean.DataBean).
     */
    public interface Setletaddress {
        void clickListener(View view);

        void addressname(String adressname, String phone, String address);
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
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_adress, null);
            holder.textView = (TextView) view.findViewById(R.id.textView);
            holder.textView1 = (TextView) view.findViewById(R.id.textView1);
            holder.textView2 = (TextView) view.findViewById(R.id.textView2);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdressBean.DataBean dataBean = data.get(i);
        //姓名
        holder.textView.setText(dataBean.getName());
        //电话
        holder.textView1.setText(dataBean.getPhone());
        //详细地址
        holder.textView2.setText(dataBean.getProvince() + dataBean.getCity() + dataBean.getCounty() + dataBean.getDetail());
        // The row container carries its address, which onClick reports when it is tapped.
        holder.rl.setTag(dataBean);
        holder.rl.setOnClickListener(this);
        // A new listener on each bind captures this row's dataBean, so a recycled row opens the
        // address it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ModifyActivity.class);
                // Prefixing "" turns the id into a String extra whatever its type.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.putExtra("addr_id", "" + dataBean.getAddr_id());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView textView, textView1, textView2;
        ImageView imageView;
        RelativeLayout rl;
    }


}
