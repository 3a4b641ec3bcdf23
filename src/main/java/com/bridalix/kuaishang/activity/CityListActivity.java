/*
 * Lets the user pick a city in one of two modes chosen by the "bStart" intent extra, which
 * defaults to true. In the true mode it shows the current city and a tappable label for each entry
 * of Constant.open_city, and a tap returns that label as "city". Otherwise it parses province.json
 * from assets into a province, city and district tree and fills three linked lists: picking a
 * province fills the city list, picking a city fills the district list, and the confirm button
 * returns the chosen city and district. initView, initListener and initData each re-read the same
 * extra and touch only the views looked up for that mode, since the others stay null.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.CityAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.JsonBean;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.GetJsonDataUtil;
import com.bridalix.kuaishang.view.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 请选择开通城市界面
 */

public class CityListActivity extends BaseActivity{
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView tvNowCity;
    private TextView tvCity;
    private LinearLayout llStartCity;
    private LinearLayout llEndCity;
    private ListView lvProvince;
    private ListView lvCity;
    private ListView lvArea;
    private CityAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private CityAdapter mAreaAdapter;
    private boolean bStart = true;
    /**
     * Parsed tree from province.json; iProvince and iCity index into it and into its city lists.
     */
    private ArrayList<JsonBean> mCityItem = new ArrayList<JsonBean>();
    /**
     * These three lists are handed to the three adapters in initData and are cleared and refilled
     * in place whenever a selection changes.
     */
    private ArrayList<String> provinceItem = new ArrayList<>();
    private ArrayList<String> cityItem = new ArrayList<>();
    private ArrayList<String> areaItem = new ArrayList<>();
    private FlowLayout gridview_openCity;
    /**
     * province and city hold the chosen names and gate the confirm button; city is reset to null
     * whenever a new province is picked.
     */
    private String province;
    private String city;
    private String area;
    private int iProvince;
    private int iCity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_citylist);
        MyApplication.getInstance().addActivity(this);
        imgBack = (ImageView) findViewById(R.id.title_back);
        txtTitle = (TextView) findViewById(R.id.titleName);
        txtContent = (TextView) findViewById(R.id.titleContent);
        llStartCity = (LinearLayout) findViewById(R.id.llStartCity);
        llEndCity = (LinearLayout) findViewById(R.id.llEndCity);
        txtTitle.setText(R.string.city_choice);
        // Only list mode turns the title's content view into a confirm button, and its click
        // listener is likewise registered only in that mode.
        if (getIntent().getBooleanExtra("bStart", true)){
            llStartCity.setVisibility(View.VISIBLE);
            tvNowCity = (TextView) findViewById(R.id.tvNowCity);
            gridview_openCity = (FlowLayout) findViewById(R.id.gridview_openCity);
        }else{
            llEndCity.setVisibility(View.VISIBLE);
            tvCity = (TextView) findViewById(R.id.tvCity);
            lvProvince = (ListView) findViewById(R.id.lvProvince);
            lvCity = (ListView) findViewById(R.id.lvCity);
            lvArea = (ListView) findViewById(R.id.lvArea);
            txtContent.setText(R.string.confirm);
        }
    }

    @Override
    protected void initListener() {
        imgBack.setOnClickListener(this);
        if (!getIntent().getBooleanExtra("bStart", true)){
            txtContent.setOnClickListener(this);
            lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rebuilding cityItem from mCityItem at this position replaces the previous
                    // province's cities, and the city adapter is refreshed with no selection.
                    mProvinceAdapter.setSelected(true);
                    mProvinceAdapter.setSelectedPosition(position);
                    province = provinceItem.get(position).toString();
                    iProvince = position;
                    // Clearing city forces a fresh city pick before confirm accepts, even if a
                    // city was chosen under the previous province.
                    city = null;
                    tvCity.setText(province);

                    if (!cityItem.isEmpty()) {
                        cityItem.clear();
                    }
                    for (int i = 0; i < mCityItem.get(iProvince).getCityList().size(); i++) {
                        cityItem.add(mCityItem.get(iProvince).getCityList().get(i).getName());
                    }
                    mCityAdapter.setSelected(false);
                    mCityAdapter.notifyDataSetChanged();


                    // Districts from the old city no longer apply, so they are cleared; the
                    // adapter is notified only when there was something to clear.
                    if (!areaItem.isEmpty()) {
                        areaItem.clear();
                        mAreaAdapter.setSelected(false);
                        mAreaAdapter.notifyDataSetChanged();
                    }
                }
            });

            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCityAdapter.setSelected(true);
                    mCityAdapter.setSelectedPosition(position);
                    city = cityItem.get(position).toString();
                    iCity = position;
                    tvCity.setText(province + "-" + city);
                    if (!areaItem.isEmpty()) {
                        areaItem.clear();
                    }
                    // iProvince must already be set by a province click; the district list is
                    // rebuilt from that province's city at this position.
                    for (int i = 0; i < mCityItem.get(iProvince).getCityList().get(iCity).getArea().size(); i++) {
                        areaItem.add(mCityItem.get(iProvince).getCityList().get(iCity).getArea().get(i).toString());
                    }
                    mAreaAdapter.setSelected(false);
                    mAreaAdapter.notifyDataSetChanged();
                }
            });

            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAreaAdapter.setSelected(true);
                    mAreaAdapter.setSelectedPosition(position);
                    // Picking a district only changes the label; confirm later reads the district
                    // back out of that label.
                    tvCity.setText(province + "-" + city + "-" + areaItem.get(position));
                }
            });

        }

    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra("bStart", true)){
            tvNowCity.setText(Constant.CITY);
            for (int i = 0; i < Constant.open_city.size();i++){
                // Each label is inflated with the flow layout as its parent but attached manually
                // by addView, once per open city.
                final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.search_label_tv, gridview_openCity, false);
                tv.setText(Constant.open_city.get(i));
                tv.setTextColor(getResources().getColor(R.color.appRed));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The returned intent is the one that started this activity, with "city"
                        // added, and it is sent back with result code 0.
                        Intent intent = getIntent();
                        intent.putExtra("city",tv.getText().toString().trim());
                        CityListActivity.this.setResult(0, intent);
                        CityListActivity.this.finish();
                    }
                });
                gridview_openCity.addView(tv);
            }
        }else{
            initJsonData();
            if (!mCityItem.isEmpty()) {
                for (int i = 0; i < mCityItem.size(); i++) {
                    provinceItem.add(mCityItem.get(i).getName());
                }
            }
            mProvinceAdapter = new CityAdapter(this, provinceItem);
            lvProvince.setAdapter(mProvinceAdapter);
            mCityAdapter = new CityAdapter(this, cityItem);
            lvCity.setAdapter(mCityAdapter);
            mAreaAdapter = new CityAdapter(this, areaItem);
            lvArea.setAdapter(mAreaAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                this.finish();
                break;
            case R.id.titleContent:
                // province is checked before city, so with neither chosen the user is told to pick
                // a province first.
                if (province==null){
                    showShortToast("请先选择省");
                }else if (city==null){
                    showShortToast("请先选择市");
                }else if (province!=null&&city!=null){
                    // This local holds the label text, such as "A-B-C", while this.city still
                    // holds only the chosen city name.
                    String city = tvCity.getText().toString();
                    Intent intent = getIntent();
                    // "A-B-C" returns the city B and the district C; "A-B" returns B and no
                    // district, so callers fall back to the city.
                    intent.putExtra("city",this.city);
                    intent.putExtra("district",city.split("-").length > 2 ? city.substring(city.lastIndexOf("-")+1) : "");
                    CityListActivity.this.setResult(0, intent);
                    CityListActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Reads the asset file and replaces mCityItem with its parsed contents.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        mCityItem = parseData(JsonData);//用Gson 转成实体
    }
    /**
     * Parses a JSON array element by element with Gson. On any exception it returns the entries
     * parsed so far, so unreadable input yields an empty list rather than an error.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
