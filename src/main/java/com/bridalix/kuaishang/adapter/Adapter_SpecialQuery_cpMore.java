/*
 * Shows visitors in a grid, each with a round avatar and a masked phone number. The items live in
 * the static list Config.visitBeen, not in the adapter. The constructor and addItem therefore
 * append to a list shared beyond this instance, and getCount and getView read that list directly.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLogisticsCompany;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_SpecialQuery_cpMore extends BaseAdapter {

    private final Context mContext;

    public Adapter_SpecialQuery_cpMore(Context context, List<SearchLogisticsCompany.DataBean.VisitBean> visitBean) {
        this.mContext = context;
        // Appends instead of replacing, so entries already in Config.visitBeen stay and this batch
        // follows them.
        Config.visitBeen.addAll(visitBean);
    }

    public void addItem (List<SearchLogisticsCompany.DataBean.VisitBean> data){
        Config.visitBeen.addAll(data);
        // Rebinds the grid so the appended items appear.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return Config.visitBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return Config.visitBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder mViewHolder = null;

        if (view == null){
            mViewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_wholookme,null);

            mViewHolder.imageView1 = (RoundImageView) view.findViewById(R.id.imageView1);
            mViewHolder.text_phoen = (TextView) view.findViewById(R.id.text_phoen);

            view.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder) view.getTag();
        }

        String address = Config.visitBeen.get(i).getAvator();
        // Only null falls back to the default image; an empty path still loads the bare base
        // address.
        if (Config.visitBeen.get(i).getAvator()!=null){
            Picasso.with(mContext).load(IpAddressConstants.MYIP+address).resize(30,30).into(mViewHolder.imageView1);
        }else{
            mViewHolder.imageView1.setImageResource(R.mipmap.zxtx);
        }

        String phone = Config.visitBeen.get(i).getPhone();
        // Keeps the first three characters and everything from index 7 on; for example 12345678901
        // becomes 123****8901. The phone must be non-null and at least 7 characters long, or
        // substring throws.
        String coverPhone = phone.substring(0,3) + "****" + phone.substring(7,Config.visitBeen.get(i).getPhone().length());

        mViewHolder.text_phoen.setText(coverPhone);

        return view;
    }

    class ViewHolder{
        RoundImageView imageView1;
        TextView text_phoen;
    }
}
