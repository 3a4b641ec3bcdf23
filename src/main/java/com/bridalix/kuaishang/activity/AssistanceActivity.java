/*
 * Shows one help entry and collects a gift toward it. initData reads lh_id and the token, then
 * posts them to SINGLE; a reply of SingleHelpBean fills the avatar, company, name, phone, content
 * and time. The button passes the typed amount to juanqian, which posts lh_id, token and amount to
 * JUANQIAN and reports the reply in a toast. Both requests use the same lh_id, so each gift
 * applies to the entry that is shown.
 */
package com.bridalix.kuaishang.activity;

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
import com.bridalix.kuaishang.bean.SingleHelpBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

/**
 * 援助详情
 * One help request, chosen by the "lh_id" extra (a String, from HelpActivity): it loads the entry
 * from SINGLE and lets the user give an amount to it through JUANQIAN.
 */
public class AssistanceActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private RoundImageView image_assistance;
    private TextView text_assistance_company, text_assistance_name, text_assistance_phone,
            text_assistance_content, text_assistance_time;
    private EditText et_assistance_money;
    private TextView button_assistance;
    /**
     * lh_id is the "lh_id" extra (null when absent); token comes from login_token and is "" when
     * missing.
     */
    private String token, lh_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_assistance);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        image_assistance = (RoundImageView) findViewById(R.id.image_assistance);
        text_assistance_company = (TextView) findViewById(R.id.text_assistance_company);
        text_assistance_name = (TextView) findViewById(R.id.text_assistance_name);
        text_assistance_phone = (TextView) findViewById(R.id.text_assistance_phone);
        text_assistance_content = (TextView) findViewById(R.id.text_assistance_content);
        text_assistance_time = (TextView) findViewById(R.id.text_assistance_time);
        et_assistance_money = (EditText) findViewById(R.id.et_assistance_money);
        button_assistance = (TextView) findViewById(R.id.button_assistance);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button_assistance.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("援助详情");
        lh_id = getIntent().getStringExtra("lh_id");
        SharedPreferences preferences = getSharedPreferences("login_token", MODE_PRIVATE);
        token = preferences.getString("token", "");

        // Parameters are built by getSingleUrl and sent by POST to SINGLE, and the reply is parsed
        // as SingleHelpBean.
        VolleyRequest.newInstance(IpAddressConstants.getSingleUrl(lh_id, token)).newGsonRequest2(Request.Method.POST, IpAddressConstants.SINGLE, SingleHelpBean.class, new Response.Listener<SingleHelpBean>() {
            @Override
            public void onResponse(SingleHelpBean json) {
                // Only code 200 with data fills the views; otherwise they stay empty.
                if (json.getCode() == 200 && json.getData() != null) {
                    SingleHelpBean.DataBean data = json.getData();
                    // The avatar path is relative to MYIP; without one the default mr image shows.
                    if (data.getAvator() != null) {
                        Picasso.with(AssistanceActivity.this).load(IpAddressConstants.MYIP + data.getAvator()).into(image_assistance);
                    } else {
                        image_assistance.setImageResource(R.mipmap.mr);
                    }
                    // Texts are shown as the server sends them, with no formatting; created is
                    // shown as raw text.
                    text_assistance_company.setText(data.getCompany_name());
                    text_assistance_name.setText(data.getRealname());
                    text_assistance_phone.setText(data.getPhone());
                    text_assistance_content.setText(data.getContent());
                    text_assistance_time.setText(data.getCreated());
                }
            }
        }, new Response.ErrorListener() {
            // A failed load leaves every field empty and shows no message.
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
            case R.id.button_assistance:
                // The amount is only trimmed: an empty or non-numeric value is still sent, and the
                // server's msg reports any refusal.
                juanqian(et_assistance_money.getText().toString().trim());
                break;
        }
    }

    //捐钱
    private void juanqian(String money) {
        // juanqian posts the same lh_id and token as the detail request, plus the amount, to
        // JUANQIAN.
        VolleyRequest.newInstance(IpAddressConstants.getJuanQianUrl(lh_id, token, money)).newGsonRequest2(Request.Method.POST, IpAddressConstants.JUANQIAN, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall json) {
                if (json.getCode() == 200) {
                    showShortToast("捐助成功");
                    // Clears the field after a gift the server accepted; on a refusal the typed
                    // amount stays for correction.
                    et_assistance_money.setText("");
                } else {
                    showShortToast(json.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a network or parse failure lands here; a refusal by the server goes through
                // getMsg above.
                showShortToast("捐助失败");

            }
        });
    }
}
