/*
 * Shows the platform service web page for the city passed in the intent. Links stay in the same
 * WebView, and back, from the key or the title arrow, steps through its history before closing the
 * activity.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;

public class TerraceActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_terrace);
        // Hands this activity to MyApplication's addActivity.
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
        titleName.setText("平台服务");
        Intent intent = getIntent();
        String city = intent.getStringExtra("city");

        // For example, city c loads PINGTAI_SERVER followed by /cname/c; a missing extra becomes
        // the text null.
        webView.loadUrl(IpAddressConstants.PINGTAI_SERVER+"/cname/"+city);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading in the same view keeps navigation in the app and in the
        // history that goBack uses.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back one page while history exists, and only otherwise does the
        // default action.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                // Goes back one page when possible, otherwise closes the activity.
                if (webView.canGoBack()){
                    webView.goBack();
                }
                else{
                    finish();
                }
                break;
        }
    }
}
