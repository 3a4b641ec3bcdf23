/*
 * Broadcast receiver that reacts only to the outgoing call action, reading the dialled number and
 * an extra named "uid" from the intent and writing both to the log.
 */
package com.bridalix.kuaishang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 去电监听：拨号界面打出电话时（android.intent.action.NEW_OUTGOING_CALL）记录拨出的号码
 * （以及广播带来的 uid）。拨打电话的界面用 LocalBroadcastManager 注册（它们的去电广播也经它发出）、在 onDestroy 里注销。
 */
public class PhonecallReceiver extends BroadcastReceiver {

    private static final String TAG = "PhonecallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Either extra may be absent; getStringExtra then gives null and the log shows "null".
            String uid = intent.getStringExtra("uid");
            Log.i(TAG, "拨出电话：" + number + "，uid：" + uid);
        }
    }
}
