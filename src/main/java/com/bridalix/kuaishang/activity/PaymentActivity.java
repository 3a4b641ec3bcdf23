/*
 * Lets the user pay an order, identified by the order_id and order_type extras, through WeChat
 * (payRel1) or Alipay (payRel2). Each path first asks the server for signed payment parameters
 * using the token, order id and type, then hands them to the matching SDK. The WeChat path ends
 * with sendReq, and this class handles no WeChat result. The Alipay pay call runs on its own
 * thread, and its result string comes back through mHandler to the main thread, where the status
 * picks the toast and decides whether the screen closes.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.alipay.PayResult;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Alipay;
import com.bridalix.kuaishang.bean.Weixin;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @description：选择支付方式
 */
public class PaymentActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private String order_id;
    /**
     * Created only when the WeChat branch is taken, before the order request, so that the response
     * callback can use it.
     */
    IWXAPI msgApi;
    private SharedPreferences sharedPre1;
    private String token;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The order_type extra, forwarded unchanged to both payment requests.
     */
    private String type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_payment);
        MyApplication.getInstance().addActivity(this);
        title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.payRel1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.payRel2);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("支付方式");
        sharedPre1 = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sharedPre1.getString("token", "");
        Intent intent = getIntent();
        // May be null when the extra is missing, so both payment branches check for null or empty
        // before sending anything.
        order_id = intent.getStringExtra("order_id");
        type = intent.getStringExtra("order_type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.payRel1:
                //微信支付
                if (isWXAppInstalledAndSupported()) {   //判断是否安装了微信
                    msgApi = WXAPIFactory.createWXAPI(PaymentActivity.this, "YOUR_WECHAT_APP_ID", false);
                    if (order_id != null && !"".equals(order_id)) {
                        WeixinCreateOrder();
                    }
                    // The toast appears even when order_id is empty and no request was sent.
                    showShortToast("微信支付");
                } else {
                    showShortToast("请先安装微信！");
                }
                break;
            case R.id.payRel2:
                //支付宝支付

                if (order_id != null && !"".equals(order_id)) {
                    // The thread only issues the Volley request; the pay call itself runs on a
                    // further thread started from the response.
                    new AliPayThread().start();
                }
                showShortToast("支付宝支付");
                break;
        }
    }

    private void WeixinCreateOrder() {
        java.util.Map<String, String> urlPath = IpAddressConstants.getCreatePayment(token, order_id, type);
        VolleyRequest.newInstance(urlPath).newGsonRequest2(Request.Method.POST, IpAddressConstants.WEIXIN_CREATE_URL, Weixin.class, new Response.Listener<Weixin>() {
            @Override
            public void onResponse(Weixin response) {
                // Any other code is ignored, and nothing is shown to the user.
                if (response.getCode() == 200) {
                    Log.i("mtag", "WeixinCreateOrder()请求码：" + response.getCode());
                    PayReq request = new PayReq();
                    // Each field of the server's data is copied into PayReq one to one, and only
                    // the timestamp is converted to a string.
                    request.appId = response.getData().getAppid();
                    request.partnerId = response.getData().getPartnerid();
                    request.prepayId = response.getData().getPrepayid();
                    request.nonceStr = response.getData().getNoncestr();
                    request.timeStamp = String.valueOf(response.getData().getTimestamp());
                    request.packageValue = response.getData().getPackageX();
                    request.sign = response.getData().getSign();
                    request.extData = "app data"; // optional

                    // The app is registered on msgApi just before sendReq, in the same callback.
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    msgApi.sendReq(request);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("mtag", "获取数据失败");
            }
        });
    }

    /**
     * Builds a separate API instance and returns true only when WeChat is both installed and
     * reports support for the API.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(this.getApplicationContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return (api.isWXAppInstalled() && api.isWXAppSupportAPI());
    }

    /**
     * Volley delivers the response on the main thread, which is why the response handler starts
     * yet another thread for PayTask.
     */
    private class AliPayThread extends Thread {
        @Override
        public void run() {
            java.util.Map<String, String> url = IpAddressConstants.getAlipay(token, order_id, type);
            VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.ALIPAY_URL, Alipay.class, new Response.Listener<Alipay>() {
                @Override
                public void onResponse(final Alipay response) {
                    if (response.getCode() == 200) {
                     // The server sends the order string HTML-escaped. &amp; is restored first, so
                     // "a=1&amp;b=&quot;x&quot;" becomes a=1&b="x", and "&amp;quot;" also ends up
                     // as a double quote.
                     final String  payInfo = response.getData()
                             .replace("&amp;", "&")
                             .replace("&quot;", "\"");
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PaymentActivity.this);
                                String result = alipay.pay(payInfo, true);
                                // Carries the raw result string in obj, so handleMessage parses it
                                // on the handler's thread rather than on the pay thread.
                                Message msg=new Message();
                                msg.what=SDK_PAY_FLAG;
                                msg.obj=result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("mtag", "获取数据失败");
                }
            });
        }

    }

    /**
     * Created with the activity, so it is bound to the main looper and can show toasts and call
     * finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string into status and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();//获取订单详情
                    String resultStatus = payResult.getResultStatus();//交易状态
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on 9000; 8000 and every other status keep it open
                        // so the user can try again.
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因未知，等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever obj holds after the fixed prefix.
                    Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除所有的callback和消息
        mHandler.removeCallbacksAndMessages(null);
    }
}
