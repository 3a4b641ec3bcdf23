/*
 * Menu screen titled "求职简历" with two entries. tv_recruit opens ResumeActivity and tv_recruit1
 * opens WantedQueryActivity. The back arrow finishes the screen. All three views share one
 * onClick, which switches on the view id.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;

public class WantedActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private TextView tv_recruit;
    private TextView tv_recruit1;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_recruit);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tv_recruit = (TextView) findViewById(R.id.tv_recruit);
        tv_recruit1 = (TextView) findViewById(R.id.tv_recruit1);
    }

    @Override
    protected void initListener() {
        // Each of the three views is sent to the same onClick, so a new entry needs both a
        // listener here and a case there.
        title_back.setOnClickListener(this);
        tv_recruit.setOnClickListener(this);
        tv_recruit1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("求职简历");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_recruit:
                startActivity(new Intent(WantedActivity.this, ResumeActivity.class));
                break;
            case R.id.tv_recruit1:
                startActivity(new Intent(WantedActivity.this, WantedQueryActivity.class));
                break;
        }
    }
}
