/*
 * A menu screen with two entries, each starting one order list: tv_line opens MyDingdanActivity
 * and tv_line1 opens MyOrderActivity. It loads no data, and the back arrow closes it.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

/**
 * 我的订单
 * Opened from MineFragment's order entry. It leads to the two order lists: the print orders
 * (MyDingdanActivity) and the ad-slot orders (MyOrderActivity).
 */
public class LineActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private TextView tv_line;
    private TextView tv_line1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_line);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        tv_line.setOnClickListener(this);
        tv_line1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("我的订单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_line:
                //印刷品订单
                startActivity(new Intent(LineActivity.this, MyDingdanActivity.class));
                break;
            case R.id.tv_line1:
                //广告位订单
                startActivity(new Intent(LineActivity.this, MyOrderActivity.class));
                break;
        }
    }
}
