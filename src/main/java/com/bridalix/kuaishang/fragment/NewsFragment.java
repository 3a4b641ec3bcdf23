/*
 * Hosts a two-tab message screen: a TabLayout bound to a ViewPager whose pages come from
 * FragmentFactory.newInstance3, plus an icon that opens NewsAddFriendsActivity. Tab titles and
 * page count both come from the adapter's title array.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.NewsAddFriendsActivity;

public class NewsFragment extends BaseFragment {
    private ImageView mall_list;
    private MyAdapter adapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View loadXml(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_msg, null);
    }

    @Override
    protected void initView(View view) {
        mall_list = (ImageView) view.findViewById(R.id.mall_list);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
    }

    @Override
    protected void initData() {
        adapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's getPageTitle values.
        mTabLayout.setupWithViewPager(mViewPager);
        //默认选中第二项为聊天消息界面
        mViewPager.setCurrentItem(1);
        // MODE_FIXED就是标签排列不用动，MODE_SCROLLABLE就是可以加页
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void initListener() {
        mall_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only click handled here opens the add-friends screen.
            case R.id.mall_list:
                Intent intent = new Intent(getActivity(), NewsAddFriendsActivity.class);
                startActivity(intent);
                break;
        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        // tab title
        private String[] tabTitles = new String[]{"系统消息", "聊天消息"};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 are passed on as 1 and 2.
            return FragmentFactory.newInstance3(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes tabTitles directly, so it must stay below getCount.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so adding a title adds a page.
            return tabTitles.length;
        }
    }
}
