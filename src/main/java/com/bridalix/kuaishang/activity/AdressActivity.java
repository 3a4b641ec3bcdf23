/*
 * initData reads the type extra and the saved login token, and onResume posts them to ADDRESS_URL
 * each time the screen becomes visible, so an address added in AddAdressAcitivity appears on
 * return. A 200 reply with data replaces the list adapter. The adapter reports back through the
 * Setletaddress methods: addressname stores a row's name, phone and city, and clickListener
 * returns them.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.AdressAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AdressBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

/**
 * Lists the user's delivery addresses and returns the chosen one to the caller with RESULT_OK and
 * extras addr_id, name, phone and city.
 */
public class AdressActivity extends BaseActivity implements AdressAdapter.Setletaddress {
    private ImageView title_back;
    private TextView titleName;
    private ListView listView;
    private Button button_adress;
    private AdressAdapter adapter;

    /**
     * type comes from the launching intent and is forwarded to both the address query and the add
     * screen; token is read from login_token, and is empty if none is stored.
     */
    private String type, token;
    /**
     * Filled by addressname and read by clickListener; null until the adapter first calls
     * addressname.
     */
    private String name, phone, city;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_adress);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        listView = (ListView) findViewById(R.id.listview);
        button_adress = (Button) findViewById(R.id.button_adress);

    }


    @Override
    protected void onResume() {
        super.onResume();
        //请求数据
        VolleyRequest.newInstance(IpAddressConstants.getAddress(type, token)).newGsonRequest2(Request.Method.POST, IpAddressConstants.ADDRESS_URL, AdressBean.class, new Response.Listener<AdressBean>() {
            @Override
            public void onResponse(AdressBean adressBean) {
                // Non-200 replies and null data leave the current list as it is, and the error
                // listener ignores network errors.
                if (adressBean.getCode() == 200) {
                    if (adressBean.getData() != null) {
                        // A new adapter is built on every successful load, with this activity as
                        // its callback.
                        adapter = new AdressAdapter(getApplicationContext(), adressBean.getData(), AdressActivity.this);
                        listView.setAdapter(adapter);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button_adress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("收货地址");
        type = getIntent().getStringExtra("type");
        SharedPreferences sharedPreferences = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button_adress:
                // type is passed on so the add screen works with the same type value.
                startActivity(new Intent(this, AddAdressAcitivity.class).putExtra("type", type));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * The extras come from the fields set in addressname for the tapped row, and addr_id from the
     * row's address in the view's tag.
     */
    @Override//adapter的接口回调
    public void clickListener(View view) {
        Intent intent = new Intent();
        intent.putExtra("addr_id", ((AdressBean.DataBean) view.getTag()).getAddr_id());
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("city", city);
        // RESULT_OK lets the caller read these extras in its onActivityResult, and finish returns
        // to it at once.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Each call overwrites the values from the previous call.
     */
    @Override
    public void addressname(String name, String phone, String city) {
        this.name = name;
        this.phone = phone;
        this.city = city;
    }
}
