/*
 * Shows logistics news as a ViewPager of three fragments. MyAdapter builds each page from
 * FragmentFactory.newInstance1 and takes the titles from its own array. setupWithViewPager ties
 * the TabLayout to the pager so tab and page selection follow each other. The "type" intent extra
 * picks the starting tab: "1" or a missing extra selects the first tab, "2" the second, and any
 * other value leaves the current selection.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.fragment.FragmentFactory;

/**
 * 物流资讯
 */
public class LogisticsActivity extends BaseActivity {
    public static final String TAG = "TabLineActivity";
    private ImageView back;
    private TextView titleName;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyAdapter adapter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistics);
        MyApplication.getInstance().addActivity(this);
        titleName = findViewById(R.id.titleName);
        back = findViewById(R.id.title_back);
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    protected void initListener() {
        // Works because onClick is overridden below, where only title_back is handled.
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("物流资讯");
        Intent intent=getIntent();
        String type=intent.getStringExtra("type");
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        //TabLayout和viewpager联动
        mTabLayout.setupWithViewPager(mViewPager);
        // Fixed mode divides the bar evenly among the three tabs instead of letting it scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        if(type!=null){
            // Only the first two tabs can be chosen from the intent, and the third is reached by
            // the user.
            if(type.equals("1")){
                mTabLayout.getTabAt(0).select();
            }else if(type.equals("2")){
                mTabLayout.getTabAt(1).select();
            }
        }else{
            mTabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets the page count, so adding a title adds a page that getItem
         * must be able to build.
         */
        private String[] tabTitles = new String[]{"时事新闻", "行业热点", "今日话题"};
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Shifts the zero-based position so the factory receives 1 to 3, for example position
            // 2 gives 3.
            return FragmentFactory.newInstance1(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
