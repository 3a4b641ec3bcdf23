/*
 * Binds TopicBean comment items to item_topic rows showing an avatar, phone, creation time,
 * content, praise count and reply count. Tapping the avatar opens SearchLineCompanyActivity with
 * the uid, and tapping ll opens SecondTopicActivity with the tc_id. On a row not yet liked,
 * tapping the zan icon posts a like with the saved login token. On code 200 the handler updates
 * both the row's views and the bean in data. The list is the caller's, held by reference, so those
 * bean updates are visible to the caller too.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SecondTopicActivity;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.TopicBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<TopicBean.DataBean.CommontListBean> data;

    public TopicAdapter(Context context, List<TopicBean.DataBean.CommontListBean> data) {
        this.mContext = context;
        this.data = data;

        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
            holder = new ViewHolder();
            holder.iv_minePhoto = (RoundImageView) convertView.findViewById(R.id.iv_minePhoto);
            holder.text_topic_name = (TextView)convertView.findViewById(R.id.text_topic_name);
            holder.text_topic_phone = (TextView)convertView.findViewById(R.id.text_topic_phone);
            holder.text_topic_time = (TextView)convertView.findViewById(R.id.text_topic_time);
            holder.ll = (LinearLayout)convertView.findViewById(R.id.ll);
            holder.text_topic_reply = (TextView) convertView.findViewById(R.id.text_topic_reply);
            holder.im_zan = (ImageView)convertView.findViewById(R.id.im_zan);
            holder.text_topic_zan = (TextView) convertView.findViewById(R.id.text_topic_zan);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A non-null avatar path is appended to MYIP and loaded at 50x50; a null one shows the mr
        // image.
        if(data.get(position).getAvator() != null) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getAvator()).resize(50,50).into(holder.iv_minePhoto);
        }else {
            holder.iv_minePhoto.setImageResource(R.mipmap.mr);
        }
        holder.text_topic_name.setText(data.get(position).getPhone());
        holder.text_topic_time.setText(data.get(position).getCreated());
        holder.text_topic_phone.setText(data.get(position).getContent());
        // The count is written as a plain number because the like handler parses this text back
        // with Integer.parseInt.
        holder.text_topic_zan.setText(data.get(position).getPraise()+"");


        // Both branches give the decimal count; zero shows "0".
        if(data.get(position).getTopic_num()!=0){
            holder.text_topic_reply.setText(data.get(position).getTopic_num()+"");
        }else {
            holder.text_topic_reply.setText("0");
        }

        // Listeners are replaced on each bind so a recycled row never keeps the previous item's
        // handler.
        holder.iv_minePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the ll handler, no FLAG_ACTIVITY_NEW_TASK is added, so this start relies
                // on mContext being an Activity.
                Intent intent = new Intent(mContext, SearchLineCompanyActivity.class);
                intent.putExtra("uid",data.get(position).getUid()+"");
                mContext.startActivity(intent);
            }
        });


        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SecondTopicActivity.class);
                intent.putExtra("tc_id",data.get(position).getTc_id()+"");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // praise_status 0 means not yet liked: the zan icon shows and a tap sends the like. Any
        // other value shows zan1 and removes the tap listener.
        if(data.get(position).getPraise_status()==0){
            holder.im_zan.setImageResource(R.mipmap.zan);
            holder.im_zan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The token comes from the "login_token" preferences and is "" if none was
                    // saved. The tc_id is sent as the message code along with "2".
                    SharedPreferences share = mContext.getSharedPreferences("login_token", Context.MODE_PRIVATE);
                    String token = share.getString("token", "");
                    String msgcode = data.get(position).getTc_id() + "";
                    java.util.Map<String, String> url = IpAddressConstants.getGive(token, msgcode, "2");
                    // The request is a POST to GIVE_URL whose response is parsed into AddMall.
                    VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.GIVE_URL,
                            AddMall.class, new Response.Listener<AddMall>() {
                                @Override
                                public void onResponse(AddMall addMall) {
                                    // On code 200 the icon switches to zan1 and the count is read
                                    // back from the text and raised by one. The bean in data keeps
                                    // both, so rebinding this row shows them again.
                                    if (addMall.getCode()== 200) {
                                        holder.im_zan.setImageResource(R.mipmap.zan1);
                                        // E.g. shown text "5" becomes 6, which is written to the
                                        // view and the bean.
                                        int number = Integer.parseInt(holder.text_topic_zan.getText().toString())+1;
                                        holder.text_topic_zan.setText(number+"");
                                        data.get(position).setPraise(number+"");
                                        data.get(position).setPraise_status(1);
                                    }else {
                                            // Any other code shows the server's message and leaves
                                            // the row unchanged.
                                            String msg = addMall.getMsg();
                                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // Network failures show a toast and leave the icon and count
                                // unchanged.
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
        }else {
            // Clearing the listener matters because a recycled row may carry the like handler of
            // an unliked item; without this, a liked row could post again.
            holder.im_zan.setImageResource(R.mipmap.zan1);
            holder.im_zan.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * Holds the child views found once per inflated row.
     */
    class ViewHolder {
        RoundImageView iv_minePhoto;
        TextView text_topic_name,text_topic_time,text_topic_phone,text_topic_reply,text_topic_zan;
        LinearLayout ll;
        ImageView im_zan;
    }
}
