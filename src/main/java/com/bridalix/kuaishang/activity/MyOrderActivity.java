/*
 * Loads the user's ad-slot orders once, in initData, and shows them in a plain ListView. The token
 * from the "login_token" preferences is posted to ORDER_URL. On code 200 the reply's list is kept
 * in the data field and handed to a new OrderAdapter. Tapping a row opens Order_detailsActivity
 * with that order's id. The click listener and the response listener share the data field, which
 * stays null until a successful reply.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.OrderAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.OrderBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

/**
 * 我的合作订单
 */

public class MyOrderActivity extends BaseActivity {
    private ListView listView;
    private ImageView title_back;// 返回按钮
    private TextView title;
    /**
     * Written by the response listener and read by the row click listener.
     */
    private List<OrderBean.DataBean> data;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order);
        MyApplication.getInstance().addActivity(this);
        listView = (ListView) findViewById(R.id.order_list);
        title_back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.titleName);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView, so the click position indexes data
                // directly.
                int order_id = data.get(position).getId();
                Intent intent = new Intent(getApplicationContext(),Order_detailsActivity.class);
                // The id is passed as text; an order id of 42 becomes the extra "42" under
                // "order_id".
                intent.putExtra("order_id",order_id+"");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("广告位订单");
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        java.util.Map<String, String> url = IpAddressConstants.getMySvcPanel(token);
        Response.Listener<OrderBean> response = new Response.Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean result) {
                // Any other code leaves the list without an adapter and data unchanged.
                if(result.getCode()==200){
                    data = result.getData();
                    if(data!=null&&data!=null){
                        OrderAdapter adapter = new OrderAdapter(getApplicationContext(), data);
                        listView.setAdapter(adapter);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, under the tag "mtag"; the screen stays empty.
                Log.i("mtag","获取数据失败");
            }
        };
        // Runs once per creation of this screen; there is no refresh path.
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.ORDER_URL,OrderBean.class, response,errorListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                MyOrderActivity.this.finish();
                break;
        }
    }
}
