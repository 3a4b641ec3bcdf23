/*
 * Binds CompanyDetail entries to contact rows that show phone, telephone, name, address and
 * distance, and hides each text that is null or empty. The call areas talk to the caller's
 * MyClickListener: each one reports its number with a type flag, then passes the tapped view.
 * Tapping the row builds a start Location from the values in Constant and a finish Location from
 * the entry, then shows a NativeDialog between the two.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.CompanyDetail;
import com.bridalix.kuaishang.navigation.Location;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;

import java.util.ArrayList;

public class Adapter_SpecialQuery_Detail extends BaseAdapter {
    private Context context;

    /**
     * Holds only the entry bound last; the listeners read listInfo by position instead, since this
     * field changes on every bind.
     */
    CompanyDetail appInfo;
    ArrayList<CompanyDetail> listInfo;

    LayoutInflater inflater = null;

    private MyClickListener mListener;

    public Adapter_SpecialQuery_Detail(Context context,
                                       ArrayList<CompanyDetail> listInfo,MyClickListener mListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listInfo = listInfo;
        this.mListener=mListener;
    }

    public int getCount() {
        return listInfo.size();
    }

    public Object getItem(int position) {
        return listInfo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated when no view is recycled or the recycled view carries no holder
        // tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.activity_special_details_item, null);
            holder = new ViewHolder();
            holder.tv_phone = (TextView) convertView
                    .findViewById(R.id.textView10);
            holder.tv_call = (TextView) convertView
                    .findViewById(R.id.textView11);
            holder.tv_realname = (TextView) convertView
                    .findViewById(R.id.textView12);
            holder.tv_addr = (TextView) convertView
                    .findViewById(R.id.textView13);
            holder.tv_nav = (TextView) convertView
                    .findViewById(R.id.textView14);
            holder.daohang3 = (ImageView) convertView
                    .findViewById(R.id.daohang3);
            holder.rl_sp_item=(RelativeLayout) convertView
                    .findViewById(R.id.rl_sp_item);
            holder.phone_call=(FrameLayout) convertView
            .findViewById(R.id.call005);
            holder.tell_call=(FrameLayout) convertView
            .findViewById(R.id.call006);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        appInfo = listInfo.get(position);
        // A null or empty value hides the view with GONE. "".equals(null) returns false, so a null
        // value reaches the null check and goes to the hiding branch without an exception.
        if (!"".equals(appInfo.getPhone()) && appInfo.getPhone() != null) {
            holder.tv_phone.setText(appInfo.getPhone());
        } else {
            holder.tv_phone.setVisibility(View.GONE);
        }
        // Tapping the phone text only makes the list rebind its rows.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDataSetChanged();
            }
        });

        if (!"".equals(appInfo.getTellphone()) && appInfo.getTellphone() != null) {
            holder.tv_call.setText(appInfo.getTellphone());
        } else {
            holder.tv_call.setVisibility(View.GONE);
        }

        if (!"".equals(appInfo.getName()) && appInfo.getName() != null) {
            holder.tv_realname.setText(appInfo.getName());
        } else {
            holder.tv_realname.setVisibility(View.GONE);
        }

        if (!"".equals(appInfo.getAddress()) && appInfo.getAddress() != null) {
            holder.tv_addr.setText(appInfo.getAddress());
        } else {
            holder.tv_addr.setVisibility(View.GONE);
        }

        // Always shown, with getNav's value appended to a fixed prefix.
        holder.tv_nav.setText("距离" + appInfo.getNav());

        holder.phone_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type flag 1 marks the phone number and the telephone area below sends 0; the
                // number goes first, then the tapped view.
                mListener.OnLister(listInfo.get(position).getPhone(),1);
                mListener.clickListener(view);
            }
        });

        holder.tell_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnLister(listInfo.get(position).getTellphone(),0);
                mListener.clickListener(view);
            }
        });

        holder.rl_sp_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyDetail item = listInfo.get(position);
                // Constant.Latitude and Constant.Longitude must hold numeric strings, because
                // parseDouble throws on null or malformed text.
                Location start = new Location(Double.parseDouble(Constant.Latitude), Double.parseDouble(Constant.Longitude), Constant.location);
                Location finish = new Location(item.getLat(),item.getLng(), item.getAddress());
                new NativeDialog(context, start, finish).show();
            }
        });

        return convertView;
    }

    /**
     * The fields are filled only when a row is newly inflated.
     */
    public class ViewHolder {
        TextView tv_phone, tv_call, tv_realname, tv_addr, tv_nav;
        ImageView daohang3;
        RelativeLayout rl_sp_item;
        FrameLayout phone_call;
        FrameLayout tell_call;

    }

    /**
     * The adapter calls OnLister with a number and its type flag, then clickListener with the
     * tapped view, in that order.
     */
    public interface MyClickListener {//接口
        void OnLister(String num,int i);
        void clickListener(View v);
    }
}
