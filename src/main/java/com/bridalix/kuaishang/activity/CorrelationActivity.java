/*
 * Shows the logged-in user's related-items list. initData reads the stored login token, sets the
 * title and calls correlation, which posts the token. On code 200 with non-null data, the entries
 * are bound to the list through CorrelationAdapter. The only click handled is the back arrow,
 * which finishes the activity.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.CorrelationAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.CorrelationBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class CorrelationActivity extends BaseActivity {

    private TextView titleName;
    private ImageView title_back;
    private ListView listview;
    /**
     * Login token from the "login_token" preferences, or empty when absent.
     */
    private String token;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_correlation);

        titleName = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        listview = (ListView) findViewById(R.id.listview);

    }

    @Override
    protected void initListener() {

        title_back.setOnClickListener(this);
        // Registers this activity with MyApplication's shared instance alongside the listener
        // setup.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initData() {

        titleName.setText("与我相关");
        SharedPreferences sharedPreferences = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        correlation();

    }

    /**
     * 收藏接口
     */
    private void correlation() {

        java.util.Map<String, String> myCollectPanel = IpAddressConstants.getMyCollectPanel(token);
        // A new adapter is built on each success; non-200 codes, null data and network errors
        // leave the list as it was, with no message to the user.
        VolleyRequest.newInstance(myCollectPanel).newGsonRequest2(Request.Method.POST, IpAddressConstants.CORRELATION_URL, CorrelationBean.class, new Response.Listener<CorrelationBean>() {
            @Override
            public void onResponse(CorrelationBean entity) {
                if (entity.getCode() == 200) {

                    if (entity.getData() != null) {
                        CorrelationAdapter correlationAdapter = new CorrelationAdapter(getApplicationContext(), entity.getData());
                        listview.setAdapter(correlationAdapter);
                    }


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

        // The back arrow is the only view registered with this listener, so it is the only id
        // handled.
        switch (v.getId()) {

            case R.id.title_back:
                finish();
                break;
        }

    }
}
