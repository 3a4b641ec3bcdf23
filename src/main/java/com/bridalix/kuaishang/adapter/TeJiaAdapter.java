/*
 * Binds rows for SearchLine.DataBean.SpListBean items held in the static list Config.data1. Each
 * row shows company name, view count, start and end cities, area text, two phones, a transport
 * icon, an avatar, a logo or video thumbnail, and three prices whose figures are painted red. The
 * constructor and addItem only append to that shared list, so every adapter built over it, and any
 * other code touching Config.data1, works on the same rows. getView reuses inflated rows through
 * ViewHolder, so each branch resets what an earlier row may have left behind. Taps on the
 * thumbnail and the two row sections start other activities with values from the item at that
 * position.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TeJiaAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, for Picasso and for starting activities from the click handlers.
     */
    private Context mContext;
    /**
     * Shared by all click handlers below; each handler overwrites it just before starting its
     * activity, so it only ever holds the last intent built.
     */
    private Intent intent;
    public static String uid;

    /**
     * Appends to Config.data1 rather than keeping its own list, so a second adapter built with the
     * same page adds those rows to the list a second time; duplicates are kept.
     */
    public TeJiaAdapter(Context mContext, List<SearchLine.DataBean.SpListBean> data) {
        this.mContext = mContext;
        Config.data1.addAll(data);
    }

    /**
     * Appends a further page and notifies the view so getCount grows, e.g. 10 rows plus a page of
     * 10 gives 20.
     */
    public void addItem(List<SearchLine.DataBean.SpListBean> data){
        Config.data1.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count reads the static list directly, so changes made to Config.data1 elsewhere
        // appear after the next refresh.
        return Config.data1.size();
    }

    @Override
    public Object getItem(int position) {
        return Config.data1.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions; this adapter only appends at the end, so an existing row keeps
        // its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and each child is looked up once into the holder stored as the
        // tag; a recycled row takes that holder back from its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tejia, null);
            holder = new ViewHolder();
            holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl1_detail);
            holder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl2_detail);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_read_number = (TextView) convertView.findViewById(R.id.tv_read_number);
            holder.tv_city_start = (TextView) convertView.findViewById(R.id.tv_city_start);
            holder.tv_city_to = (TextView) convertView.findViewById(R.id.tv_city_to);
            holder.tv_arear = (TextView) convertView.findViewById(R.id.tv_arear);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
            holder.tv_status = (TextView) convertView.findViewById(R.id.status);
            // The layout's own status text and colours are saved once per inflated row, so the
            // no-logo branch can restore them after a recycled row showed one of the two status
            // strings.
            holder.statusColors = holder.tv_status.getTextColors();
            holder.statusText = holder.tv_status.getText();
            holder.iv_company_photo = (ImageView) convertView.findViewById(R.id.iv_company_photo);
            holder.iv_ground_photo = (ImageView) convertView.findViewById(R.id.iv_huoyunchang_photo);
            holder.item_transport = (ImageView) convertView.findViewById(R.id.item_transport);
            holder.text_zhong = (TextView)convertView.findViewById(R.id.text_zhong);
            holder.text_pao = (TextView)convertView.findViewById(R.id.text_pao);
            holder.text_zhongpao = (TextView)convertView.findViewById(R.id.text_zhongpao);
            holder.tj_zd = (TextView) convertView.findViewById(R.id.tj_zd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click handlers set below read the item bound in this pass.
        final SearchLine.DataBean.SpListBean test = Config.data1.get(position);
        // Transport codes "1" to "7" pick the icon, and "1", "5", "6" and "7" all use qc; any
        // other code sets nothing, so the icon stays as the layout or a previous binding left it.
        if (test.getTransport().equals("1")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        } else if (test.getTransport().equals("2")) {
            holder.item_transport.setImageResource(R.mipmap.hc);
        } else if (test.getTransport().equals("3")) {
            holder.item_transport.setImageResource(R.mipmap.lc);
        } else if (test.getTransport().equals("4")) {
            holder.item_transport.setImageResource(R.mipmap.fj);
        } else if (test.getTransport().equals("5")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        } else if (test.getTransport().equals("6")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        } else if (test.getTransport().equals("7")) {
            holder.item_transport.setImageResource(R.mipmap.qc);
        }

        // Visibility is set in both branches because a recycled row may still show tj_zd from a
        // tagged item.
        if(Config.data1.get(position).getTag() == 1) {
            holder.tj_zd.setVisibility(View.VISIBLE);
        }else {
            holder.tj_zd.setVisibility(View.GONE);
        }

        // The avatar path is appended to MYIP and loaded at 50x50. Otherwise the pending request
        // is cancelled first, so a load started for a previous item on this ImageView cannot
        // finish later and replace zxtx.
        if(test.getAvator() != null && !test.getAvator().equals("")) {
            Picasso.with(mContext).load(IpAddressConstants.MYIP +Config.data1.get(position).getAvator()).resize(50, 50).into(holder.iv_company_photo);
        }else {
            Picasso.with(mContext).cancelRequest(holder.iv_company_photo);
            holder.iv_company_photo.setImageResource(R.mipmap.zxtx);
        }
        // Logo is checked first, then video. With a video, the status reads 正在装车中 in blue and the
        // voice_tu image replaces the logo. Without a video, the logo itself loads at 200x150.
        // Without a logo, the mt image is set and tv_status returns to its layout text and colour.
        if(test.getLogo()!=null&&!test.getLogo().equals("")) {
            if(Config.data1.get(position).getVideo()!=null){
                holder.tv_status.setText("正在装车中");
                holder.tv_status.setTextColor(Color.BLUE);
                Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
                holder.iv_ground_photo.setImageResource(R.mipmap.voice_tu);
            }else {
                holder.tv_status.setText("正在接货中");
                holder.tv_status.setTextColor(holder.statusColors);
                Picasso.with(mContext).load(IpAddressConstants.MYIP + Config.data1.get(position).getLogo()).resize(200, 150).into(holder.iv_ground_photo);
            }
        } else {
            holder.tv_status.setText(holder.statusText);
            holder.tv_status.setTextColor(holder.statusColors);
            Picasso.with(mContext).cancelRequest(holder.iv_ground_photo);
            holder.iv_ground_photo.setImageResource(R.mipmap.mt);
        }
        holder.tv_company_name.setText(test.getCpname());
        // E.g. hits 35 shows as "浏览量：35".
        holder.tv_read_number.setText("浏览量：" + test.getHits());
        holder.tv_city_start.setText(test.getStart_city());
        holder.tv_city_to.setText(test.getEnd_city());
        holder.tv_arear.setText(test.getRadiative());
        holder.tv_phone.setText(test.getPhone());
        holder.tv_call.setText(test.getTel());

        // New listeners replace the old ones on each bind, so a recycled row never keeps the
        // handlers of its previous item.
        holder.iv_ground_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (test.getVideo()!=null){
                        intent = new Intent(mContext, UploadVideoActivity.class);
                        intent.putExtra("videoUrl", IpAddressConstants.MYIP+test.getVideo());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else {
                        intent = new Intent(mContext, UploadActivity.class);
                        intent.putExtra("loadUrl", IpAddressConstants.MYIP + Config.data1.get(position).getLogo());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
            }
        });
        // relativeLayout1 opens SearchLineCompanyActivity with the item's sid and uid;
        // relativeLayout2 below opens SearchLineDetailsActivity with sid only.
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, SearchLineCompanyActivity.class);
                intent.putExtra("sid", Config.data1.get(position).getSid());
                intent.putExtra("uid",Config.data1.get(position).getUid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, SearchLineDetailsActivity.class);
                intent.putExtra("sid", Config.data1.get(position).getSid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        //加高亮
        String text2 = "重货 "+ Config.data1.get(position).getCost().getHeavy()+" 元/吨";//需要显示的文字
        // With heavy "120" the text is "重货 120 元/吨"; indexOf returns 3 and end is 6, so the red
        // span covers exactly "120".
        int start2 = text2.indexOf( Config.data1.get(position).getCost().getHeavy());  //获取价格所在的位置下标
        int end2 = start2 + Config.data1.get(position).getCost().getHeavy().length();  //价格的结束位置
        SpannableStringBuilder builder = new SpannableStringBuilder(text2);
        /**
         * start 和end 定义特定文字显示的颜色
         */
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
        builder.setSpan(span2,start2,end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//SPAN_EXCLUSIVE_INCLUSIVE 前面不包括后面包括
        //软货加高亮
        String text3 = "泡货 "+Config.data1.get(position).getCost().getSoft()+ " 元/吨";
        // With soft "80" the text is "泡货 80 元/吨", giving a span from 3 to 5.
        int start3 = text3.indexOf(Config.data1.get(position).getCost().getSoft());
        int end3 = start3 + Config.data1.get(position).getCost().getSoft().length();
        SpannableStringBuilder builder3 = new SpannableStringBuilder(text3);
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.RED);
        builder3.setSpan(span3,start3,end3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //软硬加高亮
        String text4 = "重泡货 "+Config.data1.get(position).getCost().getHeavy_soft() + " 元/吨";
        // The prefix "重泡货 " is four characters long, so a price of "100" gives a span from 4 to 7.
        int start4 = text4.indexOf(Config.data1.get(position).getCost().getHeavy_soft());
        int end4 = start4 + Config.data1.get(position).getCost().getHeavy_soft().length();
        SpannableStringBuilder builder4 = new SpannableStringBuilder(text4);
        ForegroundColorSpan span4 = new ForegroundColorSpan(Color.RED);
        builder4.setSpan(span4,start4,end4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //加显示
        holder.text_zhong.setText(builder);
        holder.text_pao.setText(builder3);
        holder.text_zhongpao.setText(builder4);
        return convertView;
    }

    /**
     * 根据路径转换成图片
     */
    private ImageView getView(String url) throws IOException{
        // Builds a new ImageView that fills its parent and fills it from the URL. This blocks on
        // the network, so it cannot run on Android's main thread. IO failures propagate as
        // IOException.
        ImageView imageView = new ImageView(mContext);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        URL url2 = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
        // Only the connect timeout is set; reading the body has no limit set here.
        urlConnection.setConnectTimeout(5000);   //设置超时时间
        urlConnection.setRequestMethod("POST");
        // Only HTTP 200 is decoded into a drawable; any other status, e.g. 404, returns the
        // ImageView with no image.
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
            Drawable drawable = BitmapDrawable.createFromStream(urlConnection.getInputStream(), null);
            imageView.setImageDrawable(drawable);
        }
        return imageView;
    }

    /**
     * Holds the looked-up child views of one inflated row plus that row's original status text and
     * colours.
     */
    class ViewHolder {
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayout2;

        TextView tv_company_name, tv_read_number, tv_city_start, tv_city_to, tv_arear, tv_phone, tv_call,tv_status,
                text_zhong,text_pao,text_zhongpao,tj_zd;
        ImageView iv_company_photo, iv_ground_photo, item_transport;
        ColorStateList statusColors;
        CharSequence statusText;
    }
}
