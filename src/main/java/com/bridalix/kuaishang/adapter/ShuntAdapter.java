/*
 * Lists shops from ShuntBean data as item_shunt rows with logo, name, main business, contact,
 * phone numbers, address and distance. Rows are kept in the static Config.shuntData list instead
 * of an adapter field. The constructor and addItem both append to that list, and every getter
 * reads from it. Each row has three tap targets: the phone icon reports phone and tel to
 * MyShuntClickListener, the navigation text opens a NativeDialog built from the current position
 * and the shop, and the logo opens UploadActivity with the logo URL.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.ShuntBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.navigation.Location;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShuntAdapter extends BaseAdapter {

    private final Context mContext;
    private final MyShuntClickListener mListener;

    public interface MyShuntClickListener{
        public void clickListener(View v);
        public void OnLister(String phone, String tel);
    }

    /**
     * Appends rather than replaces, so whatever Config.shuntData already holds stays ahead of
     * these items. No change notification is sent here.
     */
    public ShuntAdapter(Context mContext, List<ShuntBean.DataBean.GoodsListBean> data, MyShuntClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        Config.shuntData.addAll(data);
    }

    /**
     * Adds a further page of items after the ones already shown and refreshes the list. With 10
     * rows shown and 10 new items, getCount becomes 20.
     */
    public void addItem(List<ShuntBean.DataBean.GoodsListBean> data) {
        Config.shuntData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Config.shuntData.size();
    }

    @Override
    public Object getItem(int i) {
        return Config.shuntData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shunt, null);
            holder = new ViewHolder();
            holder.tv_shunt_item = (TextView) view.findViewById(R.id.tv_shunt_item);
            holder.tv_shunt_zy = (TextView) view.findViewById(R.id.tv_shunt_zy);
            holder.tv_shunt_sj = (TextView) view.findViewById(R.id.tv_shunt_sj);
            holder.tv_shunt_dh = (TextView) view.findViewById(R.id.tv_shunt_dh);
            holder.tv_shunt_dz = (TextView) view.findViewById(R.id.tv_shunt_dz);
            holder.iv_shunt_item = (ImageView) view.findViewById(R.id.iv_shunt_item);
            holder.iv_shunt_dh = (ImageView) view.findViewById(R.id.iv_shunt_dh);
            holder.tv_shunt_gl = (TextView) view.findViewById(R.id.tv_shunt_gl);
            holder.tv_shunt_item_dh = (TextView) view.findViewById(R.id.tv_shunt_item_dh);
            holder.tv_shunt_xm = (TextView) view.findViewById(R.id.tv_shunt_xm);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null or empty logo shows the mt placeholder. The pending Picasso load is cancelled
        // first because a recycled ImageView may still be waiting on the previous row's image,
        // which would otherwise arrive later and replace the placeholder.
        if (Config.shuntData.get(position).getLogo() == null || Config.shuntData.get(position).getLogo().equals("")) {
            Picasso.with(mContext).cancelRequest(holder.iv_shunt_item);
            holder.iv_shunt_item.setImageResource(R.mipmap.mt);
        } else {
            Picasso.with(mContext).load(IpAddressConstants.MYIP + Config.shuntData.get(position).getLogo()).resize(200, 150).into(holder.iv_shunt_item);
        }

        holder.tv_shunt_item.getPaint().setFakeBoldText(true);
        holder.tv_shunt_zy.getPaint().setFakeBoldText(true);

        holder.tv_shunt_xm.setText("联系人："+Config.shuntData.get(position).getRealname());
        holder.tv_shunt_item.setText(Config.shuntData.get(position).getCp_name());
        holder.tv_shunt_zy.setText("主营："+Config.shuntData.get(position).getMain());
        holder.tv_shunt_dh.setText("电话：" + Config.shuntData.get(position).getTel());
        holder.tv_shunt_sj.setText("手机：" + Config.shuntData.get(position).getPhone());
        holder.tv_shunt_dz.setText("地址："+Config.shuntData.get(position).getAddr());
        // getDistance is shown as it comes, with no label added.
        holder.tv_shunt_gl.setText(Config.shuntData.get(position).getDistance());

        holder.iv_shunt_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both phone strings go to the listener first, then clickListener gets the tapped
                // icon, so the receiver already has the numbers when it handles the view.
                mListener.OnLister(Config.shuntData.get(position).getPhone(),Config.shuntData.get(position).getTel());
                mListener.clickListener(view);
            }
        });

        holder.tv_shunt_item_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // location1 comes from the current position held in Constant, and location2 from
                // the row's lat, lng and address. All four coordinates are strings parsed with
                // Double.parseDouble, so a non-numeric or null value throws when the navigation
                // text is tapped.
                Location location1 = new Location(Double.parseDouble(Constant.Latitude),Double.parseDouble(Constant.Longitude),Constant.location);
                Location location2 = new Location(Double.parseDouble(Config.shuntData.get(position).getLat()),Double.parseDouble(Config.shuntData.get(position).getLng()),Config.shuntData.get(position).getAddr());
                NativeDialog dialog = new NativeDialog(mContext,location1,location2);
                dialog.show();
            }
        });

        holder.iv_shunt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,UploadActivity.class);
                // The image URL is built the same way as for loading, MYIP plus the logo path,
                // even when that path is empty.
                intent.putExtra("loadUrl",IpAddressConstants.MYIP+ Config.shuntData.get(position).getLogo());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an Activity,
                // such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder{
        TextView tv_shunt_item;
        TextView tv_shunt_zy;
        TextView tv_shunt_item_dh;
        ImageView iv_shunt_item;
        TextView tv_shunt_sj;
        ImageView iv_shunt_dh;
        TextView tv_shunt_dh;
        TextView tv_shunt_dz;
        TextView tv_shunt_gl;
        TextView tv_shunt_xm;
    }
}
