// Stand-in for the app's server (the real one can't be had): the print shop.
package standin;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The print shop (印刷品): the catalogue (data-print.json, public), and per user the cart, the
 * delivery addresses, the orders and after-sales (login needed). Payment is not here: the payment
 * stand-ins never pay, so an order placed through the app stays unpaid (o_status 1). What only the
 * platform does to an order (a payment made outside the app, shipping, deciding a refund) is
 * advance(), which tests call.
 *
 * o_status: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 after-sales requested, 6 refunded,
 * 7 refund refused. time_level: six times by position (ordered, paid, shipped, received,
 * after-sales requested, after-sales handled), "" until that step.
 */
public final class Print {

    /** The delivery-address type of the print shop (PurchaseActivity lists type "3"). */
    static final String ADDRESS_TYPE = "3";

    static final class Catalogue {
        int page_size = 10;
        List<Kind> kinds = new ArrayList<>();
    }

    static final class Kind {
        String pk_id;
        String name;
        List<Product> products = new ArrayList<>();
    }

    static final class Product {
        int id;
        List<String> explain = new ArrayList<>();
        List<Img> imgs = new ArrayList<>();
        List<Price> prices = new ArrayList<>();
    }

    static final class Img {
        int id;
        String img;
        String thumbnail;
    }

    /** A price for count sheets of the product. */
    static final class Price {
        int pp_id;
        String count;
        String unit_price;
    }

    static final class CartRow {
        int sc_id;
        int uid;
        int product;
        int price;
        int img;
        int count;
    }

    static final class Address {
        int addr_id;
        int uid;
        String type;
        String name;
        String phone;
        String province;
        String city;
        String county;
        String detail;

        String full() {
            return province + city + county + detail;
        }
    }

    static final class Item {
        String name;
        String explain;
        String thumbnail;
        String unit_price;
        String unit_count;
        int count;
    }

    static final class Order {
        int order_id;
        int uid;
        int status = 1;
        String sys_order_no;
        String[] times = {"", "", "", "", "", ""};
        List<Item> items = new ArrayList<>();
        String total_price;
        String msg;
        Address addr;
        String pay_tool = "";
        String pay_order_no = "";
        String express_name = "";
        String express_no = "";
        String buyer_cause = "";
        String service_cause = "";
        String rollback_pay_order_no = "";
    }

    /** What the app sends in product_data, one per item. */
    static final class Wanted {
        String product_id;
        String price_id;
        String img_id;
        String count;
    }

    /** The print shop's part of the store (Store.area). */
    static final class State {
        final Catalogue catalogue;
        final Map<Integer, CartRow> cart = new LinkedHashMap<>();
        final Map<Integer, Address> addresses = new LinkedHashMap<>();
        final Map<Integer, Order> orders = new LinkedHashMap<>();
        int nextId = 1;

        State() throws IOException {
            catalogue = Data.load("data-print.json", Catalogue.class);
        }

        Product product(String id) {
            for (Kind kind : catalogue.kinds) {
                for (Product p : kind.products) {
                    if (String.valueOf(p.id).equals(id)) {
                        return p;
                    }
                }
            }
            return null;
        }

        String kindName(Product product) {
            for (Kind kind : catalogue.kinds) {
                if (kind.products.contains(product)) {
                    return kind.name;
                }
            }
            return "";
        }
    }

    private Print() {
    }

