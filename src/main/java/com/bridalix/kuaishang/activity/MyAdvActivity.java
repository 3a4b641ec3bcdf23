/*
 * Lists the user's published items in a grid titled 我的发布. initData reads the login token and posts
 * it to MYSVCPANEL_URL. On code 200 with data, it copies each item's id and service name into new
 * beans in the list field, then sets a MyAdvAdapter over that list on the grid. Request errors are
 * only logged under the tag mtag. The back arrow finishes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.MyAdvAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.MyAvcPanel;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class MyAdvActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private GridView gridView;
    /**
     * Filled by the response handler and handed to the adapter, which is built over this same
     * list.
     */
    private List<MyAvcPanel.DataBean> list = new ArrayList<MyAvcPanel.DataBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_adv);
        MyApplication.getInstance().addActivity(this);
        gridView = (GridView) findViewById(R.id.gridview);
        title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("我的发布");

        SharedPreferences activity = getSharedPreferences("login_token", ContextWrapper.MODE_PRIVATE);
        String token = activity.getString("token", "");
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getMySvcPanel(token));
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.MYSVCPANEL_URL, MyAvcPanel.class, new Response.Listener<MyAvcPanel>() {
            @Override
            public void onResponse(MyAvcPanel json) {
                int code = json.getCode();
                if (code == 200) {
                    if (json.getData() != null) {
                        for (int i = 0; i < json.getData().size(); i++) {
                            // Only id and svc_name are copied into the new bean; the reply items'
                            // other fields are not carried over.
                            MyAvcPanel.DataBean dataBean = new MyAvcPanel.DataBean();

                            dataBean.setId(json.getData().get(i).getId());
                            dataBean.setSvc_name(json.getData().get(i).getSvc_name());

                            list.add(dataBean);
                        }

                        // The adapter is created only after the list is filled, so a 200 reply
                        // with null data, or any other code, leaves the grid with no adapter.
                        MyAdvAdapter adapter = new MyAdvAdapter(getApplicationContext(), list, 0);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are logged only; the grid stays empty and the user sees no message.
                Log.i("mtag", "获取数据失败");
            }
        });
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
