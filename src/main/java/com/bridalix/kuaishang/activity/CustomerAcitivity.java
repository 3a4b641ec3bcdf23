/*
 * Shows a refund (after-sales) screen for one order. It reads the order id from the launching
 * intent and the saved login token, posts them to fetch the order details, and fills six labels
 * from the reply. Pressing the button posts the same order id and token, together with the typed
 * reason, as a refund request and shows the result in a toast. The order_id and token fields are
 * set in initData and read later by onClick, so the refund request depends on initData having run
 * first.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.XiangBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

/*
* 退款申请界面
* */
public class CustomerAcitivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private Button button;
    private EditText et;
    /**
     * Order id from the launching intent; it is sent with both the details request and the refund
     * request.
     */
    private String order_id;
    /**
     * Login token read from the login_token preferences, or an empty string when none was saved.
     */
    private String token;
    private TextView text1,text2,text3,text4,text5,text6;
    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, otherwise each lookup
        // returns null.
        setContentView(R.layout.activity_customer);
        // Registers this screen in the activity list held by MyApplication.
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        et = (EditText) findViewById(R.id.et);
        button = (Button) findViewById(R.id.button);
    }

    @Override
    protected void initListener() {
        // Both views share onClick below, which tells them apart by view id.
        title_back.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("售后服务");
        order_id = getIntent().getStringExtra("order_id");
        SharedPreferences spf = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = spf.getString("token", "");
//请求数据
        VolleyRequest req = VolleyRequest.newInstance(IpAddressConstants.getXiangqingUrl(order_id, token));
        req.newGsonRequest2(Request.Method.POST, IpAddressConstants.XIANGQING_URL, XiangBean.class, new Response.Listener<XiangBean>() {
            @Override
            public void onResponse(XiangBean response) {
                // Only a code of 200 fills the labels; any other code leaves them as the layout
                // set them.
                if(response.getCode()==200){
                    text1.setText("订单编号："+response.getData().getSys_order_no());
                    text2.setText("交易号："+response.getData().getPay_order_no());
                    text3.setText("付款金额："+response.getData().getTotal_price());
                    text4.setText("付款方式："+response.getData().getPay_tool());
                    text5.setText("售后方式：退款");
                    // The refund amount shown is the same total price as the payment, so the
                    // screen always presents a full refund.
                    text6.setText("退款金额："+response.getData().getTotal_price());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                // The reason is sent exactly as typed, so an empty field sends an empty string.
                String reason= et.getText().toString();
                //请求数据
              VolleyRequest  request = VolleyRequest.newInstance(IpAddressConstants.getRefundUrl(order_id, token, reason));
                request.newGsonRequest2(Request.Method.POST, IpAddressConstants.REFUND_URL, AddMall.class, new Response.Listener<AddMall>() {
                    @Override
                    public void onResponse(AddMall response) {
                        // A code of 200 counts as success; for any other code the server's msg
                        // field is shown instead.
                        if(response.getCode()==200){
                        showShortToast("申请成功");
                        }else {
                            String msg = response.getMsg();
                            showShortToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This runs when no parsed reply arrives, and shows a fixed network-error
                        // toast.
                        showShortToast("申请失败，请检查网络后重试");
                    }
                });
                break;
        }
    }
}
