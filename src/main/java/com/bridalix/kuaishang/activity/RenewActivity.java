/*
 * Renews an advertising order, whose id arrives as the "order_id" extra, and pays for it through
 * WeChat or Alipay. initData loads the order's placement and price rows; tapping a row sets ap_id,
 * the three text options set flag, and the two pay rows set isFlag. Pressing buy calls
 * createAdvOrder, which sends token, id, ap_id and flag, stores the returned order id in the
 * "MyBuyAdvItemActivity" preferences, and then, by payFlag, starts either AliPayThread or
 * WeixinCreateOrder; both read that id back from preferences. The Alipay result returns to
 * mHandler as an SDK_PAY_FLAG message, and the WeChat result is not received in this class.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.XuFeiAdapter;
import com.bridalix.kuaishang.alipay.AlipayConfig;
import com.bridalix.kuaishang.alipay.PayResult;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Alipay;
import com.bridalix.kuaishang.bean.Weixin;
import com.bridalix.kuaishang.bean.XuFeiBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 续费
 */
public class RenewActivity extends BaseActivity {

    private ImageView title_back,img1,img2;

    private TextView titleName,text_renew,text_pice,text_time,tv_wx,tv_pt,tv_zz;

    private ListView listview;

    private XuFeiAdapter adapter;
    private SharedPreferences sharedPre;
    private SharedPreferences.Editor editor;
    /**
     * Order being renewed, from the "order_id" extra; null when the extra is absent.
     */
    private String id;
    private RelativeLayout relativeLayout1,relativeLayout2;
    /**
     * Chosen channel: false (the default, set by payRel1) leads to WeChat, and true (payRel2)
     * leads to Alipay.
     */
    private Boolean isFlag=false;

    private Button btBuy;
    /**
     * Set in onClick just before createAdvOrder: "1" runs the Alipay step, "2" the WeChat step.
     */
    private String payFlag;
    private String token;
    /**
     * Renewal order id returned by createAdvOrder; also kept in preferences, where both payment
     * steps read it.
     */
    private String adv_order_id;
    /**
     * Price row to renew; the first row after loading, then whichever row is tapped; null until a
     * load succeeds.
     */
    private String ap_id;
    /**
     * 0, 1 or 2, set by tapping tv_wx, tv_pt or tv_zz; it starts at 0, matching tv_wx, and is sent
     * as a string with the order.
     */
    private int flag=0;

    /**
     * Message code for the Alipay result; this class sends no SDK_CHECK_FLAG message, although
     * handleMessage has a case for it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created in onClick only when WeChat is chosen and installed; WeixinCreateOrder uses it to
     * send the pay request.
     */
    IWXAPI msgApi;
    private TimeCount time;

