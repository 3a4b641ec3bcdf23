/*
 * Loads a tender web page for a city and an item id in a WebView, with the login token in the URL
 * path. Links open in the same WebView, and both the hardware back key and the title image step
 * back through its history before closing the activity.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.contents.IpAddressConstants;

public class TenderActivity extends BaseActivity {

    private ImageView title_tender;
    private WebView webview_tender;



    @Override
    protected void initView() {
        setContentView(R.layout.activity_tender);

        title_tender = (ImageView) findViewById(R.id.title_tender);
        webview_tender = (WebView) findViewById(R.id.webview_tender);
    }

    @Override
    protected void initListener() {
        title_tender.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        String token = sp.getString("token","");

        Intent intent = getIntent();
        String city = intent.getStringExtra("city");
        String id = intent.getStringExtra("id");

        // The values become path segments, for example token t, city c and id 7 give
        // /token/t/cname/c/id/7. A missing extra is concatenated as the text null.
        String url = "/token/"+token+"/cname/"+city+"/id/"+id;
        webview_tender.loadUrl(IpAddressConstants.TENDER_URL+url);
        webview_tender.getSettings().setJavaScriptEnabled(true);

        // Loading the URL in this view and returning true keeps links inside the app and adds them
        // to the history that goBack uses.
        webview_tender.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back a page while history exists; otherwise it falls through to the
        // default action.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview_tender.canGoBack()){
            webview_tender.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_tender:
                // The title image acts as a back button: one page back when possible, else close.
                if (webview_tender.canGoBack()){
                    webview_tender.goBack();
                }
                else{
                    finish();
                }
                break;
        }
    }
}
