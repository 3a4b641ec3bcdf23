package com.bridalix.kuaishang.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;

/**
 * 联系我们
 * Shows the company page (IpAddressConstants.WE) in a WebView. Opened from HomeFragment's
 * "联系我们" grid entry without extras.
 */
public class WeActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_we);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("联系我们");
        webView.loadUrl(IpAddressConstants.WE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, so back can step through them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Back goes back in page history first and finishes only at the first page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
