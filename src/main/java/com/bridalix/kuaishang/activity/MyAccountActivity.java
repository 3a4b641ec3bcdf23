/*
 * Shows the 我的账号 screen. The back arrow finishes it and the add-account text opens
 * MyAccountAddActivity. initView binds the views, initListener routes both clicks to onClick, and
 * initData sets the title.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;//标题
    private ImageView back;
    private TextView addAccount;

    @Override
    protected void initView() {
        setContentView(R.layout.mine_myaccount);
        MyApplication.getInstance().addActivity(this);
        tv_title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
        addAccount = (TextView) findViewById(R.id.addaccount);
    }

    @Override
    protected void initListener() {
        // Both views share this activity as listener, and onClick tells them apart by view id.
        addAccount.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title.setText("我的账号");
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two below are ignored.
        switch (v.getId()) {
            case R.id.addaccount:
                startActivity(new Intent(getApplicationContext(), MyAccountAddActivity.class));
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
}
