package com.bridalix.kuaishang.fragment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.contents.IpAddressConstants;

/**
 * 时事新闻
 * The first tab of LogisticsActivity. The news list is a page of the server's LogisticsNews web
 * module (CURRENT_URL), shown in a WebView; news type 1 is 时事 (HomeFragment labels it so).
 * Tapping a news item opens its page inside the same WebView.
 */
public class CurrentFragment extends BaseFragment {
    private WebView webview;

    @Override
    public View loadXml(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_current, null);
    }

    @Override
    protected void initView(View view) {
        webview = (WebView) view.findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        webview.getSettings().setJavaScriptEnabled(true);
        // Item links stay in this WebView, so the back key below can return to the list.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(IpAddressConstants.CURRENT_URL + "type/" + newsType());
    }

    /**
     * The news type this tab lists.
     */
    protected String newsType() {
        return "1";
    }

    @Override
    protected void initListener() {
        // Back steps through the opened news pages first; at the list it is left to the activity.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webview.canGoBack()) {
                    webview.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
