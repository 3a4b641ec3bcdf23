/*
 * Posts a help request. initData reads the token and shows the applicant from the extras avator,
 * company_name, realname and phone, which are display only and are not sent. The button passes the
 * trimmed text to submit, which posts content and token as a form map to INFORMATION. Code 200
 * closes the screen; any other code shows the server's msg.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布求助
 * Opened by LoveActivity once TESTING has allowed the user to post. It shows the applicant's
 * details from the extras avator, company_name, phone and realname, and submits the typed request
 * to INFORMATION. The server knows the applicant by the token.
 */
public class InformationActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private RoundImageView image_information;
    private TextView text_information_company, text_information_name, text_information_phone;
    private EditText et_information;
    private TextView button_information;
    /**
     * Read from the login_token preferences; "" when missing, and it is still sent.
     */
    private String token;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_information);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        image_information = (RoundImageView) findViewById(R.id.image_information);
        text_information_company = (TextView) findViewById(R.id.text_information_company);
        text_information_name = (TextView) findViewById(R.id.text_information_name);
        text_information_phone = (TextView) findViewById(R.id.text_information_phone);
        et_information = (EditText) findViewById(R.id.et_information);
        button_information = (TextView) findViewById(R.id.button_information);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button_information.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("发布求助");
        SharedPreferences preferences = getSharedPreferences("login_token", MODE_PRIVATE);
        token = preferences.getString("token", "");

        Intent intent = getIntent();
        // A missing extra gives null, which shows the default image.
        String avator = intent.getStringExtra("avator");
        // The avatar path is relative to MYIP; without one the default mr image shows.
        if (avator != null) {
            Picasso.with(this).load(IpAddressConstants.MYIP + avator).into(image_information);
        } else {
            image_information.setImageResource(R.mipmap.mr);
        }
        // A missing extra gives null, which TextView shows as empty text.
        text_information_company.setText(intent.getStringExtra("company_name"));
        text_information_name.setText(intent.getStringExtra("realname"));
        text_information_phone.setText(intent.getStringExtra("phone"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button_information:
                // Only trimmed: empty content is still submitted, and the server decides whether
                // to accept it.
                submit(et_information.getText().toString().trim());
                break;
        }
    }

    //内容提交
    private void submit(String content) {
        // Unlike the other screens, the parameters go in as a map passed to
        // VolleyRequest.newInstance rather than being built by an IpAddressConstants method.
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("token", token);
        VolleyRequest.newInstance(map).newGsonRequest2(Request.Method.POST, IpAddressConstants.INFORMATION, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall json) {
                // A successful post closes the screen, so the same request cannot be sent twice
                // from it.
                if (json.getCode() == 200) {
                    showShortToast("提交成功");
                    finish();
                } else {
                    // A refusal keeps the typed text so it can be changed and sent again.
                    showShortToast(json.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
