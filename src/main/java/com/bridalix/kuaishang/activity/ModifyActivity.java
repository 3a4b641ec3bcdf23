/*
 * Edits one saved delivery address. initData takes addr_id from the launching intent and builds
 * the province/city/county tree from province.json. It then posts addr_id and the login token to
 * SINGLE_URL to prefill name, phone, region and detail. Tapping the region text opens a
 * three-column picker; the choice is stored in the province, city and county fields and shown as
 * one joined string. Tapping the save text calls edit, which posts the form to ADRESS_URL and
 * closes the screen on code 200. The loaded bean in data, together with the picker fields, decides
 * which region is sent.
 */
package com.bridalix.kuaishang.activity;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.JsonBean;
import com.bridalix.kuaishang.bean.SingleBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.GetJsonDataUtil;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public class ModifyActivity extends BaseActivity {
    private EditText et_modify, et_modify1, et;
    private TextView textView_modify, titleName, textView;
    private ImageView title_back;
    private String token, addr_id;
    /**
     * The three picker lists are index-aligned: options1Items[i] is a province, options2Items[i]
     * holds its city names and options3Items[i][c] the areas of city c. This lets the picker's
     * three indexes address all of them at once.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify);
        MyApplication.getInstance().addActivity(this);
        et_modify = findViewById(R.id.et_modify);
        et_modify1 = findViewById(R.id.et_modify1);
        et = findViewById(R.id.et);
        textView_modify = findViewById(R.id.textView_modify);
        textView = findViewById(R.id.textView);
        titleName = findViewById(R.id.titleName);
        title_back = findViewById(R.id.title_back);
    }

    @Override
    protected void initListener() {
        textView_modify.setOnClickListener(this);
        //退出页面
        title_back.setOnClickListener(this);
        textView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        titleName.setText("修改地址");
        Intent intent = getIntent();
        // addr_id is used both to load this address and to save it, and is null if the caller
        // passed no such extra.
        addr_id = intent.getStringExtra("addr_id");

        //解析本地省市区
        initJsonData();

        // initJsonData has already run, so the picker has its lists even if the address request
        // below fails or is slow.
        SharedPreferences activity = getSharedPreferences("login_token", ContextWrapper.MODE_PRIVATE);
        token = activity.getString("token", "");

        //获取单个收获地址
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getSingle(addr_id, token));
        // A failed request or a non-200 code leaves data null, so a later save falls back to the
        // picker fields.
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.SINGLE_URL, SingleBean.class, new Response.Listener<SingleBean>() {
            @Override
            public void onResponse(SingleBean json) {
                int code = json.getCode();
                if (code == 200) {
                    if (json.getData() != null) {
                        // Kept so onClick can check whether the shown region is still the one that
                        // was loaded.
                        data = json.getData();
                        et_modify.setText(json.getData().getName());
                        et_modify1.setText(json.getData().getPhone());
                        // The parts are joined with no separator, the same form onClick compares
                        // against.
                        textView_modify.setText(json.getData().getProvince() + json.getData().getCity() + json.getData().getCounty());
                        et.setText(json.getData().getDetail());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Written only by the picker callback, so each stays null until the user picks a region, and
     * edit then receives nulls.
     */
    private String province, city, county;
    private SingleBean.DataBean data;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                //退出页面
                finish();
                break;
            case R.id.textView:
                // If the address has loaded and the shown region still equals it, for example
                // "A"+"B"+"C" → "ABC", the loaded parts are sent. Otherwise the last picker choice
                // is sent.
                if (data != null && textView_modify.getText().toString().trim().equals(data.getProvince() + data.getCity() + data.getCounty())) {
                    edit(data.getProvince(), data.getCity(), data.getCounty());
                } else {
                    edit(province, city, county);
                }
                break;
            case R.id.textView_modify:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The picker's indexes are applied to the aligned lists. For a city with
                        // no areas, index 0 of the third column is the placeholder, so county
                        // becomes "".
                        province = options1Items.get(options1).getPickerViewText();
                        city = options2Items.get(options1).get(options2);
                        county = options3Items.get(options1).get(options2).get(options3);
                        String tx = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2)
                                + options3Items.get(options1).get(options2).get(options3);
                        textView_modify.setText(tx);
                    }
                }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(false).build();
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();

                break;

        }
    }

    //修改地址
    private void edit(String province, String city, String county) {
        // Name, phone and detail are read untrimmed at save time, so edits made after the prefill
        // are what gets sent.
        String name = et_modify.getText().toString();
        String phone = et_modify1.getText().toString();
        String detail = et.getText().toString();
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getAdressUrl(addr_id, token, province, city, county, detail, name, phone));
        // On a non-200 code the server message is shown and the screen stays open for another
        // attempt.
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.ADRESS_URL, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall json) {
                int code = json.getCode();
                if (code == 200) {
                    showShortToast("修改成功");
                    finish();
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
    }

    //条件选择器
    private void initJsonData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String jsonData = getJsonDataUtil.getJson(this, "province.json");
        ArrayList<JsonBean> result = parseData(jsonData);
        // The parsed list itself becomes the first column. options2Items and options3Items get one
        // entry per province, appended in the same order.
        options1Items = result;
        for (int i = 0; i < result.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();
            for (int c = 0; c < result.get(i).getCityList().size(); c++) {
                String name = result.get(i).getCityList().get(c).getName();
                cityList.add(name);
                ArrayList<String> city_AreaList = new ArrayList<>();
                // A null or empty area list becomes a one-element list holding "", so the third
                // column always has an entry to select.
                if (result.get(i).getCityList().get(c).getArea() == null || result.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int d = 0; d < result.get(i).getCityList().get(c).getArea().size(); d++) {
                        String areaName = result.get(i).getCityList().get(c).getArea().get(d);
                        city_AreaList.add(areaName);
                    }
                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Each array element is turned back into JSON text and handed to Gson. Any failure is printed
     * and the beans parsed so far are returned, so bad input gives a shorter or empty list rather
     * than an exception.
     */
    public ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> jsonBeans = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                jsonBeans.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonBeans;
    }
}
