/*
 * Lets a logged-in user pay for an advertising slot by WeChat Pay or Alipay. The slot's position,
 * prices, end date and id arrive as intent extras. initView, initListener and initData set up the
 * screen; the two payment rows toggle isFlag, and the three tv_ options set flag, which is sent
 * with the order. Tapping bt_buy makes createAdvOrder create an ad order on the server and save
 * its id in the field and in the MyBuyAdvItemActivity preferences. Depending on payFlag it then
 * starts AliPayThread or calls WeixinCreateOrder. Alipay results return to the main thread through
 * mHandler, and the WeChat request is handed to the WeChat app through msgApi.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.alipay.AlipayConfig;
import com.bridalix.kuaishang.alipay.PayResult;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Alipay;
import com.bridalix.kuaishang.bean.Weixin;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：广告购买
 */
public class MyBuyAdvItemActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private ImageView img1, img2;
    /**
     * False means WeChat Pay (payRel1) and true means Alipay (payRel2); it starts false, so WeChat
     * is used if no payment row has been tapped.
     */
    private Boolean isFlag = false;
    private Button btBuy, endTime, starTime;
    private String token, price_id;
    /**
     * Id of the ad order returned by createAdvOrder; it is null until first set and is reset to ""
     * by the option taps and by payRel1, so that bt_buy creates a new order.
     */
    private String adv_order_id;
    private TextView position, price, priceMonth;
    /**
     * sharedPre carries the order id from createAdvOrder to the payment requests; sharedPre1 is
     * the login store, read only for the token.
     */
    private SharedPreferences sharedPre, sharedPre1;
    private SharedPreferences.Editor editor;
    private TimeCount time;
    private TextView tv_wx, tv_pt, tv_zz;

    /**
     * Message codes for mHandler; SDK_PAY_FLAG carries the Alipay result string as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    protected void initView() {
        setContentView(R.layout.activity_pay_item);

        MyApplication.getInstance().addActivity(this);

        title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_pt = (TextView) findViewById(R.id.tv_pt);
        tv_zz = (TextView) findViewById(R.id.tv_zz);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.payRel1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.payRel2);
        img1 = (ImageView) findViewById(R.id.check1);
        img2 = (ImageView) findViewById(R.id.check2);
        btBuy = (Button) findViewById(R.id.bt_buy);
        position = (TextView) findViewById(R.id.tv_position);
        price = (TextView) findViewById(R.id.tv_price);
        priceMonth = (TextView) findViewById(R.id.tv_price_month);
        starTime = (Button) findViewById(R.id.start_day);
        endTime = (Button) findViewById(R.id.end_day);
    }

    protected void initListener() {
        back.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        btBuy.setOnClickListener(this);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置图片大小
                Drawable dra = getResources().getDrawable(R.mipmap.xuan1);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set first; right is the minimum height and bottom the minimum width.
                dra.setBounds(0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
                //左边图片
                tv_wx.setCompoundDrawables(dra, null, null, null);
                // Option 0 is sent as "0" by createAdvOrder; clearing the id makes the next WeChat
                // purchase create a new order with this option rather than paying the old one.
                flag = 0;
                adv_order_id = "";
                // The other two options get the unselected image, so only the tapped one shows as
                // chosen.
                Drawable dra1 = getResources().getDrawable(R.mipmap.xuan);
                dra1.setBounds(0, 0, dra1.getMinimumHeight(), dra1.getMinimumWidth());
                tv_pt.setCompoundDrawables(dra1, null, null, null);

                Drawable dra2 = getResources().getDrawable(R.mipmap.xuan);
                dra2.setBounds(0, 0, dra2.getMinimumHeight(), dra2.getMinimumWidth());
                tv_zz.setCompoundDrawables(dra2, null, null, null);
            }
        });
        tv_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置图片大小
                Drawable dra = getResources().getDrawable(R.mipmap.xuan1);
                dra.setBounds(0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
                //左边图片
                tv_pt.setCompoundDrawables(dra, null, null, null);

                Drawable dra1 = getResources().getDrawable(R.mipmap.xuan);
                dra1.setBounds(0, 0, dra1.getMinimumHeight(), dra1.getMinimumWidth());
                tv_zz.setCompoundDrawables(dra1, null, null, null);
                Drawable dra2 = getResources().getDrawable(R.mipmap.xuan);
                dra2.setBounds(0, 0, dra2.getMinimumHeight(), dra2.getMinimumWidth());
                tv_wx.setCompoundDrawables(dra2, null, null, null);
                // Option 1, sent as "1" with the next order.
                flag = 1;
                adv_order_id = "";
            }
        });
        tv_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置图片大小
                Drawable dra = getResources().getDrawable(R.mipmap.xuan1);
                dra.setBounds(0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
                //左边图片
                tv_zz.setCompoundDrawables(dra, null, null, null);
                Drawable dra1 = getResources().getDrawable(R.mipmap.xuan);
                dra1.setBounds(0, 0, dra1.getMinimumHeight(), dra1.getMinimumWidth());
                tv_wx.setCompoundDrawables(dra1, null, null, null);
                Drawable dra2 = getResources().getDrawable(R.mipmap.xuan);
                dra2.setBounds(0, 0, dra2.getMinimumHeight(), dra2.getMinimumWidth());
                tv_pt.setCompoundDrawables(dra2, null, null, null);
                // Option 2, sent as "2" with the next order.
                flag = 2;
                adv_order_id = "";
            }
        });
    }

    protected void initData() {
        // The editor is kept in a field for the commits in onClick and createAdvOrder.
        sharedPre = getSharedPreferences("MyBuyAdvItemActivity", MODE_PRIVATE);
        editor = sharedPre.edit();
        sharedPre1 = getSharedPreferences("login_token", MODE_PRIVATE);
        // Gives "" when no token is saved; the value is sent unchanged with every request.
        token = sharedPre1.getString("token", "");
        title.setText("购买");
        Intent intent = getIntent();
        if (intent != null) {
            String pos = intent.getStringExtra("position");
            String moth = intent.getStringExtra("price");
            // The "price" extra is shown in priceMonth and the "month_price" extra in price.
            String mPrice = intent.getStringExtra("month_price");
            String end = intent.getStringExtra("end");
            price_id = intent.getStringExtra("id");
            position.setText(pos);
            priceMonth.setText(moth);
            price.setText(mPrice);
            // The start date is always today in the device's default time zone, as four-digit
            // year, month and day joined by hyphens; the end date is the "end" extra unchanged.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = dateFormat.format(new Date(System.currentTimeMillis()));
            starTime.setText(date);
            endTime.setText(end);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.payRel1:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.INVISIBLE);
                isFlag = false;
                // Clears the order id whenever the payment method changes, in the field (which
                // bt_buy checks) as in the preferences (which WeixinCreateOrder and AliPayThread read).
                adv_order_id = "";
                editor.putString("adv_order_id", "");
                editor.commit();

                break;
            case R.id.payRel2:
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.VISIBLE);
                isFlag = true;
                // Only the stored id is cleared here, not the field; the Alipay branch of bt_buy
                // always calls createAdvOrder, so the field's old value is not reused on that
                // path.
                editor.putString("adv_order_id", "");
                editor.commit();
                break;
            case R.id.bt_buy:
                // Each tap starts a new 3000 ms timer with 1000 ms ticks, which keeps the button
                // disabled for about three seconds whatever the requests return.
                time = new TimeCount(3000, 1000);
                time.start();
                if (!isFlag) {
                    if (isWXAppInstalledAndSupported()) {
                        // msgApi is assigned here, before createAdvOrder or WeixinCreateOrder can
                        // reach it on the WeChat path.
                        msgApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
                        //判断是否存在adv_order_id
                        if (adv_order_id == null || "".equals(adv_order_id)) {
                            // With no id (null at first, "" after a reset) an order is created
                            // first, and payFlag "2" makes createAdvOrder continue to
                            // WeixinCreateOrder; otherwise the saved order is paid again.
                            payFlag = "2";
                            createAdvOrder();
                        } else {
                            //存在，发送
                            WeixinCreateOrder();
                        }
                        // Shown right away, before either request has answered.
                        showShortToast("微信支付");
                    } else {
                        showShortToast("请先安装微信！");
                    }

                } else {
                    // Alipay always creates a new order; payFlag "1" makes createAdvOrder start
                    // AliPayThread.
                    payFlag = "1";
                    createAdvOrder();
                }
                break;
        }
    }

    /**
     * 支付宝
     */
    private int flag = 0;
    /**
     * Set by bt_buy just before createAdvOrder and read in its response to choose the next step;
     * "" until the first purchase.
     */
    private String payFlag = "";
    /**
     * Created with the activity on the main thread, so it brings the Alipay result from the pay
     * thread back there for toasts and finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyBuyAdvItemActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(MyBuyAdvItemActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(MyBuyAdvItemActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is joined to the text as a string.
                    Toast.makeText(MyBuyAdvItemActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends the stored order id with type "adv" to ALIPAY_URL for a signed order string, then
     * passes it to the Alipay SDK.
     */
    private class AliPayThread extends Thread {
        @Override
        public void run() {
            // Reads the id from preferences, where createAdvOrder committed it before starting
            // this thread.
            adv_order_id = sharedPre.getString("adv_order_id", "");
            VolleyRequest.newInstance(IpAddressConstants.getAlipay(token, adv_order_id, "adv")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ALIPAY_URL, Alipay.class,
                    new Response.Listener<Alipay>() {
                        @Override
                        public void onResponse(Alipay response) {
                            if (response.getCode() == 200) {
                                // The signed string goes into the static AlipayConfig.SIGN, which
                                // every reader of that field shares.
                                AlipayConfig.SIGN = response.getData();
                                //还原转义的HTML实体
                                AlipayConfig.SIGN = AlipayConfig.SIGN.replace("&amp;", "&");
                                AlipayConfig.SIGN = AlipayConfig.SIGN.replace("&quot;", "\"");
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(MyBuyAdvItemActivity.this);
                                        // PayTask.pay blocks until the Alipay flow ends, which is
                                        // why it runs on its own thread rather than in the
                                        // response listener.
                                        String result = alipay.pay(AlipayConfig.SIGN, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result returns through mHandler, so views are
                                        // touched only on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; the user sees no message, and the button comes
                    // back when the timer ends.
                    Log.i("mtag", "获取数据失败");
                }
            });
        }
    }

    /**
     * 微信支付
     **/
    IWXAPI msgApi;

    /*调用微信*/
    private boolean isWXAppInstalledAndSupported() {
        // A local client with a null app id, separate from the msgApi field, used only for this
        // check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        msgApi.registerApp(WEIXIN_APP_ID);
        // True only when the app is installed and also supports the API.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

    private void createAdvOrder() {
        // Sends token, Constant.CITY, price_id and flag as text to CREATE_ADV_ORDER_URL; the reply
        // is parsed as an Alipay bean whose data is the new order id.
        VolleyRequest.newInstance(IpAddressConstants.getCreateAdvOrder(token, Constant.CITY, price_id, flag + "")).newGsonRequest2(Request.Method.POST,
                IpAddressConstants.CREATE_ADV_ORDER_URL, Alipay.class, new Response.Listener<Alipay>() {
                    @Override
                    public void onResponse(Alipay response) {
                        if (response.getCode() == 200) {
                            adv_order_id = response.getData();
                            // commit writes synchronously, so the id is in preferences before
                            // AliPayThread or WeixinCreateOrder reads it.
                            editor.putString("adv_order_id", adv_order_id);
                            editor.commit();
                            // Reached only for code 200; other codes start no payment and only
                            // reach the log below.
                            if ("1".equals(payFlag)) {
                                AliPayThread aliPayThread = new AliPayThread();
                                aliPayThread.start();
                            } else if ("2".equals(payFlag)) {
                                WeixinCreateOrder();
                            }
                        }
                        // Logs every response, failed ones included.
                        Log.i("mtag", "createAdvOrder()请求码：" + response.getData() + "----------" + price.getText().toString().trim() + "----" + price_id);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("mtag", "获取数据失败");
            }
        });


    }

    /**
     * 订单
     */
    private void WeixinCreateOrder() {
        // Reads the id from preferences. A payment-method change clears it there and in the
        // field, so bt_buy creates a new order before this runs.
        adv_order_id = sharedPre.getString("adv_order_id", "");
        // Requests the WeChat prepay parameters for the stored order with type "adv".
        VolleyRequest.newInstance(IpAddressConstants.getCreatePayment(token, adv_order_id, "adv")).newGsonRequest2(Request.Method.POST,
                IpAddressConstants.WEIXIN_CREATE_URL, Weixin.class, new Response.Listener<Weixin>() {
                    @Override
                    public void onResponse(Weixin response) {
                        if (response.getCode() == 200) {
                            Log.i("mtag", "WeixinCreateOrder()请求码：" + response.getCode());
                            // Each PayReq field is copied from the server data; the timestamp is
                            // turned into text because PayReq holds it as a string.
                            PayReq req = new PayReq();
                            req.appId = response.getData().getAppid();
                            req.partnerId = response.getData().getPartnerid();
                            req.prepayId = response.getData().getPrepayid();
                            req.nonceStr = response.getData().getNoncestr();
                            req.timeStamp = String.valueOf(response.getData().getTimestamp());
                            req.packageValue = response.getData().getPackageX();
                            req.sign = response.getData().getSign();
                            req.extData = "app data"; // optional
                            // Uses the msgApi field from bt_buy's WeChat branch; sendReq hands the
                            // request to the WeChat app, and nothing in this class receives the
                            // payment outcome.
                            msgApi.registerApp(WEIXIN_APP_ID);
                            msgApi.sendReq(req);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As for Alipay, a failed request is only logged.
                Log.i("mtag", "获取数据失败");
            }
        });


    }

    /**
     * Holds bt_buy disabled and grey from the first tick until it finishes, then makes it
     * clickable again with the red background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btBuy.setClickable(false);
            btBuy.setBackgroundResource(R.color.grey);
        }

        @Override
        public void onFinish() {
            btBuy.setClickable(true);
            btBuy.setBackgroundResource(R.color.appRed);
        }
    }
}
