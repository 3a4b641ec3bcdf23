package com.bridalix.kuaishang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 1、界面的基类；

 2、子类在 initView 里 setContentView 并找到控件，在 initListener 里设置监听，在 initData 里加载数据
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first: initListener and initData use the views it binds.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化界面控件（包括 setContentView）
     */
    protected abstract void initView();

    /**
     * 给视图设置监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 短时间的提示。可以在子线程里调用，提示总是在主线程显示。
     */
    public void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
