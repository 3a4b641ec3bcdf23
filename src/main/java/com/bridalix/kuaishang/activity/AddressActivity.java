/*
 * Screen titled 选择地址 with an address field and an address row; the only action it handles is the
 * back arrow, which finishes it.
 */
package com.bridalix.kuaishang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

public class AddressActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private EditText ed_address;
    private RelativeLayout rl_address;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        ed_address = (EditText) findViewById(R.id.ed_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        // The field and the row also route to onClick, where no case matches them, so tapping them
        // has no effect.
        ed_address.setOnClickListener(this);
        rl_address.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("选择地址");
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
