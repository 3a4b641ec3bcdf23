/*
 * Shows a screen with a back arrow and a fixed title, and tapping the arrow finishes the activity.
 * The views are looked up in initView, so it must run before initListener and initData, which both
 * use them.
 */
package com.bridalix.kuaishang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

public class PublishPriceActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_linespublish_price);
		MyApplication.getInstance().addActivity(this);
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.titleName);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("专线发布");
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
