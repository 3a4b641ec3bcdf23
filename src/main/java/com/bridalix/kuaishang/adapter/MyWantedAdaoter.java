/*
 * Lists job-seeker entries held in the shared static list Config.myWanted, which both the
 * constructor and addItem fill by appending. Every read goes through that list, so each new
 * adapter instance adds its entries after whatever the list already holds. Rows use
 * list_wanted_item with a recycled ViewHolder and show an avatar, the name, the phone, the wanted
 * position, the expected pay and the hit count.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.WantedBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *我的求职adapter
 *
 */
public class MyWantedAdaoter extends BaseAdapter {

    private final Context mContext;


    /**
     * With an empty list argument nothing is added, and the adapter shows whatever Config.myWanted
     * already holds.
     */
    public MyWantedAdaoter(Context mContext, List<WantedBean.DataBean> list) {
        this.mContext = mContext;
        Config.myWanted.addAll(list);
    }
    /**
     * Appends a page to the shared list, then notifies observers so the list view redraws with the
     * larger count.
     */
    public void addItem(List<WantedBean.DataBean> list)
    {
        Config.myWanted.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return Config.myWanted.size();
    }

    @Override
    public Object getItem(int position) {
        return Config.myWanted.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_wanted_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.riv_wanted = (RoundImageView) convertView.findViewById(R.id.riv_wanted);
            mViewHolder.item_wanted = (TextView) convertView.findViewById(R.id.item_wanted);
            mViewHolder.item_wanted_phone = (TextView) convertView.findViewById(R.id.item_wanted_phone);
            mViewHolder.item_wanted_zw = (TextView) convertView.findViewById(R.id.item_wanted_zw);
            mViewHolder.item_wanted_xz = (TextView) convertView.findViewById(R.id.item_wanted_xz);
            mViewHolder.item_wanted_hits = (TextView) convertView.findViewById(R.id.item_wanted_hits);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar loads at 100 by 100 only for a path that is neither null nor empty; otherwise
        // the bundled mr image is set, which also replaces the image left from a recycled row.
        if(Config.myWanted.get(position).getAvator()!=null&&!Config.myWanted.get(position).getAvator().equals("")){
            Picasso.with(mContext)
                    .load(IpAddressConstants.MYIP+Config.myWanted.get(position).getAvator())
                    .resize(100, 100)
                    .into(mViewHolder.riv_wanted);
        }else {
            mViewHolder.riv_wanted.setImageResource(R.mipmap.mr);
        }
        // Each line is fixed label text followed by the field value; concatenation turns a null
        // field into "null".
        mViewHolder.item_wanted.setText("姓名：" + Config.myWanted.get(position).getName());
        mViewHolder.item_wanted_phone.setText("手机：" + Config.myWanted.get(position).getPhone());
        mViewHolder.item_wanted_zw.setText("求职职位：" + Config.myWanted.get(position).getJob_name());
        mViewHolder.item_wanted_xz.setText("期望薪资：" + Config.myWanted.get(position).getPay());
        mViewHolder.item_wanted_hits.setText("浏览量：" + Config.myWanted.get(position).getHits());

        return convertView;
    }

    class ViewHolder {
        //头像
        RoundImageView riv_wanted;
        //姓名
        TextView item_wanted;
        //手机
        TextView item_wanted_phone;
        //求职职位
        TextView item_wanted_zw;
        //期望薪资
        TextView item_wanted_xz;
        //浏览量
        TextView item_wanted_hits;
    }
}
