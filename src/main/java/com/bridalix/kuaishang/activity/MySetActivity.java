/*
 * Settings screen. It shows the version number stored in preferences and the size of the app cache
 * folder, and has rows that open the agreement and clear the cache. cachePath is chosen once in
 * initView and is used both to measure the cache in initData and to clear it in onClick. After
 * clearing, the shown size is set directly to "0.0Byte" rather than measured again.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.utils.DataCleanManager;

import java.io.File;

/**
 * 系统设置
 */
public class MySetActivity extends BaseActivity {
    private ImageView title_back;// 返回按钮
    private RelativeLayout rl, rl1;
    private TextView titleName, text_code, text_delete;
    private String version_number;
    /**
     * This app cache folder is both the size shown and the folder cleared by rl1.
     */
    private String cachePath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_set);
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // A trailing slash is appended so the path names the folder itself.
        cachePath = cacheDir.getAbsolutePath() + "/";
        MyApplication.getInstance().addActivity(this);
        titleName = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        rl = (RelativeLayout) findViewById(R.id.rl_set);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        text_code = (TextView) findViewById(R.id.text_code);
        text_delete = (TextView) findViewById(R.id.text_delete);
    }

    @Override
    protected void initListener() {
        rl.setOnClickListener(this);
        rl1.setOnClickListener(this);
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("系统设置");
        // 从sharePreference中读取版本号
        SharedPreferences sp = getSharedPreferences("login_token",
                MODE_PRIVATE);
        // An empty string is shown when no version number has been stored.
        version_number = sp.getString("version_number", "");
        text_code.setText(version_number);
        // If measuring throws, the stack trace is printed and text_delete keeps the text from the
        // layout.
        try {
            String totalCacheSize = DataCleanManager.getCacheSize(new File(cachePath));//文件夹大小
            text_delete.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_set:
                startActivity(new Intent(MySetActivity.this,AgreementActivity.class));
                break;

            case R.id.rl1:
                // Three DataCleanManager helpers run in sequence: one on the custom path, one on
                // the internal cache, then one deleting the folder's files.
                DataCleanManager.cleanCustomCache(cachePath);
                DataCleanManager.cleanInternalCache(MySetActivity.this);
                DataCleanManager.deleteFolderFile(cachePath, true);
                // The label is set by hand; the folder is not measured again.
                text_delete.setText("0.0Byte");
                break;

            case R.id.title_back:
                this.finish();
                break;
        }
    }
}
