package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for ShareSDK's OnekeyShare, written for this app: there is no sharing service
 * here. It keeps what the app sets, and show() only logs that nothing was shared: no platform is
 * offered and nothing is sent anywhere.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Log.i(TAG, "No sharing service here; not shared: " + title + " " + url);
    }
}
