/*
 * Shows the 爱心援助 help screen. On load it reads the saved login token and posts it to LOVE_URL. On
 * code 200 it fills the two text views with the returned intro and issue condition. The token
 * stays in a field so a tap on the first image can reuse it for a second POST to TESTING. A 200
 * reply with data there opens InformationActivity with the person's details as extras, and any
 * other code shows the server's message as a toast. The second image opens HelpActivity and the
 * back arrow finishes the screen. Network errors on both requests are ignored.
 */
package com.bridalix.kuaishang.activity;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.LoveBean;
import com.bridalix.kuaishang.bean.TestingBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class LoveActivity extends BaseActivity {
    private ImageView title_back, img_love, img_love1;
    private TextView titleName, text_love, text_love1;
    /**
     * Set in initData and reused by the img_love request in onClick. It holds an empty string when
     * no token was saved, since that is the getString default.
     */
    private String token;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_love);
        MyApplication.getInstance().addActivity(this);
        title_back = findViewById(R.id.title_back);
        titleName = findViewById(R.id.titleName);
        text_love = findViewById(R.id.text_love);
        text_love1 = findViewById(R.id.text_love1);
        img_love = findViewById(R.id.img_love);
        img_love1 = findViewById(R.id.img_love1);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        img_love.setOnClickListener(this);
        img_love1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("爱心援助");
        // Only the token key of the private login_token file is read, and a missing key yields ""
        // rather than null.
        SharedPreferences activity = getSharedPreferences("login_token", ContextWrapper.MODE_PRIVATE);
        token = activity.getString("token", "");

        // The request parameters come from getMyCollectPanel(token), the same builder the TESTING
        // request in onClick uses.
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token));
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.LOVE_URL, LoveBean.class, new Response.Listener<LoveBean>() {
            @Override
            public void onResponse(LoveBean json) {
                int code = json.getCode();
                // Any other code leaves both text views unchanged and shows nothing to the user.
                if (code == 200) {
                    text_love.setText(json.getData().getIntro());
                    text_love1.setText(json.getData().getIssue_condition());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.img_love:
                VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token));
                volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.TESTING, TestingBean.class, new Response.Listener<TestingBean>() {
                    @Override
                    public void onResponse(TestingBean json) {
                        int code = json.getCode();
                        if (code == 200) {
                            // A 200 reply without data does nothing at all; only non-200 codes
                            // reach the toast below.
                            if (json.getData() != null) {
                                String avator = json.getData().getAvator();
                                String company_name = json.getData().getCompany_name();
                                String phone = json.getData().getPhone();
                                String realname = json.getData().getRealname();
                                // The four values travel as string extras under the keys avator,
                                // company_name, phone and realname, which InformationActivity has
                                // to read by the same names.
                                Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                                intent.putExtra("avator", avator);
                                intent.putExtra("company_name", company_name);
                                intent.putExtra("phone", phone);
                                intent.putExtra("realname", realname);
                                startActivity(intent);
                            }
                        } else {
                            String msg = json.getMsg();
                            showShortToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                break;
            case R.id.img_love1:
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                break;
        }

    }
}