    static void register(Router r) {
        r.add("/api/order/printKind/getPrintKind", Print::kinds);             // PRINTING_URL
        r.add("/api/order/printKind/getPrintListByKind", Print::products);    // PRINTING
        r.add("/api/order/printKind/getPrintDataItem", Print::product);       // COMMODITY_URL
        r.add("/api/order/ShopCart/addShopCart", Print::addToCart);           // CALL_URL
        r.add("/api/order/shopCart/index", Print::cart);                      // CALL_JIE_URL
        r.add("/api/order/ShopCart/delShopCart", Print::removeFromCart);      // SHANCHU_URL
        r.add("/api/order/printKind/confirmPrintOrder", Print::confirm);      // PURCHASE_URL
        r.add("/api/order/printKind/createPrintOrder", Print::createOrder);   // PAYMENT_URL
        r.add("/api/order/printKind/getPrintOrder", Print::orders);           // DINGDAN_URL
        r.add("/api/order/printKind/getPrintOrderDetail", Print::order);      // XIANGQING_URL
        r.add("/api/order/printKind/afterSaleService", Print::afterSale);     // REFUND_URL
        r.add("/api/order/printKind/delPrintOrder", Print::receiveOrDelete);  // QUXIAO_URL, QUEREN_URL
        r.add("/api/user/addrManage/addrList", Print::addresses);             // ADDRESS_URL
        r.add("/api/user/addrManage/addAddr", Print::addAddress);             // ADD_URL
        r.add("/api/user/addrManage/addrDetail", Print::address);             // SINGLE_URL
        r.add("/api/user/addrManage/editAddr", Print::editAddress);           // ADRESS_URL
        Payments.ORDERS.put("print", Print::payable);
    }

    static State state(Store store) {
        return store.area(State.class);
    }

    // ---------------------------------------------------------------- catalogue

    /**
     * PrintingBean: {code, data[]{pk_id, name}}.
     */
    static Reply kinds(Req req, Store store) {
        List<Object> kinds = Json.list();
        for (Kind kind : state(store).catalogue.kinds) {
            kinds.add(Json.obj("pk_id", kind.pk_id, "name", kind.name));
        }
        return Reply.ok("印刷品分类", kinds);
    }

    /**
     * getPrinting(pk_id, token, start) -> Printing: {code, data{print_data[]{id, thumbnail,
     * explain[], unit_price}}}, page_size products of the kind from offset start.
     */
    static Reply products(Req req, Store store) {
        Catalogue catalogue = state(store).catalogue;
        Kind kind = null;
        for (Kind k : catalogue.kinds) {
            if (k.pk_id.equals(req.str("pk_id"))) {
                kind = k;
            }
        }
        if (kind == null) {
            return Reply.fail(Codes.BAD_FIELD, "没有该分类！");
        }
        List<Object> rows = Json.list();
        for (int i = Math.max(number(req.str("start")), 0); i < kind.products.size() && rows.size() < catalogue.page_size; i++) {
            Product p = kind.products.get(i);
            rows.add(Json.obj("id", String.valueOf(p.id), "thumbnail", p.imgs.get(0).thumbnail,
                    "explain", p.explain, "unit_price", p.prices.get(0).unit_price));
        }
        return Reply.ok("印刷品列表", Json.obj("print_data", rows));
    }

    /**
     * getCommodity(product_id, token) -> CommodityBean: {code, data{print_data{explain[]},
     * print_img[]{id, img, thumbnail}, print_price[]{pp_id, p_id (the product's id), count,
     * unit_price}}}.
     */
    static Reply product(Req req, Store store) {
        Product p = state(store).product(req.str("product_id"));
        if (p == null) {
            return Reply.fail(Codes.BAD_FIELD, "该商品不存在！");
        }
        List<Object> imgs = Json.list();
        for (Img img : p.imgs) {
            imgs.add(Json.obj("id", img.id, "img", img.img, "thumbnail", img.thumbnail));
        }
        List<Object> prices = Json.list();
        for (Price price : p.prices) {
            prices.add(Json.obj("pp_id", price.pp_id, "p_id", p.id, "count", price.count, "unit_price", price.unit_price));
        }
        return Reply.ok("商品详情", Json.obj("print_data", Json.obj("explain", p.explain), "print_img", imgs, "print_price", prices));
    }

    // ---------------------------------------------------------------- cart

