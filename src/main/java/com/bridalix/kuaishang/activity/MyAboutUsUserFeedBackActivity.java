/*
 * Collects user feedback text and submits it with the saved login token. Taps on the order image
 * pass through NoDoubleClickListener, and blank input is rejected with a toast. Otherwise a modal
 * progress dialog is shown and a thread waits three seconds before calling recode. recode posts
 * the trimmed text and token to RECODEFEEDBACK. On any reply or error it dismisses the dialog and
 * toasts success, the server's message or a failure. The dialog field links the click handler to
 * recode, which needs it set first.
 */
package com.bridalix.kuaishang.activity;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;

public class MyAboutUsUserFeedBackActivity extends BaseActivity {
    private TextView tv_title;//标题
    private ImageView back, order;
    private EditText et_feed;
    private String token;
    private PreservationDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_feedback);
        MyApplication.getInstance().addActivity(this);
        tv_title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
        order = (ImageView) findViewById(R.id.order);
        et_feed = (EditText) findViewById(R.id.et_feed);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);

        order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Whitespace-only text counts as empty, because the trimmed form is what is
                // compared with "".
                if (et_feed.getText().toString().trim() != null && !et_feed.getText().toString().trim().equals("")) {
                    // The progress dialog cannot be closed by touching outside it. recode
                    // dismisses it once the request returns or fails.
                    dialog = new PreservationDialog(MyAboutUsUserFeedBackActivity.this, "正在提交中");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The wait runs on its own thread so the UI thread is not blocked while the
                    // dialog is showing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                recode();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    showShortToast("内容不能为空!");
                }
            }
        });
    }

    /**
     * The text is read again here, after the wait, so what is submitted is whatever the field
     * holds at that moment, trimmed.
     */
    private void recode() {
        //进行反馈
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getRecodeUrl(token, et_feed.getText().toString().trim()));
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.RECODEFEEDBACK, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall json) {
                int code = json.getCode();
                if (code == 200) {
                    // Every outcome dismisses the dialog created in the click handler before
                    // showing its toast.
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    String msg = json.getMsg();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override

    protected void initData() {
        tv_title.setText("用户反馈");
        SharedPreferences activity = getSharedPreferences("login_token", ContextWrapper.MODE_PRIVATE);
        // The token is used only by recode; a missing value arrives as "".
        token = activity.getString("token", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
