/*
 * Shows a web page for the id passed by TradingActivity's banner images. initData builds the
 * address as TUPIAN_ZHANSHI_URL + "/id/" + id. A missing extra makes the path end in "/id/null"
 * through string concatenation. JavaScript is enabled. Links are loaded inside the same WebView
 * because the client returns true after view.loadUrl. The activity is also added to
 * MyApplication's list.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;

public class TupianNairong extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private WebView webview;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tupian_nairong);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title is blanked, because this screen has no fixed heading.
        titleName.setText("");
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        webview.loadUrl(IpAddressConstants.TUPIAN_ZHANSHI_URL + "/id/" + id);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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
