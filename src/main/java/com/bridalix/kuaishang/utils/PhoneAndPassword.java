/*
 * Checks a string against one precompiled, shared mobile number pattern.
 */
package com.bridalix.kuaishang.utils;

import java.util.regex.Pattern;

/**
 * 手机号的校验
 */
public class PhoneAndPassword {

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否是正确的手机号（null 和空字符串都不是）
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // matches() needs the whole string to fit, so "12345678901" passes while "+8612345678901"
        // and "1234567890" fail.
        return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
    }
}
