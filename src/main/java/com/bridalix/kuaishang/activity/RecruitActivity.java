/*
 * Shows the recruitment screen: initData sets its title, and the back arrow and two text entries
 * send clicks to onClick, which either closes the screen or opens another activity. The second
 * entry passes on the city saved in the "login_token" preferences, so the query screen receives it
 * as an extra.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;

/**
 * 招聘英才
 */

public class RecruitActivity extends BaseActivity{
    private ImageView title_back;
    private TextView titleName;
    private TextView tv_recruit;
    private TextView tv_recruit1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recruit);
        title_back= (ImageView) findViewById(R.id.title_back);
        titleName= (TextView) findViewById(R.id.titleName);
        tv_recruit= (TextView) findViewById(R.id.tv_recruit);
        tv_recruit1= (TextView) findViewById(R.id.tv_recruit1);

    }

    @Override
    protected void initListener() {
        // The three views are found in initView, so these calls need it to have run first or they
        // fail on null.
        title_back.setOnClickListener(this);
        tv_recruit.setOnClickListener(this);
        tv_recruit1.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        titleName.setText("招聘英才");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_recruit:
               startActivity(new Intent(RecruitActivity.this,LookingActivity.class));
                break;
            case R.id.tv_recruit1:
                Intent intent=new Intent(RecruitActivity.this,QueryActivity.class);
                SharedPreferences sp=RecruitActivity.this.getSharedPreferences("login_token", Context.MODE_PRIVATE);
                // When no city has been saved this is an empty string, so the extra is sent empty
                // rather than left out.
                String city=sp.getString("city","");
                intent.putExtra("city",city);
                startActivity(intent);
                break;
        }
    }
}
