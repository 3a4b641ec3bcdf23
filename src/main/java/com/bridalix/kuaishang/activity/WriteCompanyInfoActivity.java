package com.bridalix.kuaishang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Company;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.utils.Constant;

/**
 * 填写公司信息
 * Adds or edits one company contact row (phone, tellphone, name, address) of the publish
 * screens' list Config.list. The publish fragments open it for request 200 to add a row and redraw
 * the list from Config.list when it returns; Adapter_addcompany opens it to edit a row, sets
 * Constant.FLAG first and passes the row's values under the keys "1" to "4" and its index under
 * "position". The row is written straight into Config.list, so nothing is returned in the result.
 */
public class WriteCompanyInfoActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private TextView text_save;
    private EditText et_phone, et_tellphone, et_name, et_address;
    /**
     * The row being edited, or -1 when a new row is added.
     */
    private int position = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_write_company_info);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        text_save = (TextView) findViewById(R.id.text_save);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_tellphone = (EditText) findViewById(R.id.et_tellphone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_address = (EditText) findViewById(R.id.et_address);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        text_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("填写公司信息");
        // FLAG is set only by the adapter's edit path; it is cleared here so that a later add is
        // not taken for an edit.
        if (Constant.FLAG) {
            Constant.FLAG = false;
            Bundle bundle = getIntent().getExtras();
            position = Integer.parseInt(bundle.getString("position"));
            et_phone.setText(bundle.getString("1"));
            et_tellphone.setText(bundle.getString("2"));
            et_name.setText(bundle.getString("3"));
            et_address.setText(bundle.getString("4"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.text_save:
                save();
                finish();
                break;
        }
    }

    //保存到公司信息列表
    private void save() {
        Company company;
        if (position >= 0 && position < Config.list.size()) {
            company = Config.list.get(position);
        } else {
            company = new Company();
            Config.list.add(company);
        }
        company.setPhone(et_phone.getText().toString().trim());
        company.setTellphone(et_tellphone.getText().toString().trim());
        company.setName(et_name.getText().toString().trim());
        company.setAddress(et_address.getText().toString().trim());
    }
}
