/*
 * Shows one order's details, fetched by the order_id extra and the saved token from ORDER_DETAILS.
 * initView binds the views, initListener wires the back arrow and the renew image, and initData
 * fills every field from the response. Optional fields that come back null hide their whole row.
 * The order type chooses which of the two type views is shown, and the renew image opens
 * RenewActivity for the same order id kept in the id field.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Order_detailsBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class Order_detailsActivity extends BaseActivity {

    private ImageView title_back;
    private TextView title;
    private TextView textview_state;
    private TextView textview_time;
    private TextView textview_odd;
    private TextView textview_time1;
    private TextView textview_payment;
    private TextView textview_explain;
    private TextView money;
    private TextView text_title;
    /**
     * Order id from the starting intent, set in initData and reused by onClick to open
     * RenewActivity.
     */
    private String id;
    private TextView show_place;
    private TextView city;
    private RelativeLayout rl_odd;
    private RelativeLayout rl_explain;
    private RelativeLayout rl_money;
    private RelativeLayout rl_title;
    private RelativeLayout rl_payment;
    /**
     * Renew image: clickable and shown for "buy" orders. image1 is the TextView shown instead for
     * "free" orders.
     */
    private ImageView image;
    private TextView image1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_details);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.titleName);
        money = (TextView) findViewById(R.id.money);
        textview_explain = (TextView) findViewById(R.id.textview_explain);
        textview_state = (TextView) findViewById(R.id.textview_state);
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_payment = (TextView) findViewById(R.id.textview_payment);
        textview_odd = (TextView) findViewById(R.id.textview_odd);
        textview_time1 = (TextView) findViewById(R.id.textview_time1);
        image = (ImageView) findViewById(R.id.image);
        text_title = (TextView) findViewById(R.id.text_title);
        image1 = (TextView) findViewById(R.id.image1);
        city = (TextView) findViewById(R.id.city);
        show_place = (TextView) findViewById(R.id.show_place);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_explain = (RelativeLayout) findViewById(R.id.rl_explain);
        rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
        rl_odd = (RelativeLayout) findViewById(R.id.rl_odd);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        image.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        title.setText("订单详情");
        SharedPreferences sp = this.getSharedPreferences("login_token", MODE_PRIVATE);
        // An empty string is used when no token is saved, and the request is still sent.
        String token = sp.getString("token", "");
        Intent intent = getIntent();
        id = intent.getStringExtra("order_id");
        VolleyRequest.newInstance(IpAddressConstants.getOrderdetails(token, id)).newGsonRequest2(Request.Method.POST, IpAddressConstants.ORDER_DETAILS, Order_detailsBean.class, new Response.Listener<Order_detailsBean>() {
            @Override
            public void onResponse(Order_detailsBean order_detailsBean) {
                // A null data block leaves the whole screen as laid out; a network error is only
                // logged.
                if (order_detailsBean.getData() != null) {
                    city.setText(order_detailsBean.getData().getCity());
                    if (order_detailsBean.getData().getPrice() != null) {
                        // The price is shown after a yuan sign, so "50" becomes "￥50"; a null
                        // price hides the amount row.
                        money.setText("￥" + order_detailsBean.getData().getPrice());
                    } else {
                        rl_money.setVisibility(View.GONE);
                    }
                    if (order_detailsBean.getData().getPayee() != null) {
                        text_title.setText(order_detailsBean.getData().getPayee());
                    } else {
                        rl_title.setVisibility(View.GONE);
                    }
                    if (order_detailsBean.getData().getShow_place() != null) {
                        // Codes "1", "2" and "3" map to the three ad slot labels. Another non-null
                        // code leaves the text as the layout set it, while a null code shows the
                        // "2" label.
                        if (order_detailsBean.getData().getShow_place().equals("1")) {
                            show_place.setText("首页广告位");
                        } else if (order_detailsBean.getData().getShow_place().equals("2")) {
                            show_place.setText("内屏广告位");
                        } else if (order_detailsBean.getData().getShow_place().equals("3")) {
                            show_place.setText("精品广告位");
                        }
                    } else {
                        show_place.setText("内屏广告位");
                    }

                    // Only status "1" shows as completed; every other status shows the order as
                    // invalid.
                    if (order_detailsBean.getData().getStatus().equals("1")) {
                        textview_state.setText("订单已完成");
                    } else {
                        textview_state.setText("订单已无效");
                    }
                    textview_time.setText(order_detailsBean.getData().getCreated());
                    if (order_detailsBean.getData().getPay_tool() != null) {
                        textview_payment.setText(order_detailsBean.getData().getPay_tool());
                    } else {
                        rl_payment.setVisibility(View.GONE);
                    }
                    if (order_detailsBean.getData().getSys_order_no() != null) {
                        textview_odd.setText(order_detailsBean.getData().getSys_order_no());
                    } else {
                        rl_odd.setVisibility(View.GONE);
                    }
                    textview_time1.setText(order_detailsBean.getData().getE_date());
                    // "buy" shows the renew image, "free" shows image1 instead; any other type
                    // leaves both as the layout set them.
                    if (order_detailsBean.getData().getOrder_type().equals("buy")) {
                        image1.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                    } else if (order_detailsBean.getData().getOrder_type().equals("free")) {
                        image1.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                    }
                    if (order_detailsBean.getData().getOrder_explain() != null) {
                        textview_explain.setText(order_detailsBean.getData().getOrder_explain());
                    } else {
                        rl_explain.setVisibility(View.GONE);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("mtag", "获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the renew image are registered, in initListener.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.image:
                Intent intent = new Intent(Order_detailsActivity.this, RenewActivity.class);
                // Passes the same order_id the screen was opened with, which initData stored in
                // id.
                intent.putExtra("order_id", id);
                startActivity(intent);

                break;
        }
    }
}
