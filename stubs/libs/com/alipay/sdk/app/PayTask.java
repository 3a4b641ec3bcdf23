package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for Alipay's PayTask, written for this app: there is no Alipay here, so nothing
 * is paid, nothing is sent and no key is made. pay() answers at once, always "not paid", in the
 * SDK's result form resultStatus={...};memo={...};result={...}.
 */
public class PayTask {

    /** Status of the answer: the order was not paid. */
    private static final String RESULT_STATUS_NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo       the signed order string from the server
     * @param isShowPayLoading whether Alipay would show its loading screen
     * @return resultStatus={4000};memo={...};result={}
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + RESULT_STATUS_NOT_PAID + "};memo={Alipay is not available here; nothing was paid};result={}";
    }
}
