/*
 * Shows a topic's replies as item_topic rows with avatar, phone, time, praise count and content,
 * and handles two actions on each row. Tapping the reply icon goes through the adapter's own
 * onClick, which finds the row from the icon's tag and notifies MyClickListener. Tapping the
 * praise icon on a row not yet praised posts a praise request with the saved login token. On
 * success it updates the icon, the count and the row's bean in place. Mentions written as "//@" in
 * the content are coloured blue.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.UserTopicBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SecondAdapter extends BaseAdapter implements View.OnClickListener{

    private final Context mContext;
    /**
     * Reply rows. The praise response writes praise and praise_status back into these beans, so
     * later binds of the row show the praised state.
     */
    private final List<UserTopicBean.DataBean.ReplyListBean> data;
    private MyClickListener mListener;


    /**
     * clickListener gets the tapped reply icon, whose tag is its row position; OnLister gets that
     * row's reply id and phone just before.
     */
    public interface MyClickListener {
        public void clickListener(View v);
        public void OnLister(int crid, String name);
    }

    public SecondAdapter(Context mContext, List<UserTopicBean.DataBean.ReplyListBean> data, MyClickListener mListener) {
        this.mContext = mContext;
        this.data = data;
        this.mListener = mListener;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The view's tag holds the row position set during getView: the tapped row is the target.
        int position = (Integer) view.getTag();
        mListener.OnLister(data.get(position).getCr_id(), data.get(position).getPhone());
        mListener.clickListener(view);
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
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
            holder = new ViewHolder();
            holder.iv_minePhoto = (RoundImageView) view.findViewById(R.id.iv_minePhoto);
            holder.text_topic_name = (TextView) view.findViewById(R.id.text_topic_name);
            holder.text_topic_phone = (TextView) view.findViewById(R.id.text_topic_phone);
            holder.text_topic_time = (TextView) view.findViewById(R.id.text_topic_time);
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);
            holder.im_zan = (ImageView) view.findViewById(R.id.im_zan);
            holder.text_topic_zan = (TextView) view.findViewById(R.id.text_topic_zan);
            holder.im_hui = (ImageView) view.findViewById(R.id.im_hui);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An avatar path is joined to IpAddressConstants.MYIP and loaded at 50x50; without one,
        // the mr placeholder is shown.
        if (data.get(position).getAvator() != null) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(position).getAvator()).resize(50,50).into(holder.iv_minePhoto);
        } else {
            holder.iv_minePhoto.setImageResource(R.mipmap.mr);
        }
        // The name view shows the phone, while text_topic_phone below gets the content.
        holder.text_topic_name.setText(data.get(position).getPhone());

        holder.text_topic_time.setText(data.get(position).getCreated());
        holder.text_topic_zan.setText(data.get(position).getPraise()+"");

        // The adapter itself handles the reply tap, and the tag carries this row's position so
        // onClick can find the bean.
        holder.im_hui.setOnClickListener(this);
        holder.im_hui.setTag(position);

        // Collect the start offset of every "//@" mention in the content
        int startIndex = 0;
        int endIndex = 0;
        String str = "//@";
        int len = str.length();
        List<Integer> index = new ArrayList<>();

        String mystr = data.get(position).getContent();
        // Each pass searches only the text after the last match, then adds the local offset to
        // startIndex to get the offset in the full content. Example: for "ab//@x//@y" the first
        // search finds 2, records 2 and moves to 5. The search in "x//@y" finds 1, records 6 and
        // moves to 9. The search in "y" finds nothing and ends the loop, leaving offsets 2 and 6.
        while (endIndex != -1) {
            endIndex = mystr.indexOf(str);
            if (endIndex != -1) {
                startIndex += endIndex;
                index.add(startIndex);
                startIndex += len;
                mystr = data.get(position).getContent().substring(startIndex);
            }
        }

        // Highlight each mention in blue
        SpannableStringBuilder spannableString = new SpannableStringBuilder((data.get(position).getContent()));
        for (Integer in : index) {
            // Each span runs 14 characters from a mention's start, clipped by Math.min to the text
            // length so a mention near the end stays in bounds. For example, at offset 6 in a
            // 10-character text the span is 6 to 10.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), in, Math.min(in + 14, spannableString.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.text_topic_phone.setText(spannableString);
        // Status 0 shows the zan icon and attaches the praise request; any other status shows zan1
        // and removes the tap listener.
        if (data.get(position).getPraise_status() == 0) {
            holder.im_zan.setImageResource(R.mipmap.zan);
            // The holder is copied to a final local so the anonymous listener and the response
            // callback can reach this row's views.
            final ViewHolder finalHolder = holder;
            holder.im_zan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view1) {
                    // The token saved under "token" in the login_token preferences is passed, with
                    // the reply id and "3", to IpAddressConstants.getGive. VolleyRequest posts the
                    // result to GIVE_URL and parses the reply as AddMall. A missing token is sent
                    // as an empty string.
                    SharedPreferences loginToken = mContext.getSharedPreferences("login_token", Context.MODE_PRIVATE);
                    String token = loginToken.getString("token", "");
                    VolleyRequest.newInstance(IpAddressConstants.getGive(token,data.get(position).getCr_id()+"","3"))
                            .newGsonRequest2(Request.Method.POST, IpAddressConstants.GIVE_URL, AddMall.class, new Response.Listener<AddMall>() {
                        @Override
                        public void onResponse(AddMall mall) {
                            // On code 200 the icon and count change in place without reloading the
                            // list, and the row's data keeps them for the next bind; the count text
                            // must be an integer for parseInt.
                            if (mall.getCode() == 200) {
                                finalHolder.im_zan.setImageResource(R.mipmap.zan1);
                                int i = Integer.parseInt(finalHolder.text_topic_zan.getText().toString()) + 1;
                                finalHolder.text_topic_zan.setText(i+"");
                                data.get(position).setPraise(i+"");
                                data.get(position).setPraise_status(1);
                            } else {
                                // Any other code shows the server's message. Volley errors reach
                                // onErrorResponse, which shows a fixed failure toast.
                                String msg = mall.getMsg();
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } else {
            // Clearing the listener matters because rows are recycled: a view last bound to an
            // unpraised row would otherwise keep that row's praise handler.
            holder.im_zan.setImageResource(R.mipmap.zan1);
            holder.im_zan.setOnClickListener(null);

        }
        return view;
    }


    class ViewHolder{
        RoundImageView iv_minePhoto;
        TextView text_topic_name;
        TextView text_topic_phone;
        TextView text_topic_time;
        LinearLayout ll;
        ImageView im_zan;
        TextView text_topic_zan;
        ImageView im_hui;
    }
}
