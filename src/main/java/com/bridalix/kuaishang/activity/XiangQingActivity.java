/*
 * Loads one order's details and renders them according to the order's status. initView inflates
 * the layout and binds every view to a field, and initListener then registers this activity as the
 * click handler on nine of them, so it must run after initView. initData reads order_id from the
 * launching intent and token from SharedPreferences, then POSTs a detail request; on code 200 the
 * reply's o_status (1 to 7) picks which panels are shown and filled, and address, products and
 * totals are filled after that. onClick reuses order_id and token to send a confirm request or a
 * delete request (shanchu), or to open the payment or customer screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.XiangAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.XiangBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

/**
 * Passes itself to setOnClickListener for every clickable view in initListener, so all taps end up
 * in the single onClick switch below.
 */
public class XiangQingActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private TextView tv;
    /**
     * Set once in initData from the "order_id" extra and read again by every request URL and every
     * launched intent, so it must be set before any button is pressed; it is null if the caller
     * did not put that extra.
     */
    private String order_id;
    /**
     * Read from the "login_token" preferences in initData, with an empty string as the default
     * when the key is absent, and appended to each request URL together with order_id.
     */
    private String token;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;
    private TextView tv10;
    private TextView tv11;
    private TextView tv12;
    private TextView tv13;
    private TextView et;
    private ListView listview;
    private TextView tv_pico;
    private RelativeLayout layout;
    /**
     * Holds the order payload from the last 200 reply that carried data; it stays null until then,
     * which is what the early return in the response listener checks.
     */
    private XiangBean.DataBean data;
    private TextView textView1;
    private TextView textView2;
    private LinearLayout linear;
    private RelativeLayout rl1;
    private Button button;
    private Button button1;
    private RelativeLayout prlayout;
    private RelativeLayout prlayout1;
    private RelativeLayout prlayout2;
    private RelativeLayout prlayout3;
    private LinearLayout relativeLayout;
    private TextView tew;
    private TextView tew1;
    private TextView tew2;
    private TextView tew3;
    private TextView tew5;
    private TextView tew6;
    private LinearLayout relativeLayout1;
    private TextView tewr1;
    private TextView tewr2;
    private TextView tewr3;
    private TextView tewr4;
    private RelativeLayout prlayout4;
    private RelativeLayout prlayout5;
    private Button button13;
    private Button button14;
    private TextView tew8;
    private Button queren;
    private TextView tv30;
    private Button button2;
    private Button button3;
    private Button button10;
    /**
     * Reused by each navigation case in onClick; initData declares a local variable with the same
     * name, so that method never touches this field.
     */
    private Intent intent;

    @Override
    protected void initView() {
        // Must run before any findViewById call, since lookups against a layout that has not been
        // inflated return null and the later setText or setOnClickListener calls would throw.
        setContentView(R.layout.activity_xiang_qing);
        // Hands this activity to the shared MyApplication instance as soon as the layout is set.
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);

        // tv holds the status label that every status branch in the response listener overwrites.
        tv = (TextView) findViewById(R.id.tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv12 = (TextView) findViewById(R.id.tv12);
        tv13 = (TextView) findViewById(R.id.tv13);
        // Although named like an edit field, it is bound as a TextView and only ever receives the
        // order message from the reply.
        et = (TextView) findViewById(R.id.et);
        listview = (ListView) findViewById(R.id.listview);
        tv_pico = (TextView) findViewById(R.id.tv_pico);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // The ids are offset by one: textView1 is bound to R.id.textView and textView2 to
        // R.id.textView1, and both are filled only for status 1.
        textView1 = (TextView) findViewById(R.id.textView);
        textView2 = (TextView) findViewById(R.id.textView1);
        linear = (LinearLayout) findViewById(R.id.linear);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        button = (Button) findViewById(R.id.button);
        button1 = (Button) findViewById(R.id.button1);
        prlayout = (RelativeLayout) findViewById(R.id.prlayout);
        prlayout1 = (RelativeLayout) findViewById(R.id.prlayout1);
        prlayout2 = (RelativeLayout) findViewById(R.id.prlayout2);
        prlayout3 = (RelativeLayout) findViewById(R.id.prlayout3);
        relativeLayout = (LinearLayout) findViewById(R.id.relativeLayout);
        tew = (TextView) findViewById(R.id.tew);
        tew1 = (TextView) findViewById(R.id.tew1);
        tew2 = (TextView) findViewById(R.id.tew2);
        tew3 = (TextView) findViewById(R.id.tew3);
        tew5 = (TextView) findViewById(R.id.tew5);
        tew6 = (TextView) findViewById(R.id.tew6);
        tew8 = (TextView) findViewById(R.id.tew8);
        relativeLayout1 = (LinearLayout) findViewById(R.id.relativeLayout1);
        tewr1 = (TextView) findViewById(R.id.tewr1);
        tewr2 = (TextView) findViewById(R.id.tewr2);
        tewr3 = (TextView) findViewById(R.id.tewr3);
        tewr4 = (TextView) findViewById(R.id.tewr4);
        prlayout4 = (RelativeLayout) findViewById(R.id.prlayout4);
        prlayout5 = (RelativeLayout) findViewById(R.id.prlayout5);
        button13 = (Button) findViewById(R.id.button13);
        button1 = (Button) findViewById(R.id.button1);
        button14 = (Button) findViewById(R.id.button14);
        queren = (Button) findViewById(R.id.queren);
        tv30 = (TextView) findViewById(R.id.tv30);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button10 = (Button) findViewById(R.id.button10);
    }

    @Override
    protected void initListener() {
        // Every view used here was looked up in initView, so calling this first would throw a
        // NullPointerException on the first setOnClickListener.
        title_back.setOnClickListener(this);
        button.setOnClickListener(this);
        button1.setOnClickListener(this);
        button13.setOnClickListener(this);
        button14.setOnClickListener(this);
        queren.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button10.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("订单详情");
        Intent intent = getIntent();
        // order_id comes only from this extra; onClick later sends the same value to the confirm
        // and delete endpoints and to the launched screens.
        order_id = intent.getStringExtra("order_id");
        SharedPreferences preferences = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        // The request URL is built from order_id and token, and the reply is parsed by Gson into
        // XiangBean. Volley delivers both listeners on the main thread by default, which is why
        // the callbacks below can change views directly.
        VolleyRequest.newInstance(IpAddressConstants.getXiangqingUrl(order_id, token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.XIANGQING_URL, XiangBean.class,
                        new Response.Listener<XiangBean>() {
                            @Override
                            public void onResponse(XiangBean response) {
                                // Only code 200 changes the screen. Any other code leaves the
                                // inflated layout as it is, and so does the error listener
                                // below, which only shows a toast.
                                if (response.getCode() == 200) {
                                    // A 200 reply whose data is null skips the whole status chain;
                                    // on the first load data is still null, so the guard further
                                    // down returns before the shared fields are touched.
                                    if (response.getData() != null) {
                                        data = response.getData();
                                        // Each branch sets the visibility of the same group of
                                        // panels explicitly, so the screen shows only the panel
                                        // for this status. Status 1 shows linear, rl1 and
                                        // prlayout, and hides layout and the other prlayout
                                        // panels.
                                        if (data.getO_status() == 1) {
                                            tv.setText("待付款");
                                            linear.setVisibility(View.VISIBLE);
                                            layout.setVisibility(View.GONE);
                                            rl1.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.VISIBLE);
                                            prlayout2.setVisibility(View.GONE);
                                            relativeLayout.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.GONE);
                                            prlayout4.setVisibility(View.GONE);
                                            prlayout5.setVisibility(View.GONE);
                                            // Reads only index 0 of time_level, so for status 1
                                            // the list needs at least one entry, or get throws
                                            // IndexOutOfBoundsException inside the listener.
                                            textView1.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            textView2.setText("订单编号：" + data.getSys_order_no());
                                        } else if (data.getO_status() == 2) {
                                            tv.setText("待发货");
                                            linear.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.VISIBLE);
                                            prlayout2.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            relativeLayout.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.GONE);
                                            prlayout4.setVisibility(View.GONE);
                                            prlayout5.setVisibility(View.GONE);
                                            // tv5 to tv10 are filled the same way in every branch
                                            // from status 2 to 7: order time, payment time, total
                                            // price with a currency sign, payment tool, system
                                            // order number and payment order number.
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            tv12.setVisibility(View.GONE);
                                            tv13.setVisibility(View.GONE);
                                        }else if (data.getO_status() == 3){
                                            linear.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            prlayout2.setVisibility(View.VISIBLE);
                                            relativeLayout.setVisibility(View.GONE);
                                            prlayout4.setVisibility(View.GONE);
                                            prlayout5.setVisibility(View.GONE);
                                            tv.setText("已发货" );
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.VISIBLE);
                                            tv11.setText("发货时间：" + data.getTime_level().get(2).getAction_time());
                                            tv12.setVisibility(View.VISIBLE);
                                            tv12.setText("快递：" + data.getExpress_name());
                                            tv13.setVisibility(View.VISIBLE);
                                            tv13.setText("快递单号：" + data.getExpress_no());
                                        }else if (data.getO_status()  == 4){
                                            tv.setText("已完成" );
                                            linear.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            prlayout2.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.VISIBLE);
                                            relativeLayout.setVisibility(View.GONE);
                                            prlayout4.setVisibility(View.GONE);
                                            prlayout5.setVisibility(View.GONE);
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.VISIBLE);
                                            tv11.setText("发货时间：" + data.getTime_level().get(2).getAction_time());
                                            tv12.setVisibility(View.VISIBLE);
                                            tv12.setText("快递：" + data.getExpress_name());
                                            tv13.setVisibility(View.VISIBLE);
                                            tv13.setText("快递单号：" + data.getExpress_no());

                                        } else if (data.getO_status()==5){
                                            tv.setText("处理中" );
                                            linear.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            prlayout2.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.GONE);
                                            prlayout4.setVisibility(View.VISIBLE);
                                            relativeLayout.setVisibility(View.VISIBLE);
                                            prlayout5.setVisibility(View.GONE);
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.VISIBLE);
                                            tv11.setText("发货时间：" + data.getTime_level().get(2).getAction_time());
                                            tv12.setVisibility(View.VISIBLE);
                                            tv12.setText("快递：" + data.getExpress_name());
                                            tv13.setVisibility(View.VISIBLE);
                                            tv13.setText("快递单号：" + data.getExpress_no());
                                            // Completion time and refund trade number do not apply
                                            // while the refund is in progress, so both lines are
                                            // hidden; the refund amount shown is the order total.
                                            tew3.setVisibility(View.GONE);
                                            tew6.setVisibility(View.GONE);
                                            tew.setText("售后服务状态：处理中");
                                            tew1.setText("售后方式：退款");
                                            tew5.setText("退款金额：￥" + data.getTotal_price());
                                            tew2.setText("申请时间：" + data.getTime_level().get(4).getAction_time());
                                            tew8.setText(data.getService_info().getBuyer_cause());
                                        } else if (data.getO_status()==6){
                                            tv.setText("已退款" );
                                            linear.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            prlayout2.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.GONE);
                                            relativeLayout.setVisibility(View.VISIBLE);
                                            prlayout4.setVisibility(View.GONE);
                                            prlayout5.setVisibility(View.VISIBLE);
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.VISIBLE);
                                            tv11.setText("发货时间：" + data.getTime_level().get(2).getAction_time());
                                            tv12.setVisibility(View.VISIBLE);
                                            tv12.setText("快递：" + data.getExpress_name());
                                            tv13.setVisibility(View.VISIBLE);
                                            tv13.setText("快递单号：" + data.getExpress_no());
                                            // These two lines are shown explicitly, so they appear
                                            // whatever visibility the layout gives them.
                                            tew3.setVisibility(View.VISIBLE);
                                            tew6.setVisibility(View.VISIBLE);
                                            tew.setText("售后服务状态：已退款");
                                            tew1.setText("售后方式：退款");
                                            tew2.setText("申请时间：" + data.getTime_level().get(4).getAction_time());
                                            tew3.setText("完成时间：" + data.getTime_level().get(5).getAction_time());
                                            tew5.setText("退款金额：￥" + data.getTotal_price());
                                            tew6.setText("退款交易号：" + data.getService_info().getRollback_pay_order_no());
                                            tew8.setText(data.getService_info().getBuyer_cause());
                                        } else if (data.getO_status() == 7){
                                            tv.setText("退款失败" );
                                            linear.setVisibility(View.GONE);
                                            rl1.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                            prlayout1.setVisibility(View.GONE);
                                            prlayout.setVisibility(View.GONE);
                                            prlayout2.setVisibility(View.GONE);
                                            prlayout3.setVisibility(View.GONE);
                                            relativeLayout.setVisibility(View.GONE);
                                            relativeLayout1.setVisibility(View.VISIBLE);
                                            prlayout5.setVisibility(View.VISIBLE);
                                            tv5.setText("下单时间：" + data.getTime_level().get(0).getAction_time());
                                            tv6.setText("付款时间：" + data.getTime_level().get(1).getAction_time());
                                            tv7.setText("付款金额：￥" + data.getTotal_price());
                                            tv8.setText("付款方式：" + data.getPay_tool());
                                            tv9.setText("付款编号：" + data.getSys_order_no());
                                            tv10.setText("支付宝交易号：" + data.getPay_order_no());
                                            tv11.setVisibility(View.VISIBLE);
                                            tv11.setText("发货时间：" + data.getTime_level().get(2).getAction_time());
                                            tv12.setVisibility(View.VISIBLE);
                                            tv12.setText("快递：" + data.getExpress_name());
                                            tv13.setVisibility(View.VISIBLE);
                                            tv13.setText("快递单号：" + data.getExpress_no());
                                            // The order is crossed over: tewr1 gets the later time
                                            // (index 5) with the service cause under it, and tewr3
                                            // gets the application time (index 4) with the buyer's
                                            // cause under it.
                                            tewr1.setText("处理时间："+data.getTime_level().get(5).getAction_time());
                                            tewr2.setText(data.getService_info().getService_cause());
                                            tewr3.setText("申请时间："+data.getTime_level().get(4).getAction_time());
                                            tewr4.setText(data.getService_info().getBuyer_cause());
                                        }
                                    }
                                    // This runs for every 200 reply once data has been assigned,
                                    // after the status chain. It reads data, which is assigned
                                    // only inside the null check above.
                                    if (data == null) {
                                        return;
                                    }
                                    // Without a product list, no adapter is set and the list view
                                    // stays empty.
                                    if (data.getProduct() != null) {
                                            // XiangAdapter is built with the application context
                                            // and the product list from this reply, and each reply
                                            // replaces the previous adapter.
                                            XiangAdapter adapter = new XiangAdapter(getApplicationContext(), data.getProduct());
                                            listview.setAdapter(adapter);

                                    }
                                    // These fields are filled for every status, including values
                                    // outside 1 to 7 that match no branch. getAddr() must be
                                    // non-null, since name, phone and city are read from it
                                    // without a check.
                                    et.setText(data.getMsg());
                                    // tv1 and tv_pico show the same value with a currency prefix;
                                    // for example, a total_price of 12.5 becomes "￥12.5" in both.
                                    tv1.setText("￥" + data.getTotal_price());
                                    tv2.setText(data.getAddr().getName());
                                    tv4.setText(data.getAddr().getPhone());
                                    tv3.setText(data.getAddr().getCity());
                                    tv_pico.setText("￥" + data.getTotal_price());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or parse failure, only a long toast is shown; the
                                // inflated layout and all fields stay as they were.
                                Toast.makeText(getApplicationContext(), "订单详情加载失败", Toast.LENGTH_LONG).show();
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Builds the request URL from order_id and token with getQuxiaoUrl, posts to
            // QUEREN_URL and parses the reply as AddMall.
            case R.id.queren:
                VolleyRequest.newInstance(IpAddressConstants.getQuxiaoUrl(order_id,token))
                        .newGsonRequest2(Request.Method.POST, IpAddressConstants.QUEREN_URL, AddMall.class,
                                new Response.Listener<AddMall>() {
                                    @Override
                                    public void onResponse(AddMall response) {
                                        // On 200 the button is replaced by tv30, so it cannot be
                                        // tapped a second time. Any other code leaves the button
                                        // in place and shows the server's msg as a toast.
                                        if (response.getCode() == 200) {
                                            queren.setVisibility(View.GONE);
                                            tv30.setVisibility(View.VISIBLE);
                                        }else {
                                            String msg = response.getMsg();
                                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    // A failed request changes nothing on screen, so queren stays
                                    // visible and can be tapped again.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                break;
            // button1, button3 and button10 all run the same delete request through shanchu.
            case R.id.button1:
                shanchu();
                break;
            case R.id.button:
                // Launches PaymentActivity with the same order_id this screen loaded.
                intent = new Intent(getApplicationContext(),PaymentActivity.class);
                intent.putExtra("order_id",order_id);
                // order_type goes out as the string "print", as from the order list and the order
                // screen. The receiver must read it with getStringExtra.
                intent.putExtra("order_type","print");
                startActivity(intent);
                break;
            // button13, button14 and button2 all open CustomerAcitivity with only order_id as an
            // extra.
            case R.id.button13:
                intent = new Intent(getApplicationContext(),CustomerAcitivity.class);
                intent.putExtra("order_id",order_id);
                startActivity(intent);
                break;
            case R.id.button14:
                intent = new Intent(getApplicationContext(),CustomerAcitivity.class);
                intent.putExtra("order_id",order_id);
                startActivity(intent);
                break;
            case R.id.button3:
                shanchu();
                break;
            case R.id.button10:
                shanchu();
                break;
            case R.id.button2:
                intent = new Intent(getApplicationContext(),CustomerAcitivity.class);
                intent.putExtra("order_id",order_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts order_id and token to QUXIAO_URL and parses the reply as AddMall. On code 200 it shows
     * a toast and closes this screen, and any other code keeps the screen open and shows the
     * server's msg.
     */
    private void shanchu() {
        VolleyRequest.newInstance(IpAddressConstants.getQuxiaoUrl(order_id,token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.QUXIAO_URL, AddMall.class,
                        new Response.Listener<AddMall>() {
                            @Override
                            public void onResponse(AddMall response) {
                                if (response.getCode() == 200) {
                                    // The toast uses the application context, so it stays on
                                    // screen after finish() closes this activity.
                                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_LONG).show();
                                    // Closing here returns to whichever screen launched this one,
                                    // since this screen shows an order that has just been deleted.
                                    finish();
                                }else {
                                    String msg = response.getMsg();
                                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            // A failed request shows nothing and leaves the activity open, so the
                            // user can tap the delete button again.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
    }

}
