// Stand-in for the app's server (the real one can't be had): ad slots, ad orders and renewals.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad self-service (MyBuyAdvActivity, MyBuyAdvItemActivity), the ad orders (MyOrderActivity,
 * Order_detailsActivity) and their renewal (RenewActivity). The slots' prices per city and the
 * free trial come from data-ads.json; orders live in the area's state. Slots (show_place): "1"
 * home scroller, "2" inner list, "3" featured line. Orders are created unpaid (status 0) and stay
 * so, as the payment stand-ins never pay; the free trial is granted once per user as a running
 * order (status 1, order_type "free").
 */
final class Ads {

    static final String[] PLACES = {"", "首页滚动屏", "内屏展示", "精品专线"};

    static final class Price {
        String id;
        String show_place;
        String price;
        String time_limit;
    }

    static final class City {
        String city;
        List<Price> prices = new ArrayList<>();
    }

    static final class AdsData {
        String payee = "";
        int trial_days;
        String trial_place = "2";
        List<City> cities = new ArrayList<>();
    }

    static final class Order {
        int id;
        int uid;
        String city;
        String show_place;
        String price;
        String explain;
        String order_type;
        int status;
        String invoice = "";
        String created = Store.now();
        LocalDate s_date;
        LocalDate e_date;
    }

    /** What users create here, with the operators' data read on first use. */
    static final class State {
        final AdsData data;
        final Map<Integer, Order> orders = new LinkedHashMap<>();
        int nextId = 1;