    /**
     * getCall(product_id, token, price_id, count, img_id) -> {code, msg}: img_id -1 is no picture.
     * The same product, price and picture again adds to the row's count.
     */
    static Reply addToCart(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        Product p = s.product(req.str("product_id"));
        Price price = price(p, req.str("price_id"));
        int count = number(req.str("count"));
        if (price == null || !hasImg(p, req.str("img_id"))) {
            return Reply.fail(Codes.BAD_FIELD, "商品信息有误！");
        }
        if (count < 1) {
            return Reply.fail(Codes.BAD_FIELD, "请选择购买数量！");
        }
        for (CartRow row : s.cart.values()) {
            if (row.uid == me.uid && row.product == p.id && row.price == price.pp_id && row.img == number(req.str("img_id"))) {
                row.count += count;
                return Reply.ok("添加成功");
            }
        }
        CartRow row = new CartRow();
        row.sc_id = s.nextId++;
        row.uid = me.uid;
        row.product = p.id;
        row.price = price.pp_id;
        row.img = number(req.str("img_id"));
        row.count = count;
        s.cart.put(row.sc_id, row);
        return Reply.ok("添加成功");
    }

    /**
     * getMyCollectPanel(token) -> CallBean: {code, data[]{sc_id, thumbnail, name, explain[],
     * count (sheets), unit_price, sc_count}}.
     */
    static Reply cart(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        List<Object> rows = Json.list();
        for (CartRow row : s.cart.values()) {
            if (row.uid == me.uid) {
                Map<String, Object> json = item(s, String.valueOf(row.product), String.valueOf(row.price), String.valueOf(row.img));
                json.put("sc_id", row.sc_id);
                json.put("sc_count", row.count);
                rows.add(json);
            }
        }
        return Reply.ok("购物车", rows);
    }

