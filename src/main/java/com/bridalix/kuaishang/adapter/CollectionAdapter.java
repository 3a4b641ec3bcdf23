/*
 * Lists the user's collected route entries: each row shows company avatar, a yard picture or video
 * marker with a status label, a transport icon chosen from a code, and the company, city, area,
 * phone and address texts. Tapping the picture opens a video or image viewer, the two upper
 * sections open company or route details. When the public flag is true at bind time, a delete icon
 * appears that posts an un-collect request with the saved token and, on code 1802, removes the
 * entry from the shared list and refreshes.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.MyCollectionItemActivity;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.activity.UploadVideoActivity;
import com.bridalix.kuaishang.bean.BaseBean;
import com.bridalix.kuaishang.bean.CollectionBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    /**
     * Read on every bind, so whoever changes it must call notifyDataSetChanged for the delete
     * icons to appear or hide.
     */
    public Boolean flag = false;
    private  Context mContext;
    private List<CollectionBean.DataBean> data;
    /**
     * One Intent field is reused by every click handler; each handler assigns a new Intent before
     * starting an activity.
     */
    private Intent intent;



    /**
     * Keeps the caller's list, so removals made after a delete are seen by the owning activity
     * too.
     */
    public CollectionAdapter(MyCollectionItemActivity mContext, List<CollectionBean.DataBean> data) {
        this.mContext = mContext;
        this.data = data;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (view == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_collection, null);
            holder = new ViewHolder();
            holder.relativeLayout1 = (RelativeLayout) v.findViewById(R.id.rl1_detail);
            holder.relativeLayout2 = (RelativeLayout) v.findViewById(R.id.rl2_detail);
            holder.linearLayout3 = (RelativeLayout) v.findViewById(R.id.ll3_detail);
            holder.tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
            holder.tv_read_number = (TextView) v.findViewById(R.id.tv_read_number);
            holder.tv_city_start = (TextView) v.findViewById(R.id.tv_city_start);
            holder.tv_city_to = (TextView) v.findViewById(R.id.tv_city_to);
            holder.tv_arear = (TextView) v.findViewById(R.id.tv_arear);
            holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);//手机号
            holder.tv_call = (TextView) v.findViewById(R.id.tv_call);//座机
            holder.tv_detail_address = (TextView) v.findViewById(R.id.tv_detail_address);
            holder.tv_status = (TextView)v.findViewById(R.id.status);
            // Saves the layout's original status colours once per inflated row, so a recycled row
            // turned blue for a video entry can be restored later.
            holder.statusColors = holder.tv_status.getTextColors();
            holder.iv_company_photo = (ImageView) v.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) v.findViewById(R.id.iv_huoyunchang_photo);
            holder.item_transport = (ImageView) v.findViewById(R.id.item_transport);
            holder.text_delete = (ImageView) v.findViewById(R.id.text_delete);
            holder.ll = (LinearLayout) v.findViewById(R.id.ll);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }

        // A null entry skips all field binding for that row.
        if (data.get(position) != null) {
            //设置公司图片
            if (data.get(position).getAvator() == null || data.get(position).getAvator().equals("")) {
                Picasso.with(mContext).cancelRequest(holder.iv_company_photo);
                holder.iv_company_photo.setImageResource(R.mipmap.zxtx);
            } else {
                if (!"".equals(data.get(position).getAvator())) {
                    // Avatars are scaled to 50 by 50 before display.
                    Picasso.with(mContext).load(IpAddressConstants.MYIP + data.get(position).getAvator()).resize(50, 50).into(holder.iv_company_photo);
                }
            }

            //设置货运场图片
            if (data.get(position).getLogo() == null || data.get(position).getLogo().equals("")) {
                // Without a logo the picture is cleared and the status text emptied, whether or
                // not a video exists.
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageDrawable(null);
                holder.tv_status.setText("");
            } else {
                // With a logo present, a non-null video wins: blue status text and a fixed video
                // icon instead of a network image.
                if(data.get(position).getVideo() != null){
                    holder.tv_status.setText("正在装车中");
                    holder.tv_status.setTextColor(Color.BLUE);
                    Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                    holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
                }else{
                    holder.tv_status.setText("正在接货中");
                    // Restores the colours saved at inflation, undoing any blue left by a previous
                    // video entry.
                    holder.tv_status.setTextColor(holder.statusColors);
                    if(!"".equals(data.get(position).getLogo())){
                        Picasso.with(mContext).load(IpAddressConstants.MYIP+data.get(position).getLogo()).resize(200, 150).into(holder.iv_ground_photo);
                    }
                }
            }
            //运输方式的
            if(data.get(position).getTransport().equals("1")){
                // Transport codes are compared as strings "1" to "7"; codes "1", "5", "6" and "7"
                // all map to the same qc icon.
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("2")){
                holder.item_transport.setImageResource(R.mipmap.hc);
            }else if(data.get(position).getTransport().equals("3")){
                holder.item_transport.setImageResource(R.mipmap.lc);
            }else if(data.get(position).getTransport().equals("4")){
                holder.item_transport.setImageResource(R.mipmap.fj);
            }else if(data.get(position).getTransport().equals("5")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("6")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }else if(data.get(position).getTransport().equals("7")){
                holder.item_transport.setImageResource(R.mipmap.qc);
            }

            holder.tv_company_name.setText(data.get(position).getCpname());
            // Hit count is shown after a fixed label.
            holder.tv_read_number.setText("浏览量："+data.get(position).getHits());
            holder.tv_city_start.setText(data.get(position).getStart_city());
            holder.tv_city_to.setText(data.get(position).getEnd_city());
            holder.tv_arear.setText((data.get(position).getRadiative()));
            holder.tv_phone.setText(data.get(position).getPhone());
            holder.tv_call.setText(data.get(position).getTel());
            holder.tv_detail_address.setText(data.get(position).getCpaddr());

            // The choice between viewers is made at tap time from the entry's current video field:
            // video goes to UploadVideoActivity, otherwise the logo URL goes to UploadActivity.
            holder.iv_ground_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //直接拿到视频
                    String videos = (String) data.get(position).getVideo();
                    if(videos != null){
                        intent = new Intent(mContext, UploadVideoActivity.class);
                        // Both viewer URLs are built by prefixing the stored relative path with
                        // IpAddressConstants.MYIP.
                        intent.putExtra("videoUrl", IpAddressConstants.MYIP+videos);
                        mContext.startActivity(intent);
                    }else{
                        //直接拿到图片
                        intent = new Intent(mContext, UploadActivity.class);
                        intent.putExtra("loadUrl",IpAddressConstants.MYIP+data.get(position).getLogo());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                }
            });
            holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //公司详情
                    intent = new Intent(mContext, SearchLineCompanyActivity.class);
                    // Ids are passed as String extras by concatenating with an empty string.
                    intent.putExtra("sid", "" + data.get(position).getSid());
                    intent.putExtra("uid", "" + data.get(position).getUid());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //货源详情
                    intent = new Intent(mContext, SearchLineDetailsActivity.class);
                    intent.putExtra("sid", "" + data.get(position).getSid());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // Having a click listener makes this section clickable, so its taps are consumed here
            // and reach neither section handler.
            holder.linearLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
        if (flag) {
            // The token is read once per bind and captured by the delete listener.
            SharedPreferences token_sp = mContext.getSharedPreferences("login_token", Context.MODE_PRIVATE);
            final String token = token_sp.getString("token", "");
            holder.text_delete.setVisibility(View.VISIBLE);
            holder.text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry object is captured at tap time so the removal in the reply takes
                    // out this item even if positions have shifted by then.
                    final CollectionBean.DataBean entry = data.get(position);
                    // Request parameters are the token, the entry's sid as a string and the fixed
                    // value "1".
                    java.util.Map<String, String> url = IpAddressConstants.getCollect(token, data.get(position).getSid() + "", "1");
                    VolleyRequest request = VolleyRequest.newInstance(url);
                    request.newGsonRequest2(com.android.volley.Request.Method.POST, IpAddressConstants.COLLECT_URL, BaseBean.class, new com.android.volley.Response.Listener<BaseBean>() {
                        @Override
                        public void onResponse(BaseBean baseBean) {
                            // 1802 is the only code treated as success. The tapped entry is
                            // removed from the list, then the list rebinds so later
                            // rows get fresh positions.
                            if (baseBean.getCode() == 1802) {
                                data.remove(entry);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "删除失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed request is only logged; the entry stays in the list.
                            Log.i("mtag", "获取数据失败");
                        }
                    });
                }
            });
        } else {
            // Hidden rather than invisible, so the row takes no space for the icon when deletion
            // is off.
            holder.text_delete.setVisibility(View.GONE);
        }
        return v;
    }

    private ImageView getView(String url) throws IOException {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("POST");

        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // 获取服务器响应中的流
            InputStream is = conn.getInputStream();

            // 把流转换成Bitmap对象
            Drawable drawable = BitmapDrawable.createFromStream(is, null);
            imageView.setImageDrawable(drawable);
        }
        return imageView;
    }

    /**
     * Holds the row's views and the saved status colours, created once per inflation and stored as
     * the view's tag.
     */
    class ViewHolder {
        RelativeLayout relativeLayout1, relativeLayout2,linearLayout3;
        ImageView iv_company_photo, iv_ground_photo, item_transport, text_delete;
        ColorStateList statusColors;
        LinearLayout ll;
        TextView tv_company_name, tv_status, tv_read_number, tv_city_start, tv_city_to, tv_arear, tv_phone, tv_call, tv_detail_address;
    }

}
