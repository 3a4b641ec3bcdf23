package com.bridalix.kuaishang.activity;

import com.bridalix.kuaishang.contents.IpAddressConstants;

/**
 * 联系我们
 * Shows the company page (IpAddressConstants.WE) in AgreementActivity's WebView screen. Opened
 * from HomeFragment's "联系我们" grid entry without extras.
 */
public class WeActivity extends AgreementActivity {

    @Override
    protected String pageTitle() {
        return "联系我们";
    }

    @Override
    protected String pageUrl() {
        return IpAddressConstants.WE;
    }
}
