/*
 * Binds a list of orders into a grouped RecyclerView where each order is one group: a header with
 * its time and a status label, one child row per product, and a footer with totals and action
 * buttons chosen by the order's status code. Footer buttons either open another activity with the
 * order id or send a POST through VolleyRequest. A delete that succeeds removes the group from the
 * shared list, and a confirm that succeeds records the id in receivedIds so later binds keep the
 * confirmed look. Product images are fetched on plain threads through returnBitMap and applied on
 * the UI thread only if the row still shows that image. Binding reads data by groupPosition, so
 * the list and the positions the adapter was told about must stay in step.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.CustomerAcitivity;
import com.bridalix.kuaishang.activity.PaymentActivity;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.DingdanBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WholeAdapter extends GroupedRecyclerViewAdapter {

    /**
     * The caller's list itself is kept, not a copy, so removals in getShanchu also change the
     * caller's list, and changes the caller makes must be followed by a notify call.
     */
    private final List<DingdanBean.DataBean> data;
    /**
     * Overwritten from the login_token preferences before each request; an absent token reads as
     * "".
     */
    private String token;
    private Bitmap bitmap;
    private Object  queren;
    /** Orders confirmed here, whose footer shows t10 until the list is loaded again. */
    private final Set<String> receivedIds = new HashSet<>();

    /**
     * data may be null; getGroupCount then reports no groups, so no bind method reaches data.get.
     */
    public WholeAdapter(Context context, List<DingdanBean.DataBean> data) {
        super(context);
        this.data = data;

    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose product list is null has no child rows but still shows a header and a
        // footer, since hasHeader and hasFooter return true for every group.
        List<DingdanBean.DataBean.ProductBean> product = data.get(groupPosition).getProduct();
        return product == null ? 0 : product.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // viewType is not read; every header, footer and child uses one fixed layout.
        return R.layout.adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int childViewType) {
        return R.layout.adapter_product;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
            // The label text and color follow o_status codes 1 to 7; any other code leaves
            // text_header1 and its color as the view last had them.
            holder.setText(R.id.text_header, data.get(groupPosition).getAction_time());
            if (data.get(groupPosition).getO_status() == 1) {
                holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.cc_text_dark));
                holder.setText(R.id.text_header1, "待发货");
            }else
             if (data.get(groupPosition).getO_status()==2)
             {
                 holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.red));
                 holder.setText(R.id.text_header1,"等待平台方发货");
             }else
             if (data.get(groupPosition).getO_status()==3)
             {
                 holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.lime));
                 holder.setText(R.id.text_header1,"平台方已发货");
             }else
             if (data.get(groupPosition).getO_status()==4)
             {
                 holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.cc_text_dark));
                 holder.setText(R.id.text_header1,"已完成");
             }else
             if (data.get(groupPosition).getO_status()==5)
             {
                 holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.red));
                 holder.setText(R.id.text_header1,"申请退款中");
             }else
            if (data.get(groupPosition).getO_status()==6)
            {
                holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.lime));
                holder.setText(R.id.text_header1,"已退款");
            }else
            if (data.get(groupPosition).getO_status()==7)
            {
                holder.setTextColor(R.id.text_header1, mContext.getResources().getColor(R.color.red));
                holder.setText(R.id.text_header1,"退款失败");
            }

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, final int groupPosition) {
        // total comes from the order's own field, not from the size of the product list that
        // getChildrenCount uses for child rows.
        int total = data.get(groupPosition).getTotal();//获取总个数
        holder.setText(R.id.tv_footer1,"合计:￥"+data.get(groupPosition).getTotal_price());
        holder.setText(R.id.tv_footer, "共" + total + "种商品");
        // Each status branch sets all seven containers rl to rl6 because footer views are reused
        // between groups, and exactly one stays visible: 1 shows rl, 2 shows rl5, 3 shows rl2, 4
        // shows rl6, 5 shows rl4, and both 6 and 7 show rl3.
        if (data.get(groupPosition).getO_status() == 1 ) {
            holder.setVisible(R.id.rl, View.VISIBLE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl3, View.GONE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            // Listeners look up data.get(groupPosition) when tapped, not when bound, so
            // groupPosition must still match this order at tap time; getShanchu rebinds all rows
            // after a removal for that reason.
            holder.get(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            // The button here, b7 for status 4 and b5 for statuses 6 and 7 all run
                            // this same delete.
                            getShanchu(groupPosition);
                }
            });
            holder.get(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,PaymentActivity.class);
                    // Prefixing "" turns a null order id into the text "null" rather than a null
                    // extra.
                    intent.putExtra("order_id",""+data.get(groupPosition).getOrder_id());
                    intent.putExtra("order_type","print");
                    mContext.startActivity(intent);
                }
            });
        }else
        if (data.get(groupPosition).getO_status()==2)
        {
            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl3, View.GONE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            holder.setVisible(R.id.rl5, View.VISIBLE);
            holder.get(R.id.b6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,CustomerAcitivity.class);
                    intent.putExtra("order_id",""+data.get(groupPosition).getOrder_id());
                    Log.e("order",""+data.get(groupPosition).getOrder_id());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }else
        if (data.get(groupPosition).getO_status()==3)
        {

            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl3, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            holder.setVisible(R.id.rl2, View.VISIBLE);
            // b3 and t10 are set on every bind in both directions, so a reused footer from a
            // confirmed order does not carry t10 into an unconfirmed one.
            boolean received = receivedIds.contains(data.get(groupPosition).getOrder_id());
            holder.setVisible(R.id.b3, received ? View.GONE : View.VISIBLE);
            holder.setVisible(R.id.t10, received ? View.VISIBLE : View.GONE);
            holder.get(R.id.b2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,CustomerAcitivity.class);
                    intent.putExtra("order_id",""+data.get(groupPosition).getOrder_id());
                    Log.e("order",""+data.get(groupPosition).getOrder_id());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.get(R.id.b3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is read at tap time, so a token saved after the row was bound is
                    // still used.
                    token = mContext.getSharedPreferences("login_token", Context.MODE_PRIVATE).getString("token", "");
                    // The id is taken at tap time and captured, so the reply records the order
                    // that was confirmed even if positions move before it arrives.
                    final String orderId = data.get(groupPosition).getOrder_id();
                    // The URL built by getQuxiaoUrl from the order id and token goes to
                    // newInstance, and QUEREN_URL is passed to the POST request itself.
                    VolleyRequest.newInstance(IpAddressConstants.getQuxiaoUrl(""+orderId, token))
                            .newGsonRequest2(Request.Method.POST, IpAddressConstants.QUEREN_URL,
                                    AddMall.class, new Response.Listener<AddMall>() {
                                        @Override
                                        public void onResponse(AddMall response) {
                                            // Only code 200 counts as confirmed; any other code
                                            // shows the server's msg, and a transport failure
                                            // shows a fixed message in onErrorResponse.
                                            if (response.getCode() == 200) {
                                                receivedIds.add(orderId);
                                                // Updates the captured holder directly, so the
                                                // change shows without waiting for a rebind.
                                                holder.setVisible(R.id.b3, View.GONE);
                                                holder.setVisible(R.id.t10, View.VISIBLE);
                                            }else {
                                                String msg = response.getMsg();
                                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                }
            });

        }
        else
        if (data.get(groupPosition).getO_status()==4)
        {
            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl3, View.GONE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl6, View.VISIBLE);
            holder.get(R.id.b7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShanchu(groupPosition);
                }
            });
            holder.get(R.id.b8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,CustomerAcitivity.class);
                    intent.putExtra("order_id",""+data.get(groupPosition).getOrder_id());
                    Log.e("order",""+data.get(groupPosition).getOrder_id());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            });
        }
        else
        if (data.get(groupPosition).getO_status()==5){
            // Status 5 only reveals rl4; no listener is set here for anything inside it.
            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl3, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            holder.setVisible(R.id.rl4, View.VISIBLE);

        }else
        if (data.get(groupPosition).getO_status()==6){
            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            holder.setVisible(R.id.rl3, View.VISIBLE);
            holder.get(R.id.b5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShanchu(groupPosition);
                }
            });
        }
        else
        if (data.get(groupPosition).getO_status()==7){
            // Status 7 shares rl3 and its b5 delete with status 6.
            holder.setVisible(R.id.rl, View.GONE);
            holder.setVisible(R.id.rl1, View.GONE);
            holder.setVisible(R.id.rl2, View.GONE);
            holder.setVisible(R.id.rl3, View.VISIBLE);
            holder.setVisible(R.id.rl4, View.GONE);
            holder.setVisible(R.id.rl5, View.GONE);
            holder.setVisible(R.id.rl6, View.GONE);
            holder.get(R.id.b5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShanchu(groupPosition);
                }
            });
        }

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // getProduct() is not checked for null here; a null list gives zero children, so this is
        // only called for items that exist.
        DingdanBean.DataBean.ProductBean bean = data.get(groupPosition).getProduct().get(childPosition);
        final String thumbnail = bean.getThumbnail();
        String name = bean.getName();
        String explain = bean.getExplain();
        String unit_price = bean.getUnit_price();
        int count = bean.getCount();

        final View ivProduct = holder.get(R.id.iv_product);
        // The thumbnail path is stored as a tag keyed by the view's own id, and every bind
        // overwrites it; when thumbnail is null the tag becomes null, so a download still running
        // for this view fails the equals check below.
        ivProduct.setTag(R.id.iv_product, thumbnail);
        if (thumbnail != null) {
            // A new thread is started for each bind that has a thumbnail, with no cache, so
            // scrolling back to a row fetches its image again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // returnBitMap blocks on the network, so it runs here off the main thread;
                    // MYIP and the path are joined as they are, with no separator added.
                    final Bitmap bitmap = WholeAdapter.returnBitMap(IpAddressConstants.MYIP + thumbnail);
                    // post hands the result to the main thread, the only thread allowed to touch
                    // views.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is applied only if the tag still equals this thumbnail:
                            // if the view was rebound to path B while path A was downloading, A's
                            // bitmap is dropped. A failed download passes null to setImageBitmap.
                            if (thumbnail.equals(ivProduct.getTag(R.id.iv_product))) {
                                holder.setImageBitmap(R.id.iv_product, bitmap);
                            }
                        }
                    });
                }
            }).start();
        } else {
            //默认图片
            holder.setImageResource(R.id.iv_product, R.mipmap.ic_launcher);
        }
        holder.setText(R.id.tv_product, "印刷品种类:" + name);
        holder.setText(R.id.tv_product1, "名片材质:" + explain);
        holder.setText(R.id.tv_product2, "￥" + unit_price);
        // The count gets a leading plus sign, so 3 is shown as "+3".
        holder.setText(R.id.tv_product3, "+" + count);
    }
    //打开地址
    public static Bitmap returnBitMap(String url) {
        // Opens url and decodes the response body into a Bitmap; it blocks, so it must not run on
        // the main thread. Returns null for a malformed URL, an IO error, or a body BitmapFactory
        // cannot decode.
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // The finally block still closes the stream and disconnects after this return.
            return BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after one of the exceptions above was caught.
        return null;

    }



    /**
     * Deletes the order at groupPosition on the server and, on code 200, removes that group from
     * the list. The order is taken at the tap and looked up again when the reply arrives, so the
     * reply removes that order wherever it now is. Any other code shows the server's message.
     */
    public void getShanchu(final int groupPosition) {
        //读取Token
        SharedPreferences mysp = mContext.getSharedPreferences("login_token", Context.MODE_PRIVATE);
        //获取
        token = mysp.getString("token", "");
        // The order object is captured so that the reply can find it again with indexOf; its
        // position may have changed by then.
        final DingdanBean.DataBean order = data.get(groupPosition);
        VolleyRequest.newInstance(IpAddressConstants.getQuxiaoUrl("" + data.get(groupPosition).getOrder_id(), token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.QUXIAO_URL,
                        AddMall.class, new Response.Listener<AddMall>() {
                            @Override
                            public void onResponse(AddMall response) {
                                if (response.getCode() == 200) {
                                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_LONG).show();
                                    // indexOf compares with equals; -1 means the order is no
                                    // longer in the list, and then nothing is removed or notified.
                                    int index = data.indexOf(order);
                                    if (index >= 0) {
                                        data.remove(index);
                                        // Tells the grouped adapter that the group at index is
                                        // gone, after data has already dropped it.
                                        removeGroup(index);
                                        // Binds the other footers again, so that their groupPosition is current.
                                        notifyItemRangeChanged(0, getItemCount());
                                    }
                                }else {
                                    String msg = response.getMsg();
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
                            }
                        });

    }

}
