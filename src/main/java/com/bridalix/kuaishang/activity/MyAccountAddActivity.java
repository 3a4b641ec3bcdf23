/*
 * Shows the 添加账号 screen, which only sets its title and finishes when the back arrow is tapped.
 */
package com.bridalix.kuaishang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

public class MyAccountAddActivity extends BaseActivity {
    private TextView title;//标题
    private ImageView back;

    @Override
    protected void initView() {
        setContentView(R.layout.mine_myaccount_add);
        MyApplication.getInstance().addActivity(this);
        title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);
    }

    @Override
    protected void initListener() {
        // The back arrow is the only view with a listener, so onClick only ever sees title_back.
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("添加账号");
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
