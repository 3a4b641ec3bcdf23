/*
 * Binds a list of line entries to rows of item_specialquery. Avatar and ground images load through
 * Picasso from IpAddressConstants.MYIP plus the entry's relative path, and the entry's fields
 * choose the status text, its colour and a transport icon. Rows are recycled through a ViewHolder
 * kept as the view's tag, so each bind resets every view it uses instead of trusting what the
 * inflated row showed. Click handlers open video, image, company or line-detail screens, passing
 * the entry's path, sid or uid. Every bind overwrites the static sid and uid, and every click
 * overwrites the shared intent field.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.activity.UploadVideoActivity;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Adapter_SpecialQuery extends BaseAdapter {

    private Context context;
    private List<SearchLine.DataBean.SpListBean> mAppList;
    /**
     * Static, so every instance shares it; getView overwrites it with the sid of the row bound
     * most recently, which need not be the row on screen or the one tapped.
     */
    public static String sid;
    public static String uid;
    private static final String TAG = "Adapter_SpecialQuery";
    /**
     * One field reused by all click handlers; each click assigns a new Intent to it before
     * starting it.
     */
    private Intent intent;


    /**
     * Keeps a reference to the caller's list, so changes made to that list appear after
     * notifyDataSetChanged; the list must be non-null because getCount reads its size.
     */
    public Adapter_SpecialQuery(Context context, List<SearchLine.DataBean.SpListBean> list) {
                    this.context = context;
                    this.mAppList = list;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAppList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
                     // A fresh row is inflated and its views are looked up once; a recycled row
                     // takes its holder back from the tag.
                     if (convertView == null) {
                           convertView = LayoutInflater.from(context)
                                           .inflate(R.layout.item_specialquery, null);

                              viewHolder = new ViewHolder();
                              viewHolder.relativeLayout1 = (RelativeLayout)
                                              convertView.findViewById(R.id.rl1_detail);
                              viewHolder.relativeLayout2 = ( RelativeLayout)
                                             convertView.findViewById(R.id.rl2_detail);
                              viewHolder.linearLayout3 = (RelativeLayout)
                                              convertView.findViewById(R.id.ll3_detail);

                              viewHolder.tv_company_name = (TextView)
                                            convertView.findViewById(R.id.tv_company_name);
                             viewHolder.tv_read_number = (TextView)
                                            convertView.findViewById(R.id.tv_read_number);
                             viewHolder.tv_city_start = (TextView)
                                            convertView.findViewById(R.id.tv_city_start);
                              viewHolder.tv_city_to = (TextView)
                                            convertView.findViewById(R.id.tv_city_to);
                             viewHolder.tv_arear = (TextView)
                                            convertView.findViewById(R.id.tv_arear);
                             viewHolder.tv_phone = (TextView)
                                            convertView.findViewById(R.id.tv_phone);
                              viewHolder.tv_call = (TextView)
                                           convertView.findViewById(R.id.tv_call);
                              viewHolder.tv_detail_address= (TextView)
                                            convertView.findViewById(R.id.tv_detail_address);
                             viewHolder.tv_status= (TextView)
                                         convertView.findViewById(R.id.status);
                             // Keeps the layout's own text colours so later binds can undo the
                             // blue set for video entries when the row is recycled.
                             viewHolder.status_colors = viewHolder.tv_status.getTextColors();
                               viewHolder.iv_company_photo=(ImageView)
                                               convertView.findViewById(R.id.iv_company_photo);
                            viewHolder.iv_ground_photo=(ImageView)
                                            convertView.findViewById(R.id.iv_huoyunchang_photo);
                              viewHolder.item_transport=(ImageView)
                                           convertView.findViewById(R.id.item_transport);
                        convertView.setTag(viewHolder);
                                     } else {
                                        viewHolder = (ViewHolder) convertView.getTag();
                                     }

          // Each bind reads the entry by position; a null entry returns the row unbound, still
          // showing whatever it showed before.
          final SearchLine.DataBean.SpListBean appInfo = mAppList.get(position);
        if (appInfo != null) {

                // Null or empty avatar: cancelling first stops a load still pending on this view
                // from an earlier row from replacing the default image afterwards.
                if (appInfo.getAvator()==null || appInfo.getAvator().equals("")){
                    Picasso.with(context).cancelRequest(viewHolder.iv_company_photo);
                    viewHolder.iv_company_photo.setImageResource(R.mipmap.zxtx);
                }else{
                    // The path is appended to the base address, so getAvator must hold a relative
                    // path; the image is scaled to 50 by 50 pixels.
                    Picasso.with(context)
                            .load(IpAddressConstants.MYIP+appInfo.getAvator())
                            .resize(50,50)
                            .into(viewHolder.iv_company_photo);
                }

             // With no logo, the status text and ground image are cleared.
             if (appInfo.getLogo()==null||appInfo.getLogo().equals("")){

                  viewHolder.tv_status.setText("");
                  viewHolder.tv_status.setTextColor(viewHolder.status_colors);
                  Picasso.with(context).cancelRequest(viewHolder.iv_ground_photo);
                  viewHolder.iv_ground_photo.setImageDrawable(null);

            }else {
             // A logo with a non-null video shows blue status text and a fixed image in place of
             // the logo; a logo without a video loads the logo at 200 by 150 and restores the
             // saved colour.
             if (appInfo.getVideo()!=null){
                 viewHolder.tv_status.setText("正在装车中");
                 viewHolder.tv_status.setTextColor(Color.BLUE);
                 Picasso.with(context).cancelRequest(viewHolder.iv_ground_photo);
                 viewHolder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);

             }else{
                 viewHolder.tv_status.setText("正在接货中");
                 viewHolder.tv_status.setTextColor(viewHolder.status_colors);
                 Picasso.with(context).load(IpAddressConstants.MYIP+appInfo.getLogo())
                         .resize(200,150)
                         .into(viewHolder.iv_ground_photo);
             }

             }
                     // Concatenating with an empty string turns whatever getSid and getUid return
                     // into text.
                     sid = appInfo.getSid() + "";
                     uid = appInfo.getUid() + "";

                                  Log.i(TAG, "getView:============= " + sid);
                              viewHolder.tv_company_name.setText(appInfo.getCpname());
                        // The hit count is appended right after the label prefix.
                        viewHolder.tv_read_number.setText("浏览量："+ (appInfo.getHits()));
                              viewHolder.tv_city_start.setText(appInfo.getStart_city());
                                viewHolder.tv_city_to.setText(appInfo.getEnd_city());
                                viewHolder.tv_arear.setText(appInfo.getRadiative());
                              viewHolder.tv_phone.setText(appInfo.getPhone());
                              viewHolder.tv_call.setText(appInfo.getTel());
                               viewHolder.tv_detail_address.setText(appInfo.getCpaddr());

              // getTransport must be non-null. Codes 1, 5, 6 and 7 share one icon, while 2, 3 and
              // 4 each have their own; any other code sets nothing, so the view keeps its current
              // image.
              if (appInfo.getTransport().equals("1")){
                  viewHolder.item_transport.setImageResource(R.mipmap.qc);
              }else if (appInfo.getTransport().equals("2")){
                  viewHolder.item_transport.setImageResource(R.mipmap.hc);
              }else if (appInfo.getTransport().equals("3")){
                  viewHolder.item_transport.setImageResource(R.mipmap.lc);
              }else if (appInfo.getTransport().equals("4")){
                  viewHolder.item_transport.setImageResource(R.mipmap.fj);
              }else if (appInfo.getTransport().equals("5")){
                  viewHolder.item_transport.setImageResource(R.mipmap.qc);
              }else if (appInfo.getTransport().equals("6")){
                        viewHolder.item_transport.setImageResource(R.mipmap.qc);
             }else if (appInfo.getTransport().equals("7")){
                         viewHolder.item_transport.setImageResource(R.mipmap.qc);
             }

              // Listeners are attached again on every bind, so a recycled view acts on the
              // position it now shows.
              viewHolder.iv_ground_photo.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {

                        // The entry is read again by position at click time. A non-null video
                        // opens UploadVideoActivity with the full video URL; otherwise
                        // UploadActivity opens with the full logo URL.
                        String appInfo_goods_video = (String) mAppList.get(position).getVideo();

                      Log.e(TAG, "video: "+ appInfo_goods_video );

                      if (appInfo_goods_video!=null){
                          intent = new Intent(context, UploadVideoActivity.class);
                             intent.putExtra("videoUrl",IpAddressConstants.MYIP+appInfo_goods_video);

                           context.startActivity(intent);
                      }else {
                            intent = new Intent(context, UploadActivity.class);
                              intent.putExtra("loadUrl", IpAddressConstants.MYIP + mAppList.get(position).getLogo());
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                               }
                  }
              });

          // The first area opens the company screen, passing sid and uid as strings taken from the
          // appInfo captured for this row.
          viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                                  intent = new Intent(context, SearchLineCompanyActivity.class);
                                   intent.putExtra("sid", appInfo.getSid() + "");
                             intent.putExtra("uid", appInfo.getUid() + "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               context.startActivity(intent);
                              }
                              });

          // The second area opens the line-detail screen and passes only the sid.
          viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View view) {
                           intent = new Intent(context, SearchLineDetailsActivity.class);
                             intent.putExtra("sid", appInfo.getSid() + "");
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           context.startActivity(intent);
                                      }
                         });

          // The handler body is empty, so a tap on this area starts nothing.
          viewHolder.linearLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    }
                });
        }

        return convertView;
    }

    /**
     * 从网络获取图片
     */
    private ImageView getView(String http_path) throws IOException {
        // Does network I/O on the calling thread, so it must run off the main thread. It builds a
        // full-size ImageView and sends a POST to the given URL. It sets the decoded image only on
        // HTTP 200; otherwise it returns the view with no image.
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        URL url = new URL(http_path);
        HttpURLConnection curCon = (HttpURLConnection) url.openConnection();
        // The connect timeout is given in milliseconds, so 5000 means five seconds.
        curCon.setConnectTimeout(5000);
        curCon.setRequestMethod("POST");
        if (curCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
       /* 创建图片:图片类型为输入流，图片解析器为空，即默认 */
            iv.setImageDrawable(BitmapDrawable
                    .createFromStream(curCon.getInputStream(), null));
        }
        return iv;

    }

    /**
     * Holds one row's views; they are looked up once per inflated row and kept in the view's tag.
     */
    class ViewHolder {
          RelativeLayout relativeLayout1;
          RelativeLayout relativeLayout2;
           RelativeLayout linearLayout3;
            TextView tv_company_name;
             TextView tv_read_number;
           TextView tv_city_start;
         TextView tv_city_to;
          TextView  tv_arear;
          TextView  tv_phone;
          TextView  tv_call;
          TextView  tv_detail_address;
          TextView  tv_status;
          /**
           * The default text colours of tv_status, captured when the row was inflated.
           */
          ColorStateList status_colors;
           ImageView iv_company_photo;
                   ImageView iv_ground_photo;
    ImageView item_transport;
    }
}
