package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * Plain stand-in for ShareSDK's Platform, written for this app: a sharing target (e.g. "Wechat",
 * "WechatMoments") and the parameters of one share. Nothing is sent anywhere: the stand-in
 * OnekeyShare never shares.
 */
public class Platform {

    /** Share type: a web page (title, text, URL, image). */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What one share would send. */
    public static class ShareParams {

        private int shareType;
        private Bitmap imageData;
        private String title;
        private String text;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
