/*
 * Shows a tabbed order list. A ViewPager holds one PrintedFragment page for each title in the
 * expand_titles string array, and a TabPageIndicator is bound to it as the tab strip. The
 * BaseActivity hooks do the work in turn: initView binds the views, initListener wires the back
 * button, and initData attaches the adapter, links the indicator and styles it. The adapter is set
 * before the indicator is linked, so the pager already has its pages and titles when the indicator
 * is bound to it.
 */
package com.bridalix.kuaishang.activity;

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
import com.bridalix.kuaishang.fragment.PrintedFragment;
import com.bridalix.kuaishang.utils.CommonUtils;

import shanyao.tabpagerindictor.TabPageIndicator;

/**
 * 我的订单
 */

public class MyDingdanActivity extends BaseActivity{
	private TabPageIndicator indicator;
	private ViewPager mViewPager;
	private ImageView title_back;// 返回按钮
	private TextView titleName;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_dingdan);
		MyApplication.getInstance().addActivity(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		titleName = (TextView) findViewById(R.id.titleName);
		indicator = (TabPageIndicator) findViewById(R.id.tabpi);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void initListener() {
		title_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleName.setText("订单列表");
		BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		indicator.setViewPager(mViewPager);

		setTabPagerIndicator();
	}

	/**
	 * 设置TabPagerIndicator
	 */
	private void setTabPagerIndicator() {
		// The underline and the selected tab text share one green, and unselected tabs use grey
		// text; divider padding and text size go through CommonUtils before the indicator gets
		// them.
		indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME);
	indicator.setDividerColor(Color.parseColor("#00bbcf"));
		indicator.setDividerPadding(CommonUtils.dip2px(MyApplication.getContext(), 10));
	indicator.setIndicatorColor(Color.parseColor("#43A44b"));
		indicator.setTextColorSelected(Color.parseColor("#43A44b"));
	indicator.setTextColor(Color.parseColor("#797979"));
		indicator.setTextSize(CommonUtils.sp2px(MyApplication.getContext(), 16));
	}


	@Override
	public void onClick(View view) {
		// Only the back button has a case here; a click from any other view id does nothing.
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
		}
	}

	/**
	 * Page count and page titles both come from the titles array, so each entry in expand_titles
	 * adds one tab. FragmentPagerAdapter keeps created fragments in the FragmentManager and calls
	 * getItem only for a position that has none yet.
	 */
	class BasePagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read once, when the adapter is constructed in initData.
		 */
		String[] titles = CommonUtils.getStringArray(R.array.expand_titles);

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment receives the tab index, from 0 up to titles.length - 1.
			return PrintedFragment.newInstance(position);
		}

		@Override
		public int getCount() {

			return titles.length;
		}


		@Override
		public CharSequence getPageTitle(int position) {
			// Positions stay inside the array because getCount reports titles.length.
			return titles[position];
		}

	}
}
