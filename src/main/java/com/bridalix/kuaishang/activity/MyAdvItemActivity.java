/*
 * Shows two tabbed pages, 直达专线 and 特价专线, under the title 专线发布. initData reads svc_id from the
 * launching intent, then sets up the pager adapter and afterwards styles the tab indicator. Each
 * page is an AdvItemFragment created from its position. The back arrow finishes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.fragment.AdvItemFragment;
import com.bridalix.kuaishang.utils.CommonUtils;

import shanyao.tabpagerindictor.TabPageIndicator;

public class MyAdvItemActivity extends BaseActivity {
    private TabPageIndicator indicator;
    private ViewPager mViewPager;
    /**
     * The array length sets the page count, and each entry is the tab label for the page at the
     * same index.
     */
    private String[] title = {"直达专线", "特价专线"};
    private String svc_id;
    private ImageView title_back;
    private TextView titleName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_adv_item);
        MyApplication.getInstance().addActivity(this);
        title_back = findViewById(R.id.title_back);
        titleName = findViewById(R.id.titleName);
        indicator = (TabPageIndicator) findViewById(R.id.tabpi);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("专线发布");
        Intent intent = getIntent();
        svc_id = intent.getStringExtra("svc_id");
        setBasePagerAdapter();
        setTabPagerIndicator();
    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#00bbcf"));
        // Padding and text size are given in dp and sp and converted to pixels by CommonUtils for
        // the screen density.
        indicator.setDividerPadding(CommonUtils.dip2px(MyApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#43A44b"));
        indicator.setTextColorSelected(Color.parseColor("#43A44b"));
        indicator.setTextColor(Color.parseColor("#797979"));
        indicator.setTextSize(CommonUtils.sp2px(MyApplication.getContext(), 16));
    }

    private void setBasePagerAdapter() {
        BasePagerAdapter mBasePagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), title);
        mViewPager.setAdapter(mBasePagerAdapter);
        // The indicator takes its tabs from the pager, so the adapter is set on the pager before
        // the indicator is bound to it.
        indicator.setViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Supplies one AdvItemFragment per title, in title order. FragmentPagerAdapter keeps created
     * fragments in the manager and calls getItem only for a page that has none yet.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public BasePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position is passed, so each fragment tells the two lists apart by index 0
            // or 1.
            return AdvItemFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
