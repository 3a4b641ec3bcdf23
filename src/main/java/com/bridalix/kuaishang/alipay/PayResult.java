/*
 * Splits Alipay's raw result string on semicolons and keeps the resultStatus and result values; a
 * null input leaves both null.
 */
package com.bridalix.kuaishang.alipay;

/**
 * 支付宝返回的结果字符串 resultStatus={..};memo={..};result={..} 解析后的结果
 */
public class PayResult {
   private String resultStatus;
   private String result;

   public PayResult(String rawResult) {
      if (rawResult == null) {
         return;
      }
      for (String resultParam : rawResult.split(";")) {
         // resultStatus must be tested first, because it also starts with result; the memo part
         // matches neither.
         if (resultParam.startsWith("resultStatus")) {
            resultStatus = getValue(resultParam, "resultStatus");
         } else if (resultParam.startsWith("result")) {
            result = getValue(resultParam, "result");
         }
      }
   }

   private String getValue(String content, String key) {
      String prefix = key + "={";
      // For resultStatus={9000} the prefix has 14 characters and the last brace is at 18, so
      // substring(14, 18) gives 9000.
      return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
   }

   public String getResultStatus() {
      return resultStatus;
   }

   public String getResult() {
      return result;
   }
}
