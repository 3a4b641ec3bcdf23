/*
 * Hosts a two-tab pager whose pages come from FragmentFactory, titled by the adapter's tabTitles
 * array. initData wires the adapter to the ViewPager and TabLayout, then picks the starting tab
 * from the "tag" extra and stores the "sid" extra, which getSid exposes. The back button in the
 * title bar finishes the activity.
 */
package com.bridalix.kuaishang.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.BaseActivity;
import com.bridalix.kuaishang.application.MyApplication;

/**
 *
   -多选项卡Fragment
 */
public class TabLineActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private MyAdapter adapter;

    private ImageView title_back;
    private TextView titleName;
    public String getSid() {
        return sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    private String sid;
    @Override
    protected void initView() {
        setContentView(R.layout.tab);
        MyApplication.getInstance().addActivity(this);
        titleName=(TextView) findViewById(R.id.titleName);
        title_back=(ImageView) findViewById(R.id.title_back);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);


    }


    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("专线发布");
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // TabLayout builds its tabs from the adapter's page titles, so the getTabAt calls below
        // work only after this line.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        String tag = getIntent().getStringExtra("tag");
        sid = getIntent().getStringExtra("sid");
        // A missing tag opens the first tab, "1" selects tab 0, "2" selects tab 1, and any other
        // value selects nothing here.
        if(tag!=null){
            if(tag.equals("1")){
                mTabLayout.getTabAt(0).select();
            }else if(tag.equals("2")){
                mTabLayout.getTabAt(1).select();
            }
        }else{
            mTabLayout.getTabAt(0).select();//默认第一个

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;

        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        // 选项卡的文字内容
        private String[] tabTitles = new String[]{"专线发布", "特价发布"};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Pager positions start at 0 but the factory is given 1-based numbers, so position 0
            // gets newInstance(1) and position 1 gets newInstance(2).
            return FragmentFactory.newInstance(position+1);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {//返回Fragment的个数
            // The page count follows the titles array, so getPageTitle is never asked for an index
            // outside it.
            return tabTitles.length;
        }
    }
}
