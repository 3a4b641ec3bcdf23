package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Plain stand-in for ShareSDK's ShareContentCustomizeCallback, written for this app: lets the app
 * adjust the parameters of a share for one platform. The stand-in OnekeyShare shares nothing, so
 * it is never called.
 */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
