/*
 * Links another phone account to the logged-in user. initData loads the saved token and phone from
 * the "login_token" preferences. The send button requests a verification code for that stored
 * phone, one image button checks whether the number typed in et_binding1 is available, and the
 * other submits that number with the code and a password typed twice. Server replies with code 200
 * count as success. Replies to the send-code and bind requests are routed through the Handler,
 * which shows toasts, finishes the screen or starts a 60-second countdown that disables the send
 * button.
 */
package com.bridalix.kuaishang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;

/**
 * 绑定手机界面
 */

public class BindingActivity extends BaseActivity {
    private TextView titleName;
    private ImageView title_back;
    private TextView tv_binding;
    private EditText et_binding;
    private EditText et_binding1;
    private ImageView button_binding;
    private EditText et_binding2;
    private EditText tv_binding2;
    private ImageView button;
    private Button sendYZM;
    /**
     * Server error text copied from a failed reply just before message 1 is sent, then read by the
     * handler to build its toast.
     */
    private String message;
    /**
     * Countdown for the send button; a new one is created on each successful send, and the current
     * one is cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Login token from preferences, or an empty string if none was saved; it is passed with every
     * request.
     */
    private String token;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("绑定成功！");
                    finish();
                    break;
                case 1:
                    showShortToast(message);
                    break;
                case 2:
                    time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                    time.start();// 开始计时
                    break;
            }

        }

        ;
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_binding);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        et_binding = (EditText) findViewById(R.id.et_binding);
        et_binding1 = (EditText) findViewById(R.id.et_binding1);
        et_binding2 = (EditText) findViewById(R.id.et_binding2);
        tv_binding2 = (EditText) findViewById(R.id.tv_binding2);
        sendYZM = (Button) findViewById(R.id.sendYZM);
        button_binding = (ImageView) findViewById(R.id.button_binding);
        button = (ImageView) findViewById(R.id.button);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button_binding.setOnClickListener(this);
        button.setOnClickListener(this);
        // Code sending goes through NoDoubleClickListener rather than the shared onClick.
        sendYZM.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                submitOrder();
            }
        });
    }

    /**
     * Requests a verification code for the phone shown in tv_binding, which initData fills from
     * preferences, so this number never comes from the edit fields. On code 200, message 2 starts
     * the countdown; any other code stores the server text and sends message 1; a network failure
     * shows a toast directly.
     */
    private void submitOrder() {
        String phone = tv_binding.getText().toString();
        VolleyRequest.newInstance(IpAddressConstants.getSSM(phone, "3", token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.REGISTER_SENDMSG_URL, AddMall.class, new Response.Listener<AddMall>() {
                    @Override
                    public void onResponse(AddMall response) {
                        if (response.getCode() == 200) {
                            handler.sendEmptyMessage(2);
                        } else {
                            // Set before sending message 1 so the handler reads this reply's text.
                            message = response.getMsg().toString();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showShortToast("验证码发送失败，请检查网络后重试");
                    }
                });
    }


    @Override
    protected void initData() {
        titleName.setText("关联账号");
        SharedPreferences sharedPreferences = BindingActivity.this.getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty string, so token and the shown phone are never null
        // here.
        token = sharedPreferences.getString("token", "");
        tv_binding.setText(sharedPreferences.getString("phone", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.button_binding:
                // The number is checked with isMobileNO before any request; an invalid one shows a
                // dialog and returns without contacting the server.
                if (!isMobileNO(et_binding1.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BindingActivity.this);
                    builder.setTitle("标题");
                    builder.setPositiveButton("确定", null);
                    builder.setMessage("请输入正确的手机号码");
                    builder.show();
                    return;
                }
                // The availability check trims the number, and its outcome (success or the
                // server's message) is shown in a dialog from the callback itself; a network error
                // shows nothing.
                VolleyRequest.newInstance(IpAddressConstants.getTesting(et_binding1.getText().toString().trim(), token))
                        .newGsonRequest2(Request.Method.POST, IpAddressConstants.TESTING_URL, AddMall.class, new Response.Listener<AddMall>() {
                    @Override
                    public void onResponse(AddMall response) {
                        if (response.getCode() == 200) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BindingActivity.this);
                            builder.setTitle("标题");
                            builder.setPositiveButton("确定", null);
                            builder.setMessage("检测帐号可用！");
                            builder.show();

                        } else {
                            String msg = response.getMsg().toString();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BindingActivity.this);
                            builder.setTitle("标题");
                            builder.setPositiveButton("确定", null);
                            builder.setMessage(msg);
                            builder.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                break;
            case R.id.button:
                String phone = et_binding1.getText().toString();
                String code = et_binding.getText().toString();
                String password = tv_binding2.getText().toString();
                String password1 = et_binding2.getText().toString();
                // The bind request is sent only when both password fields match, so "abc" and
                // "abd" stop here with a toast. On code 200, message 0 shows success and finishes
                // the activity.
                if (password.equals(password1)) {
                    VolleyRequest.newInstance(IpAddressConstants.getBinding(phone, password, code, token))
                            .newGsonRequest2(Request.Method.POST, IpAddressConstants.BINDING, AddMall.class, new Response.Listener<AddMall>() {
                        @Override
                        public void onResponse(AddMall response) {
                            if (response.getCode() == 200) {
                                handler.sendEmptyMessage(0);
                            } else {
                                message = response.getMsg().toString();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showShortToast("绑定失败，请检查网络后重试");
                        }
                    });
                } else {
                    showShortToast("两次输入的密码不一致!");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating sendYZM after the screen is gone; time
        // stays null if no code was ever sent.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Shows the remaining seconds on the send button and keeps it unclickable until the
         * countdown ends, then re-enables it with the retry label.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            sendYZM.setText("重新获取");
            sendYZM.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendYZM.setClickable(false);
            // Integer division drops the fraction, so 59,400 ms left shows "59 s".
            sendYZM.setText(millisUntilFinished / 1000 + " s");
        }
    }

    /**
     * Accepts exactly 11 digits whose first is 1 and second is 3, 5 or 8, with no spaces or
     * prefix: "13812345678" passes, while "17012345678" and "+8613812345678" fail. Null or empty
     * input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles
                    .matches("[1][358]\\d{9}");
        }
    }
}