    /**
     * Bound to the thread that creates the activity, so the result posted from the pay thread is
     * handled there and can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RenewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus,"8000")) {
                        Toast.makeText(RenewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(RenewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(RenewActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void initView() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_renew);
        titleName= (TextView) findViewById(R.id.titleName);
        title_back= (ImageView) findViewById(R.id.title_back);
        text_renew= (TextView) findViewById(R.id.text_renew);
        listview= (ListView) findViewById(R.id.listview);
        text_pice= (TextView) findViewById(R.id.text_pice);
        text_time= (TextView) findViewById(R.id.text_time);
        tv_wx= (TextView) findViewById(R.id.tv_wx);
        tv_pt= (TextView) findViewById(R.id.tv_pt);
        tv_zz= (TextView) findViewById(R.id.tv_zz);
        img1= (ImageView) findViewById(R.id.check1);
        img2= (ImageView) findViewById(R.id.check2);
        btBuy= (Button) findViewById(R.id.bt_buy);

        relativeLayout1=(RelativeLayout) findViewById(R.id.payRel1);
        relativeLayout2=(RelativeLayout) findViewById(R.id.payRel2);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the tapped option the xuan1 icon and the other two the xuan icon, then
                // records the choice in flag; the other two listeners do the same for their own
                // option.
                Drawable drawable= getResources().getDrawable(R.mipmap.xuan1);
                drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
                tv_wx.setCompoundDrawables(drawable, null, null, null);
                flag=0;
                Drawable drawable1= getResources().getDrawable(R.mipmap.xuan);
                drawable1.setBounds(0, 0, drawable1.getMinimumHeight(), drawable1.getMinimumWidth());
                tv_pt.setCompoundDrawables(drawable1, null, null, null);
                Drawable drawable2= getResources().getDrawable(R.mipmap.xuan);
                drawable2.setBounds(0, 0, drawable2.getMinimumHeight(), drawable2.getMinimumWidth());
                tv_zz.setCompoundDrawables(drawable2, null, null, null);
            }
        });
        tv_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable= getResources().getDrawable(R.mipmap.xuan1);
                drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
                tv_pt.setCompoundDrawables(drawable, null, null, null);
                Drawable drawable1= getResources().getDrawable(R.mipmap.xuan);
                drawable1.setBounds(0, 0, drawable1.getMinimumHeight(), drawable1.getMinimumWidth());
                tv_zz.setCompoundDrawables(drawable1, null, null, null);
                Drawable drawable2= getResources().getDrawable(R.mipmap.xuan);
                drawable2.setBounds(0, 0, drawable2.getMinimumHeight(), drawable2.getMinimumWidth());
                tv_wx.setCompoundDrawables(drawable2, null, null, null);
                flag=1;
            }
        });
        tv_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable= getResources().getDrawable(R.mipmap.xuan1);
                drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
                tv_zz.setCompoundDrawables(drawable, null, null, null);
                Drawable drawable1= getResources().getDrawable(R.mipmap.xuan);
                drawable1.setBounds(0, 0, drawable1.getMinimumHeight(), drawable1.getMinimumWidth());
                tv_wx.setCompoundDrawables(drawable1, null, null, null);
                Drawable drawable2= getResources().getDrawable(R.mipmap.xuan);
                drawable2.setBounds(0, 0, drawable2.getMinimumHeight(), drawable2.getMinimumWidth());
                tv_pt.setCompoundDrawables(drawable2, null, null, null);
                flag=2;
            }
        });
        btBuy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("续费");
        // The editor is kept so the order id can be written here and cleared when the channel
        // changes.
        sharedPre=getSharedPreferences("MyBuyAdvItemActivity", MODE_PRIVATE);
        editor=sharedPre.edit();

        SharedPreferences tk = getSharedPreferences("login_token", MODE_PRIVATE);
        token = tk.getString("token", "");
        Intent intent = getIntent();
        id = intent.getStringExtra("order_id");
        VolleyRequest.newInstance(IpAddressConstants.getXiangqingUrl(id,token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.XUFEI_URL, XuFeiBean.class, new Response.Listener<XuFeiBean>() {
                    @Override
                    public void onResponse(final XuFeiBean response) {
                        if(response.getCode()==200){
                            // Show places "1", "2" and "3" each map to a label; any other value
                            // leaves the text as it was.
                            if(response.getData().getShow_place().equals("1")){
                                text_renew.setText("首页滚动屏幕");
                            }else if(response.getData().getShow_place().equals("2")){
                                text_renew.setText("内屏列表展示");
                            }else if(response.getData().getShow_place().equals("3")){
                                text_renew.setText("首页精品专线");
                            }

                            // The first row is preselected: its price, period and ap_id are shown
                            // and stored before any tap.
                            if(response.getData().getPrice_list()!=null){
                                adapter=new XuFeiAdapter(getApplicationContext(),response.getData().getPrice_list());
                                listview.setAdapter(adapter);
                                text_pice.setText(response.getData().getPrice_list().get(0).getMonth_price());
                                text_time.setText("起  "+response.getData().getPrice_list().get(0).getStart()+"  止  "+response.getData().getPrice_list().get(0).getEnd());
                                ap_id=response.getData().getPrice_list().get(0).getAp_id();
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        adapter.clearSelection(position);
                                        adapter.notifyDataSetChanged();
                                        // ap_id follows the tapped row, so the next order renews
                                        // that row; the price and period texts are updated to
                                        // match.
                                        ap_id=response.getData().getPrice_list().get(position).getAp_id();
                                        text_pice.setText(response.getData().getPrice_list().get(position).getMonth_price());
                                        text_time.setText("起  "+response.getData().getPrice_list().get(position).getStart()+"  止  "+response.getData().getPrice_list().get(position).getEnd());
                                    }
                                });
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    /**
     * Returns true only when WeChat is installed and supports its API.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        String appId = "YOUR_WX_APP_ID";
        wxApi.registerApp(appId);
        boolean bIsWXAppInstalledAndSupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
        return bIsWXAppInstalledAndSupported;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_buy:
                // CountDownTimer ticks once at start and then each second, so the button turns
                // grey and unclickable at once and is re-enabled about 3000 ms later, after ticks
                // near 0, 1000 and 2000 ms.
                time=new TimeCount(3000,1000);
                time.start();
                // isFlag false leads to WeChat, which first checks that the app is present.
                if(!isFlag){
                    if(isWXAppInstalledAndSupported()){
                        msgApi= WXAPIFactory.createWXAPI(this,  "YOUR_WX_APP_ID",false);
                        payFlag="2";
                        createAdvOrder();
                    }else{
                        showShortToast("请先安装微信！");
                        // No order is created; the 3-second button lock started above still runs.
                        return;
                    }

                }else{
                    payFlag="1";
                    createAdvOrder();
                }

                break;
            case R.id.payRel1:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.INVISIBLE);
                isFlag=false;
                // Switching channel clears the stored order id; createAdvOrder writes a new one
                // before either payment step reads it.
                editor.putString("adv_order_id","");
                editor.commit();
                break;
            case R.id.payRel2:
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.VISIBLE);
                isFlag=true;
                editor.putString("adv_order_id","");
                editor.commit();
                break;
        }
    }

    /**
     * 微信支付
     */
    private void WeixinCreateOrder() {

        // Reads the order id that createAdvOrder just committed.
        adv_order_id=sharedPre.getString("adv_order_id","");

        // The token, order id and "renew_adv" ask the server for WeChat payment fields for the
        // renewal order.
        VolleyRequest.newInstance(IpAddressConstants.getCreatePayment(token,adv_order_id,"renew_adv"))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.WEIXIN_RENEW_URL, Weixin.class, new Response.Listener<Weixin>() {
                    @Override
                    public void onResponse(Weixin response) {
                        if(response.getCode()==200){
                            Log.i("mtag", "WeixinCreateOrder()请求码："+response.getCode());
                            // Each PayReq field is copied from the server reply; the timestamp is
                            // turned into a string, and extData is a fixed value.
                            PayReq request = new PayReq();
                            request.appId =response.getData().getAppid();
                            request.partnerId =response.getData().getPartnerid();
                            request.prepayId =response.getData().getPrepayid();
                            request.nonceStr = response.getData().getNoncestr();
                            request.timeStamp =String.valueOf(response.getData().getTimestamp());
                            request.packageValue =response.getData().getPackageX();
                            request.sign =response.getData().getSign();
                            request.extData ="app data";
                            msgApi.registerApp("YOUR_WX_APP_ID");
                            // sendReq hands the request to the WeChat app; this method gets no
                            // payment result back.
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
     * Creates the renewal order from the token, the order id, the chosen ap_id and flag as text,
     * so flag 2 becomes "2". On code 200 the new order id is committed to preferences before the
     * payment step runs, because that step reads it from there. Any other code, or a network
     * error, ends the flow with no message to the user.
     */
    private void createAdvOrder() {
        VolleyRequest.newInstance(IpAddressConstants.getXuFeiOrder(token,id,ap_id,flag+""))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.XUFEI_ORDER_URL, Alipay.class, new Response.Listener<Alipay>() {
                    @Override
                    public void onResponse(Alipay response) {
                        if(response.getCode()==200) {
                            adv_order_id=response.getData();
                           editor.putString("adv_order_id",adv_order_id);
                            editor.commit();
                            // payFlag was set in onClick just before this call; any value other
                            // than "1" or "2" starts no payment.
                            if ("1".equals(payFlag)) {
                                new AliPayThread().start();
                            } else if ("2".equals(payFlag)) {
                                WeixinCreateOrder();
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


    /**
     * Locks the buy button while counting down and unlocks it when the count ends, which blocks
     * repeated presses for a few seconds.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btBuy.setClickable(true);
            btBuy.setBackgroundResource(R.color.appRed);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btBuy.setClickable(false);
            btBuy.setBackgroundResource(R.color.grey);
        }
    }

    /**
     * Reads the stored order id and asks the server for a signed Alipay order string; on code 200
     * it runs PayTask on a new thread and posts the raw result to mHandler.
     */
    private class AliPayThread extends Thread{
        @Override
        public void run() {
            adv_order_id = sharedPre.getString("adv_order_id", "");
        VolleyRequest.newInstance(IpAddressConstants.getAlipay(token, adv_order_id, "renew_adv"))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.ALIPAY_URL, Alipay.class, new Response.Listener<Alipay>() {
                    @Override
                    public void onResponse(Alipay response) {
                        if(response.getCode()==200){
                            // The order string is kept in the static AlipayConfig.SIGN, which the
                            // pay runnable then reads.
                            AlipayConfig.SIGN=response.getData();
                            // The server returns the order string with &amp; and &quot; entities,
                            // which are turned back into & and " before it is passed to PayTask.
                            AlipayConfig.SIGN=AlipayConfig.SIGN.replace("&amp;","&");
                            AlipayConfig.SIGN=AlipayConfig.SIGN.replace("&quot;","\"");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(RenewActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(AlipayConfig.SIGN, true);
                                    // The result goes back as an SDK_PAY_FLAG message so
                                    // handleMessage can show the outcome and close the activity on
                                    // success.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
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
                        Log.i("mtag", "获取数据失败");
                    }
                });
        }
    }
}
