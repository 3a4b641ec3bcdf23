package standin;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * For the print shop's tests: orders in the states that only the platform moves them to. The
 * app's payment stand-ins never pay, so a paid order exists only through this test code.
 */
public final class PrintOrders {

    private PrintOrders() {
    }

    /**
     * An order placed an hour ago by the user of phone (the first product at its first price,
     * delivered to a new address of theirs), moved on to status as advance() does; returns its
     * order_id.
     */
    public static String order(String phone, int status) {
        String id = StandIn.withStore(store -> {
            Print.State s = Print.state(store);
            Print.Address a = new Print.Address();
            a.addr_id = s.nextId++;
            a.uid = store.byPhone(phone).uid;
            a.type = Print.ADDRESS_TYPE;
            a.name = "张三";
            a.phone = phone;
            a.province = "上海市";
            a.city = "上海市";
            a.county = "浦东新区";
            a.detail = "世纪大道100号";
            s.addresses.put(a.addr_id, a);
            Print.Product p = s.catalogue.kinds.get(0).products.get(0);
            Print.Order o = new Print.Order();
            o.items.add(Print.orderItem(s, p, p.prices.get(0), "-1", 1));
            Print.place(s, a.uid, a, o, "").times[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - 3600000));
            return String.valueOf(o.order_id);
        });
        advance(id, status);
        return id;
    }

    /**
     * What only the platform does, step by step up to status: 2 records a payment made outside
     * the app (its payment stand-ins never pay), 3 ships, 4 marks it received, 5 records the
     * buyer's after-sales request, 6 refunds it, 7 refuses the refund.
     */
    public static void advance(String orderId, int status) {
        StandIn.withStore(store -> {
            Print.Order o = Print.state(store).orders.get(Print.number(orderId));
            String now = Store.now();
            for (int step : status == 7 ? new int[]{2, 3, 4, 5, 7} : new int[]{2, 3, 4, 5, 6}) {
                if (step <= o.status || step > status) {
                    continue;
                }
                o.status = step;
                o.times[Math.min(step - 1, 5)] = now;
                if (step == 2) {
                    o.pay_tool = "支付宝";
                    o.pay_order_no = "ALI" + o.sys_order_no.substring(1);
                } else if (step == 3) {
                    o.express_name = "顺丰速运";
                    o.express_no = "SF" + o.sys_order_no.substring(1);
                } else if (step == 5) {
                    o.buyer_cause = "印刷有色差";
                } else if (step == 6) {
                    o.rollback_pay_order_no = "R" + o.sys_order_no.substring(1);
                } else if (step == 7) {
                    o.service_cause = "商品已签收且无质量问题，不予退款";
                }
            }
            return null;
        });
    }
}
