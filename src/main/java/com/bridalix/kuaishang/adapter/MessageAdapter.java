/*
 * Binds a list of HaoYou entries to rows of item_mess_list, each showing an avatar, the real name
 * and a count badge. getView recycles rows through a ViewHolder kept in the view's tag, so the
 * findViewById lookups run only when a row is first inflated. The list is held by reference, not
 * copied, so the caller's later changes appear after notifyDataSetChanged.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.java_gen.HaoYou;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<HaoYou>data;
    public MessageAdapter(Context mContext, List<HaoYou>data) {
        this.mContext = mContext;
        this.data=data;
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
        // The row id is just the position, so it does not follow an entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and given a new
        // holder; otherwise the holder saved in the tag is reused.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_mess_list,null);
            holder.image_mess= (RoundImageView) convertView.findViewById(R.id.image_mess);
            holder.text_mess= (TextView) convertView.findViewById(R.id.text_mess);
            holder.text_mess_count= (TextView) convertView.findViewById(R.id.text_mess_count);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // An id of "-2" always gets the bundled zxtv_avator image and never a network load.
        // Because equals is called on it, getHyId must not return null.
        if(data.get(position).getHyId().equals("-2")){
            holder.image_mess.setImageResource(R.mipmap.zxtv_avator);
        }else {
            // Other entries load the avatar path appended to IpAddressConstants.MYIP, decoded to
            // 50 by 50, or fall back to the mr image when the path is null.
            if(data.get(position).getAvator()!=null){
                Picasso.with(mContext)
                        .load(IpAddressConstants.MYIP+data.get(position).getAvator())
                        .resize(50, 50)
                        .into(holder.image_mess);
            }else {
                holder.image_mess.setImageResource(R.mipmap.mr);
            }
        }
        holder.text_mess.setText(data.get(position).getRealname());
        // A count of 0 hides the badge; any other value, e.g. 3, shows it with the text "3".
        if(data.get(position).getCount()==0){
            holder.text_mess_count.setVisibility(View.GONE);
        }else {
            holder.text_mess_count.setVisibility(View.VISIBLE);
            holder.text_mess_count.setText(data.get(position).getCount()+"");
        }

        return convertView;
    }
    class ViewHolder{
        RoundImageView image_mess;
        TextView text_mess;
        TextView text_mess_count;
    }
}