        State() {
            try {
                data = Data.load("data-ads.json", AdsData.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Ads() {
    }

    static void register(Router r) {
        r.add("/api/order/advert/advertPre", Ads::slots);                 // ADV_URL
        r.add("/api/order/advert/buyAdv", Ads::quote);                    // CREATEORDER_URL
        r.add("/api/order/advert/applyFreeAdv", Ads::trial);              // BUYCLICK_URL
        r.add("/api/order/advert/createAdvOrder", Ads::create);           // CREATE_ADV_ORDER_URL
        r.add("/api/user/userInfo/order", Ads::orders);                   // ORDER_URL
        r.add("/api/user/userInfo/orderDetail", Ads::detail);             // ORDER_DETAILS
        r.add("/api/order/advert/renewAdv", Ads::renewPrices);            // XUFEI_URL
        r.add("/api/order/Advert/renewAdvAction", Ads::renew);            // XUFEI_ORDER_URL
        Payments.ORDERS.put("adv", Ads::payable);
        Payments.ORDERS.put("renew_adv", Ads::payable);
    }

    /**
     * getAdvertisement(token, cname) -> Advertisement {code, data{order_list{head[], inner[],
     * great[]}{id, show_place, price, time_limit}, day (the free trial's days)}}.
     */
    static Reply slots(Req req, Store store) {
        if (Accounts.user(req, store) == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        City city = city(s, req.str("cname"));
        if (city == null) {
            return Reply.fail(Codes.BAD_FIELD, "该城市暂未开通广告服务！");
        }
        List<List<Object>> lists = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lists.add(Json.list());
        }
        for (Price p : city.prices) {
            lists.get(Integer.parseInt(p.show_place)).add(Json.obj("id", p.id, "show_place", p.show_place,
                    "price", p.price, "time_limit", p.time_limit));
        }
        return Reply.ok("广告位价格", Json.obj("order_list", Json.obj("head", lists.get(1), "inner", lists.get(2),
                "great", lists.get(3)), "day", String.valueOf(s.data.trial_days)));
    }

    /**
     * getCreateOrder(token, cname, price_id) -> UseFreeBean {code, data{tip, month_price, end}}:
     * the checkout's monthly price and end date; a tip (and no checkout) when the user's ad
     * already runs in that slot.
     */
    static Reply quote(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        Price p = price(s, req.str("price_id"));
        if (p == null) {
            return Reply.fail(Codes.BAD_FIELD, "请选择广告位价格！");
        }
        for (Order o : s.orders.values()) {
            if (o.uid == me.uid && o.show_place.equals(p.show_place) && status(o) == 1
                    && Places.same(o.city, cityOf(s, p).city)) {
                return Reply.ok("广告位", Json.obj("tip", "您的" + PLACES[Integer.parseInt(p.show_place)]
                        + "广告投放至" + o.e_date + "，到期前请在订单中续费"));
            }
        }
        return Reply.ok("广告位", Json.obj("tip", "", "month_price", monthPrice(p),
                "end", LocalDate.now().plusMonths(Integer.parseInt(p.time_limit)).toString()));
    }

    /** getBuyClick(token, cname) -> {code, msg, data: the text shown}; once per user. */
    static Reply trial(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        City city = city(s, req.str("cname"));
        if (city == null) {
            return Reply.fail(Codes.BAD_FIELD, "该城市暂未开通广告服务！");
        }
        for (Order o : s.orders.values()) {
            if (o.uid == me.uid && "free".equals(o.order_type)) {
                return Reply.fail(Codes.ACCOUNT, "您已申请过试用期，不能重复申请！");
            }
        }
        Order o = add(s, me, city.city, s.data.trial_place, "0.00", "free", LocalDate.now(),
                LocalDate.now().plusDays(s.data.trial_days));
        o.status = 1;
        o.explain = "免费试用" + s.data.trial_days + "天";
        // A running ad order holds its slot for publishing (Publish.slots).
        Publish.slots(store, me.uid).add(new String[]{"", "head", "inner", "great"}[Integer.parseInt(o.show_place)]);
        return Reply.ok("申请成功", "申请成功！" + PLACES[Integer.parseInt(o.show_place)] + "试用至" + o.e_date);
    }

    /** getCreateAdvOrder(token, cname, price_id, invoice) -> {code, data: the new order's id}. */
    static Reply create(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        Price p = price(s, req.str("price_id"));
        if (p == null) {
            return Reply.fail(Codes.BAD_FIELD, "请选择广告位价格！");
        }
        return Reply.ok("订单已创建", String.valueOf(buy(s, me, cityOf(s, p).city, p, LocalDate.now(), req).id));
    }

    /** getMySvcPanel(token) -> OrderBean {code, data[]{id, show_place, s_date, status, price}}, newest first. */
    static Reply orders(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> list = Json.list();
        for (Order o : store.area(State.class).orders.values()) {
            if (o.uid == me.uid) {
                list.add(0, Json.obj("id", o.id, "show_place", Integer.parseInt(o.show_place),
                        "s_date", o.s_date.toString(), "status", status(o), "price", o.price));
            }
        }
        return Reply.ok("广告位订单", list);
    }

    /** getOrderdetails(token, order_id) -> Order_detailsBean {data{...}}; no data for another's order. */
    static Reply detail(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        Order o = mine(s, me, req.str("order_id"));
        if (o == null) {
            return Reply.fail(Codes.BAD_FIELD, "订单不存在！");
        }
        return Reply.ok("订单详情", Json.obj("city", o.city, "price", o.price, "payee", s.data.payee,
                "show_place", o.show_place, "status", String.valueOf(status(o)), "created", o.created,
                "sys_order_no", "AD" + o.created.substring(0, 10).replace("-", "") + String.format("%06d", o.id),
                "e_date", o.e_date.toString(), "order_type", o.order_type, "order_explain", o.explain));
    }

    /**
     * getXiangqingUrl(order_id, token) -> XuFeiBean {code, data{show_place, price_list[]{ap_id,
     * price, time_limit, month_price, start, end}}}: the slot's prices, running on from the order's end.
     */
    static Reply renewPrices(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        Order o = mine(s, me, req.str("order_id"));
        if (o == null || !"buy".equals(o.order_type)) {
            return Reply.fail(Codes.BAD_FIELD, "该订单不能续费！");
        }
        LocalDate start = renewStart(o);
        List<Object> list = Json.list();
        for (Price p : city(s, o.city).prices) {
            if (p.show_place.equals(o.show_place)) {
                list.add(Json.obj("ap_id", p.id, "price", p.price, "time_limit", p.time_limit, "month_price", monthPrice(p),
                        "start", start.toString(), "end", start.plusMonths(Integer.parseInt(p.time_limit)).toString()));
            }
        }
        return Reply.ok("续费价格", Json.obj("show_place", o.show_place, "price_list", list));
    }

    /** getXuFeiOrder(token, order_id, price_id, invoice) -> {code, data: the renewal order's id}. */
    static Reply renew(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = store.area(State.class);
        Order o = mine(s, me, req.str("order_id"));
        Price p = price(s, req.str("price_id"));
        if (o == null || !"buy".equals(o.order_type) || p == null || !p.show_place.equals(o.show_place)
                || !Places.same(cityOf(s, p).city, o.city)) {
            return Reply.fail(Codes.BAD_FIELD, "该订单不能续费！");
        }
        Order renewal = buy(s, me, o.city, p, renewStart(o), req);
        renewal.explain = "续费订单" + o.id + "：" + renewal.explain;
        return Reply.ok("续费订单已创建", String.valueOf(renewal.id));
    }

    /** Payments' lookup: the user's unpaid ad order {subject, total}, or null. */
    static String[] payable(Store store, Account user, String orderId) {
        Order o = mine(store.area(State.class), user, orderId);
        return o == null || o.status != 0 ? null : new String[]{"广告位：" + o.explain, o.price};
    }

    // ---------------------------------------------------------------- helpers

    private static Order buy(State s, Account me, String city, Price p, LocalDate start, Req req) {
        Order o = add(s, me, city, p.show_place, money(new BigDecimal(p.price)), "buy", start,
                start.plusMonths(Integer.parseInt(p.time_limit)));
        o.invoice = req.str("invoice");
        o.explain = PLACES[Integer.parseInt(p.show_place)] + " " + p.price + "元/" + p.time_limit + "月";
        return o;
    }

    private static Order add(State s, Account me, String city, String place, String price, String type,
                             LocalDate start, LocalDate end) {
        Order o = new Order();
        o.id = s.nextId++;
        o.uid = me.uid;
        o.city = city;
        o.show_place = place;
        o.price = price;
        o.order_type = type;
        o.s_date = start;
        o.e_date = end;
        s.orders.put(o.id, o);
        return o;
    }

    /** 0 unpaid, 1 running (paid or trial), 2 run out. */
    private static int status(Order o) {
        return o.status == 1 && o.e_date.isBefore(LocalDate.now()) ? 2 : o.status;
    }

    private static LocalDate renewStart(Order o) {
        return o.e_date.isAfter(LocalDate.now()) ? o.e_date : LocalDate.now();
    }

    private static Order mine(State s, Account me, String id) {
        Order o = id.matches("\\d{1,9}") ? s.orders.get(Integer.parseInt(id)) : null;
        return o != null && o.uid == me.uid ? o : null;
    }

    private static City city(State s, String name) {
        for (City c : s.data.cities) {
            if (Places.same(c.city, name)) {
                return c;
            }
        }
        return null;
    }

    private static City cityOf(State s, Price price) {
        for (City c : s.data.cities) {
            if (c.prices.contains(price)) {
                return c;
            }
        }
        return null;
    }

    private static Price price(State s, String id) {
        for (City c : s.data.cities) {
            for (Price p : c.prices) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String monthPrice(Price p) {
        return money(new BigDecimal(p.price).divide(new BigDecimal(p.time_limit), 2, RoundingMode.HALF_UP));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