    /**
     * getShanchuUrl(sc_id, token) -> {code, msg}.
     */
    static Reply removeFromCart(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        CartRow row = state(store).cart.get(number(req.str("sc_id")));
        if (row == null || row.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "购物车中没有该商品！");
        }
        state(store).cart.remove(row.sc_id);
        return Reply.ok("删除成功");
    }

    // ---------------------------------------------------------------- orders

    /**
     * The order to confirm, with the user's default delivery address (the last one added;
     * left out when there is none). tag "1", getPurchase(product_id, token, price_id, tag,
     * img_id) -> PurchaseBean {code, data{addr, print_data[1]{thumbnail, name, count,
     * unit_price, explain[]}}}; tag "2", token and sc_id_arr[] (cart rows) -> Purchase1Bean, the
     * rows with sc_id, product_id, price_id and img_id too.
     */
    static Reply confirm(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        List<Object> rows = Json.list();
        if ("1".equals(req.str("tag"))) {
            Product p = s.product(req.str("product_id"));
            if (price(p, req.str("price_id")) == null || !hasImg(p, req.str("img_id"))) {
                return Reply.fail(Codes.BAD_FIELD, "商品信息有误！");
            }
            rows.add(item(s, req.str("product_id"), req.str("price_id"), req.str("img_id")));
        } else {
            for (String id : req.values("sc_id_arr[]")) {
                CartRow row = s.cart.get(number(id));
                if (row == null || row.uid != me.uid) {
                    return Reply.fail(Codes.BAD_FIELD, "购物车中没有该商品！");
                }
                Map<String, Object> json = item(s, String.valueOf(row.product), String.valueOf(row.price), String.valueOf(row.img));
                json.put("sc_id", row.sc_id);
                json.put("product_id", String.valueOf(row.product));
                json.put("price_id", String.valueOf(row.price));
                json.put("img_id", String.valueOf(row.img));
                rows.add(json);
            }
            if (rows.isEmpty()) {
                return Reply.fail(Codes.BAD_FIELD, "请选择要结算的商品！");
            }
        }
        Address addr = null;
        for (Address a : s.addresses.values()) {
            if (a.uid == me.uid && ADDRESS_TYPE.equals(a.type)) {
                addr = a;
            }
        }
        Map<String, Object> data = Json.obj("print_data", rows);
        if (addr != null) {
            data.put("addr", Json.obj("addr_id", addr.addr_id, "name", addr.name, "phone", addr.phone,
                    "province", addr.province, "city", addr.city, "county", addr.county, "detail", addr.detail));
        }
        return Reply.ok("确认订单", data);
    }

    /**
     * addr_id, token, product_data (JSON [{product_id, price_id, img_id, count}]), msg ->
     * FukuanBean {code, data{order_id}}: an unpaid order. The ordered rows leave the cart.
     */
    static Reply createOrder(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        Address addr = s.addresses.get(number(req.str("addr_id")));
        if (addr == null || addr.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "请选择收货地址！");
        }
        Wanted[] wanted;
        try {
            wanted = Json.GSON.fromJson(req.str("product_data"), Wanted[].class);
        } catch (JsonSyntaxException e) {
            wanted = null;
        }
        if (wanted == null || wanted.length == 0) {
            return Reply.fail(Codes.BAD_FIELD, "请选择商品！");
        }
        Order order = new Order();
        for (Wanted w : wanted) {
            Product p = s.product(w.product_id);
            Price price = price(p, w.price_id);
            if (price == null || !hasImg(p, w.img_id)) {
                return Reply.fail(Codes.BAD_FIELD, "商品信息有误！");
            }
            if (number(w.count) < 1) {
                return Reply.fail(Codes.BAD_FIELD, "请选择购买数量！");
            }
            order.items.add(orderItem(s, p, price, w.img_id, number(w.count)));
            Iterator<CartRow> rows = s.cart.values().iterator();
            while (rows.hasNext()) {
                CartRow row = rows.next();
                if (row.uid == me.uid && row.product == p.id && row.price == price.pp_id && row.img == number(w.img_id)) {
                    rows.remove();
                }
            }
        }
        place(s, me.uid, addr, order, req.str("msg"));
        return Reply.ok("下单成功", Json.obj("order_id", String.valueOf(order.order_id)));
    }

    /**
     * getDingdanUrl(order_type, token) -> DingdanBean {code, data[]{order_id, action_time,
     * o_status, total (rows), total_price, product[]{thumbnail, name, explain, unit_price,
     * count}}}: order_type -1 every order, else the orders in that o_status; newest first.
     */
    static Reply orders(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> rows = Json.list();
        for (Order o : state(store).orders.values()) {
            if (o.uid == me.uid && ("-1".equals(req.str("order_type")) || number(req.str("order_type")) == o.status)) {
                List<Object> products = Json.list();
                for (Item item : o.items) {
                    products.add(Json.obj("thumbnail", item.thumbnail, "name", item.name, "explain", item.explain,
                            "unit_price", item.unit_price, "count", item.count));
                }
                rows.add(0, Json.obj("order_id", String.valueOf(o.order_id), "action_time", o.times[0], "o_status", o.status,
                        "total", o.items.size(), "total_price", o.total_price, "product", products));
            }
        }
        return Reply.ok("订单列表", rows);
    }

    /**
     * getXiangqingUrl(order_id, token) -> XiangBean (see the class comment for o_status and
     * time_level); addr.city is the whole address.
     */
    static Reply order(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Order o = mine(store, me, req);
        if (o == null) {
            return Reply.fail(Codes.BAD_FIELD, "没有该订单！");
        }
        List<Object> times = Json.list();
        for (String time : o.times) {
            times.add(Json.obj("action_time", time));
        }
        List<Object> products = Json.list();
        for (Item item : o.items) {
            products.add(Json.obj("thumbnail", item.thumbnail, "name", item.name, "explain", item.explain,
                    "unit_price", item.unit_price, "unit_count", item.unit_count, "count", String.valueOf(item.count)));
        }
        return Reply.ok("订单详情", Json.obj("o_status", o.status, "time_level", times, "sys_order_no", o.sys_order_no,
                "pay_order_no", o.pay_order_no, "total_price", o.total_price, "pay_tool", o.pay_tool,
                "express_name", o.express_name, "express_no", o.express_no,
                "service_info", Json.obj("buyer_cause", o.buyer_cause, "rollback_pay_order_no", o.rollback_pay_order_no,
                        "service_cause", o.service_cause),
                "product", products, "msg", o.msg,
                "addr", Json.obj("name", o.addr.name, "phone", o.addr.phone, "city", o.addr.full())));
    }

    /**
     * getRefundUrl(order_id, token, cause) -> {code, msg}: a full refund asked for a paid order
     * (o_status 2 to 4), with the buyer's reason; o_status becomes 5.
     */
    static Reply afterSale(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Order o = mine(store, me, req);
        if (o == null) {
            return Reply.fail(Codes.BAD_FIELD, "没有该订单！");
        }
        if (req.str("cause").isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "请填写退款原因！");
        }
        if (o.status < 2 || o.status > 4) {
            return Reply.fail(Codes.BAD_FIELD, "该订单不能申请售后！");
        }
        o.status = 5;
        o.times[4] = Store.now();
        o.buyer_cause = req.str("cause");
        return Reply.ok("申请成功");
    }

    /**
     * getQuxiaoUrl(order_id, token) -> {code, msg}. The app posts both "confirm receipt"
     * (QUEREN_URL) and "delete" (QUXIAO_URL) here: a shipped order (3) is received (4); an
     * unpaid, received or settled one (1, 4, 6, 7) is deleted; one being handled (2, 5) stays.
     */
    static Reply receiveOrDelete(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Order o = mine(store, me, req);
        if (o == null) {
            return Reply.fail(Codes.BAD_FIELD, "没有该订单！");
        }
        if (o.status == 3) {
            o.status = 4;
            o.times[3] = Store.now();
            return Reply.ok("已确认收货");
        }
        if (o.status == 2 || o.status == 5) {
            return Reply.fail(Codes.BAD_FIELD, "订单处理中，不能删除！");
        }
        state(store).orders.remove(o.order_id);
        return Reply.ok("删除成功");
    }

    /**
     * Payments' lookup for order_type "print": the user's unpaid order, {subject, total}.
     */
    static String[] payable(Store store, Account user, String orderId) {
        Order o = state(store).orders.get(number(orderId));
        return o == null || o.uid != user.uid || o.status != 1 ? null : new String[]{"印刷品订单" + o.sys_order_no, o.total_price};
    }

    // ---------------------------------------------------------------- delivery addresses

    /**
     * getAddress(type, token) -> AdressBean {code, data[]{addr_id, name, phone, province, city,
     * county, detail}}: the user's addresses of the type, oldest first.
     */
    static Reply addresses(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> rows = Json.list();
        for (Address a : state(store).addresses.values()) {
            if (a.uid == me.uid && a.type.equals(req.str("type"))) {
                rows.add(Json.obj("addr_id", String.valueOf(a.addr_id), "name", a.name, "phone", a.phone,
                        "province", a.province, "city", a.city, "county", a.county, "detail", a.detail));
            }
        }
        return Reply.ok("收货地址", rows);
    }

    /**
     * getAddUrl(type, token, province, city, county, detail, name, phone) -> {code, msg}.
     */
    static Reply addAddress(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Address a = new Address();
        a.uid = me.uid;
        a.type = req.str("type");
        String wrong = fill(a, req);
        if (wrong != null) {
            return Reply.fail(Codes.BAD_FIELD, wrong);
        }
        a.addr_id = state(store).nextId++;
        state(store).addresses.put(a.addr_id, a);
        return Reply.ok("添加成功");
    }

    /**
     * getSingle(addr_id, token) -> SingleBean {code, data{name, phone, province, city, county,
     * detail}}.
     */
    static Reply address(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Address a = state(store).addresses.get(number(req.str("addr_id")));
        if (a == null || a.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "没有该地址！");
        }
        return Reply.ok("收货地址", Json.obj("name", a.name, "phone", a.phone, "province", a.province,
                "city", a.city, "county", a.county, "detail", a.detail));
    }

    /**
     * getAdressUrl(addr_id, token, province, city, county, detail, name, phone) -> {code, msg}.
     */
    static Reply editAddress(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Address a = state(store).addresses.get(number(req.str("addr_id")));
        if (a == null || a.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "没有该地址！");
        }
        Address edited = new Address();
        String wrong = fill(edited, req);
        if (wrong != null) {
            return Reply.fail(Codes.BAD_FIELD, wrong);
        }
        a.name = edited.name;
        a.phone = edited.phone;
        a.province = edited.province;
        a.city = edited.city;
        a.county = edited.county;
        a.detail = edited.detail;
        return Reply.ok("修改成功");
    }

    /**
     * Sets the address fields from the request; returns what is wrong, or null.
     */
    private static String fill(Address a, Req req) {
        a.name = req.str("name");
        a.phone = req.str("phone");
        a.province = req.str("province");
        a.city = req.str("city");
        a.county = req.str("county");
        a.detail = req.str("detail");
        if (a.name.isEmpty()) {
            return "请填写收货人！";
        }
        if (!Accounts.isPhone(a.phone)) {
            return "手机号格式有误！";
        }
        if (a.province.isEmpty() || a.city.isEmpty()) {
            return "请选择所在地区！";
        }
        return a.detail.isEmpty() ? "请填写详细地址！" : null;
    }

    // ---------------------------------------------------------------- the platform's side

    /** The order's o_status, or 0 when there is no such order. */
    public static int status(String orderId) {
        return StandIn.withStore(store -> {
            Order o = state(store).orders.get(number(orderId));
            return o == null ? 0 : o.status;
        });
    }

    // ---------------------------------------------------------------- helpers

    /** A product row as the cart and the confirmation show it. */
    private static Map<String, Object> item(State s, String productId, String priceId, String imgId) {
        Product p = s.product(productId);
        Price price = price(p, priceId);
        return Json.obj("thumbnail", thumbnail(p, imgId), "name", s.kindName(p), "explain", p.explain,
                "count", price.count, "unit_price", price.unit_price);
    }

    /** The product's price row of that id, or null (also when there is no product). */
    private static Price price(Product p, String priceId) {
        if (p != null) {
            for (Price price : p.prices) {
                if (String.valueOf(price.pp_id).equals(priceId)) {
                    return price;
                }
            }
        }
        return null;
    }

    /** -1 (no picture) or one of the product's pictures. */
    private static boolean hasImg(Product p, String imgId) {
        for (Img img : p.imgs) {
            if (String.valueOf(img.id).equals(imgId)) {
                return true;
            }
        }
        return "-1".equals(imgId);
    }

    static Item orderItem(State s, Product p, Price price, String imgId, int count) {
        Item item = new Item();
        item.name = s.kindName(p);
        item.explain = p.explain.get(0);
        item.thumbnail = thumbnail(p, imgId);
        item.unit_price = price.unit_price;
        item.unit_count = price.count;
        item.count = count;
        return item;
    }

    /** Stores a new unpaid order of the items. */
    static Order place(State s, int uid, Address addr, Order order, String msg) {
        double total = 0;
        for (Item item : order.items) {
            total += Double.parseDouble(item.unit_price) * item.count;
        }
        order.order_id = s.nextId++;
        order.uid = uid;
        order.sys_order_no = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", order.order_id);
        order.times[0] = Store.now();
        order.total_price = String.format("%.2f", total);
        order.msg = msg;
        order.addr = addr;
        s.orders.put(order.order_id, order);
        return order;
    }

    /** The chosen picture's thumbnail, else the product's first. */
    private static String thumbnail(Product p, String imgId) {
        for (Img img : p.imgs) {
            if (String.valueOf(img.id).equals(imgId)) {
                return img.thumbnail;
            }
        }
        return p.imgs.get(0).thumbnail;
    }

    private static Order mine(Store store, Account me, Req req) {
        Order o = state(store).orders.get(number(req.str("order_id")));
        return o == null || o.uid != me.uid ? null : o;
    }

    /** The whole number in text, or -1. */
    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
