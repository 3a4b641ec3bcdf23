// Stand-in for the app's server (the real one can't be had): the payment order strings.
package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * WEIXIN_CREATE_URL / WEIXIN_RENEW_URL (one path) and ALIPAY_URL: token, order_id, order_type
 * ("adv", "renew_adv", "print", ...) -> the order the payment SDK is handed (PaymentActivity,
 * MyBuyAdvItemActivity, RenewActivity). Nothing is signed (no key is made) and the SDK stand-ins
 * answer unpaid, so no order ever becomes paid. An area whose orders are paid registers a lookup
 * in ORDERS for its order_type; for a type without one the reply is built from the request alone.
 */
final class Payments {

    /** The user's order of that id: {subject, total amount}, or null when the user has none. */
    interface Lookup {
        String[] find(Store store, Account user, String orderId);
    }

    static final Map<String, Lookup> ORDERS = new HashMap<>();

    private Payments() {
    }

    static void register(Router r) {
        r.add("/pay/weixin/CreateSign/getSignForAppPay", Payments::weixin);  // WEIXIN_CREATE_URL, WEIXIN_RENEW_URL
        r.add("/pay/zhifubao/CreateSign/getSignForAppPay", Payments::alipay); // ALIPAY_URL
    }

    /** Weixin: {code, data{appid, partnerid, prepayid, noncestr, timestamp, package, sign}}. */
    static Reply weixin(Req req, Store store) {
        Object order = order(req, store);
        if (order instanceof Reply) {
            return (Reply) order;
        }
        String[] o = (String[]) order;
        return Reply.ok("微信预支付", Json.obj("appid", "standin", "partnerid", "standin",
                "prepayid", "wx-" + req.str("order_type") + "-" + req.str("order_id"),
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", System.currentTimeMillis() / 1000,
                "package", "Sign=WXPay", "sign", "", "body", o[0], "total_fee", o[1]));
    }

    /** Alipay: {code, data: the order string, HTML-escaped as the app expects it}. */
    static Reply alipay(Req req, Store store) {
        Object order = order(req, store);
        if (order instanceof Reply) {
            return (Reply) order;
        }
        String[] o = (String[]) order;
        String biz = Json.write(Json.obj("out_trade_no", req.str("order_type") + "-" + req.str("order_id"),
                "subject", o[0], "total_amount", o[1]));
        String info = "app_id=standin&biz_content=" + biz + "&method=alipay.trade.app.pay&sign_type=NONE&sign=";
        return Reply.ok("支付宝订单", info.replace("&", "&amp;").replace("\"", "&quot;"));
    }

    /** {subject, total} of the request's order, or the refusal. */
    private static Object order(Req req, Store store) {
        Account user = Accounts.user(req, store);
        if (user == null) {
            return Reply.notLoggedIn();
        }
        if (!req.has("order_id") || !req.has("order_type")) {
            return Reply.fail(Codes.BAD_FIELD, "订单号不能为空！");
        }
        Lookup lookup = ORDERS.get(req.str("order_type"));
        if (lookup == null) {
            return new String[]{req.str("order_type"), ""};
        }
        String[] found = lookup.find(store, user, req.str("order_id"));
        return found != null ? found : Reply.fail(Codes.BAD_FIELD, "订单不存在！");
    }
}
