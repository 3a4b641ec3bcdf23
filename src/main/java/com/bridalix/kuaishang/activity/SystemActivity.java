/*
 * Shows one system message. initData reads the stored token and the msg_id extra, posts them to
 * SYSTEM_URL, and fills the title, time and content views from the reply. The back arrow closes
 * the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.SystemBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class SystemActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private TextView system_title;
    private TextView system_time;
    private TextView system_content;
    private String token;
    private String msg_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system);

        titleName = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        system_title = (TextView) findViewById(R.id.system_title);
        system_time = (TextView) findViewById(R.id.system_time);
        system_content = (TextView) findViewById(R.id.system_content);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("系统消息");

        // The token defaults to an empty string when no login has stored it.
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token","");

        Intent intent = getIntent();
        // The id of the message to show, supplied by whichever screen opened this one.
        msg_id = intent.getStringExtra("msg_id");

        // The request parameters are built from the message id and the token.
        java.util.Map<String, String> url = IpAddressConstants.getSystemUrl(msg_id,token);
        // The response is shown without checking its code; a response without data is ignored.
        // On error the views keep their layout text.
        VolleyRequest.newInstance(url).newGsonRequest2(1, IpAddressConstants.SYSTEM_URL,
                SystemBean.class, new Response.Listener<SystemBean>() {
            @Override
            public void onResponse(SystemBean bean) {
                // Returning here leaves all three views with their layout text.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                system_title.setText(bean.getData().getTitle());
                system_time.setText(bean.getData().getTime());
                system_content.setText(bean.getData().getContent());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
