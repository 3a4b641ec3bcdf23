/*
 * Logs a string code the server returned and reports it, together with the login token, by a POST
 * to ERROR_URL; the result is only logged.
 */
package com.bridalix.kuaishang.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.contents.IpAddressConstants;

/**
 * 错误处理：服务器返回字符串形式的 code 时，把它作为错误内容提交到 ERROR_URL（错误内容提交）。
 */
public class ErrorMa {

    private static final String TAG = "ErrorMa";

    /**
     * 提交错误信息
     *
     * @param token 登录的 token
     * @param code  服务器返回的字符串 code
     */
    public static void getError(String token, final String code, Context context) {
        Log.e(TAG, "错误码：" + code);
        // Token and code reach VolleyRequest.newInstance through getRecodeUrl, and the reply is
        // parsed as AddMall. Neither listener tells the caller anything, so a failed report is
        // visible only in the log.
        VolleyRequest.newInstance(IpAddressConstants.getRecodeUrl(token, code)).newGsonRequest2(Request.Method.POST,
                IpAddressConstants.ERROR_URL, AddMall.class, new Response.Listener<AddMall>() {
                    @Override
                    public void onResponse(AddMall response) {
                        Log.i(TAG, "错误信息已提交：" + response.getCode() + "=====" + response.getMsg());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "错误信息提交失败");
                    }
                });
    }
}
