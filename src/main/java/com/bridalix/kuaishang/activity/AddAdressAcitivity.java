/*
 * Adds a delivery address. At start initJsonData turns province.json into three lists indexed in
 * parallel; the region picker reads them to set province, city and county and to show them in
 * tv_add_region. On save, add sends the typed name, phone and detail together with the picked
 * region, the token and the type to ADD_URL. A reply with code 200 closes the screen; any other
 * code shows the server's msg. The picker only works once initJsonData has filled the three lists,
 * which happens in initData before any tap.
 */
package com.bridalix.kuaishang.activity;

import android.content.ContextWrapper;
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
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.GetJsonDataUtil;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 新增收货地址
 * Adds a delivery address: name, phone, a province/city/county picked from the bundled
 * province.json, and the detail. The "type" extra is the address list's type, sent with the new
 * address so that it shows in that list. On success the screen closes and AdressActivity reloads
 * its list in onResume.
 */
public class AddAdressAcitivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName, tv_add_region, tv_add_save;
    private EditText et_add_name, et_add_phone, et_add_detail;
    /**
     * token comes from the login_token preferences and is "" when missing; type is the "type"
     * extra and is null when the caller passed none.
     */
    private String token, type;
    /**
     * options1Items holds the provinces; options2Items.get(i) holds the city names of province i;
     * options3Items.get(i).get(c) holds the areas of city c of province i.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Set by the picker; null until the user picks a region.
     */
    private String province, city, county;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_adress);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        et_add_name = (EditText) findViewById(R.id.et_add_name);
        et_add_phone = (EditText) findViewById(R.id.et_add_phone);
        tv_add_region = (TextView) findViewById(R.id.tv_add_region);
        et_add_detail = (EditText) findViewById(R.id.et_add_detail);
        tv_add_save = (TextView) findViewById(R.id.tv_add_save);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        tv_add_region.setOnClickListener(this);
        tv_add_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("新增地址");
        type = getIntent().getStringExtra("type");
        SharedPreferences activity = getSharedPreferences("login_token", ContextWrapper.MODE_PRIVATE);
        token = activity.getString("token", "");

        //解析本地省市区
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        // Views that were not registered in initListener never reach this method, so only these
        // three ids need cases.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_add_region:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The same province index selects into all three lists: for example
                        // options1=2, options2=0, options3=1 picks the second area of the first
                        // city of the third province.
                        province = options1Items.get(options1).getPickerViewText();
                        city = options2Items.get(options1).get(options2);
                        county = options3Items.get(options1).get(options2).get(options3);
                        // The parts are joined with no separator; for a city with only the blank
                        // area the label is just province plus city.
                        tv_add_region.setText(province + city + county);
                    }
                }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(false).build();
                // Three levels are shown, so the nested lists must have matching sizes at each
                // index; initJsonData builds them in one pass so they do.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
                break;
            case R.id.tv_add_save:
                add();
                break;
        }
    }

    //添加地址
    private void add() {
        // Fields are sent as typed, untrimmed and unchecked; the server decides whether they are
        // valid.
        String name = et_add_name.getText().toString();
        String phone = et_add_phone.getText().toString();
        String detail = et_add_detail.getText().toString();
        // province, city and county are passed as they stand, which is still null if no region was
        // picked.
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getAddUrl(type, token, province, city, county, detail, name, phone));
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.ADD_URL, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall json) {
                int code = json.getCode();
                // Only code 200 counts as success.
                if (code == 200) {
                    showShortToast("添加成功");
                    finish();
                } else {
                    // Any other code shows the server's own message.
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

    //条件选择器的数据
    private void initJsonData() {
        // Three lists indexed like the province list: cities per province, areas per city. A
        // city without areas gets one blank entry, as in ModifyActivity.
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String jsonData = getJsonDataUtil.getJson(this, "province.json");
        // A malformed file gives an empty or partial list, and the picker then offers only what
        // was parsed.
        ArrayList<JsonBean> result = parseData(jsonData);
        // The province list is replaced, while the city and area lists are appended to; since
        // initData runs once, all three start empty and stay aligned.
        options1Items = result;
        for (int i = 0; i < result.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();
            for (int c = 0; c < result.get(i).getCityList().size(); c++) {
                cityList.add(result.get(i).getCityList().get(c).getName());
                ArrayList<String> city_AreaList = new ArrayList<>();
                // A city with null or empty areas gets one "" entry so its area list is never
                // empty; the picker's third column then always has index 0 to select.
                if (result.get(i).getCityList().get(c).getArea() == null || result.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(result.get(i).getCityList().get(c).getArea());
                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson. An exception stops the loop
     * and returns the beans parsed so far, so input that is not valid JSON gives an empty list.
     */
    private ArrayList<JsonBean> parseData(String result) {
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
