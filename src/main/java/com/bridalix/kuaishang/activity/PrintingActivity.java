/*
 * Shows printing categories as swipeable tabs. initData fetches the categories from PRINTING_URL
 * with the saved login token and copies each item's name into list. It then builds a
 * PrintingAdapter from those names, sets it on the ViewPager and links the TabLayout to the pager.
 * The back arrow is the only other interaction, and it closes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.PrintingAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.PrintingBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class PrintingActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    /**
     * Category names in server order; this code never clears them and appends one entry per item
     * in the response.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_printing);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tableLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("印刷品");
        SharedPreferences sharedPre;
        sharedPre = getSharedPreferences("login_token", MODE_PRIVATE);
        // The token is read once and used only to build this request.
        String token = sharedPre.getString("token", "");
        java.util.Map<String, String> url = IpAddressConstants.getMyCollectPanel(token);
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.PRINTING_URL, PrintingBean.class, new Response.Listener<PrintingBean>() {
            @Override
            public void onResponse(PrintingBean response) {
                // Logs the response code for every response, before the 200 check.
                Log.e("PrintingActivity", response.getCode() + "");
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        // Walks the data in order, so the tab order matches the server's order; an
                        // empty list still builds an adapter that has no tabs.
                        for (int i = 0; i < response.getData().size(); i++) {
                            String name = response.getData().get(i).getName();
                            list.add(name);
                        }
                        PrintingAdapter printingAdapter = new PrintingAdapter(getSupportFragmentManager(), list);
                        viewPager.setAdapter(printingAdapter);
                        // Called after setAdapter, so the TabLayout builds its tabs from the
                        // adapter just set.
                        tableLayout.setupWithViewPager(viewPager);
                        // Fixed mode spreads the tabs across the full width instead of letting
                        // them scroll.
                        tableLayout.setTabMode(TabLayout.MODE_FIXED);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the pager stays without an adapter and no tabs appear.
            @Override
            public void onErrorResponse(VolleyError error) {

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
