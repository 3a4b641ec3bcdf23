/*
 * Public static, non-final strings for Alipay payment settings; each starts empty and any code can
 * reassign it at runtime.
 */
package com.bridalix.kuaishang.alipay;

public class AlipayConfig {

   // 合作身份者ID
   public static String PARTNER = "";

   // 商户收款账号
   public static String SELLER = "";

   // 商户私钥
   public static String RSA_PRIVATE = "";

   // 支付宝公钥
   public static String RSA_PUBLIC = "";

   // 签名方式
   public static String SIGN = "";

}
