/*
 * Shows one web page in a WebView under a title bar. The title and address come from pageTitle and
 * pageUrl, which WeActivity overrides to show a different page on the same screen. The back key
 * and the title's back arrow both step back through the page history, and the screen closes only
 * when there is no earlier page.
 */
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
 * 服务协议
 * Shows the user agreement page (IpAddressConstants.AGREEMENT) in a WebView. Opened from
 * RegisterActivity and MySetActivity without extras.
 */
public class AgreementActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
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
        titleName.setText(pageTitle());
        // The page loads in a WebView whose settings and client are set on the next lines.
        webView.loadUrl(pageUrl());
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
     * Overridden by subclasses; WeActivity returns its own title.
     */
    protected String pageTitle() {
        return "服务协议";
    }

    /**
     * Overridden by subclasses; WeActivity returns IpAddressConstants.WE.
     */
    protected String pageUrl() {
        return IpAddressConstants.AGREEMENT;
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
                // Behaves like the back key, so both ways out walk back through the page history
                // first.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
