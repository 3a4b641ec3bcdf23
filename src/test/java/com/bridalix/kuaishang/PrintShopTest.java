/*
 * Walks the print shop under Robolectric from the catalogue through product, cart, addresses,
 * order, payment, my orders, order detail and after-sales. Each activity is built from the Intent
 * the previous screen started. The @Before method logs in for every test. Helpers open the screens
 * in the app's own order (product, cart, buyNow, pickAddress, submit, detail, myOrders, tab,
 * holder), and each one waits with waitFor until the data it needs has loaded, since server
 * answers arrive asynchronously. Orders are seeded with PrintOrders.order, which returns an order
 * id, and their numeric status is read with Print.status.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.AddAdressAcitivity;
import com.bridalix.kuaishang.activity.AdressActivity;
import com.bridalix.kuaishang.activity.CallActivity;
import com.bridalix.kuaishang.activity.CommodityActivity;
import com.bridalix.kuaishang.activity.CustomerAcitivity;
import com.bridalix.kuaishang.activity.LineActivity;
import com.bridalix.kuaishang.activity.ModifyActivity;
import com.bridalix.kuaishang.activity.MyDingdanActivity;
import com.bridalix.kuaishang.activity.PaymentActivity;
import com.bridalix.kuaishang.activity.PrintingActivity;
import com.bridalix.kuaishang.activity.PurchaseActivity;
import com.bridalix.kuaishang.activity.XiangQingActivity;
import com.bridalix.kuaishang.bean.CallIdBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Print;
import standin.PrintOrders;
import standin.StandIn;

/**
 * The print shop: catalogue, product, cart, addresses, order, payment, my orders,
 * order detail and after-sales, against the stand-in (catalogue in data-print.json).
 */
public class PrintShopTest extends AppCase {

    /**
     * Account every test logs in as; all seeded orders belong to it.
     */
    private static final String PHONE = "13800138000";

    /**
     * Runs before each test, so every screen sees a logged-in user.
     */
    @Before
    public void login() {
        loginAs(PHONE);
    }

    @Test
    public void catalogueShowsOneTabPerKindPagesProductsAndOpensOne() {
        // pageList finds page 0 by the tag that FragmentPagerAdapter gives its pages
        // ("android:switcher:" + pager id + ":" + position) and waits for its list adapter.
        PrintingActivity printing = Robolectric.buildActivity(PrintingActivity.class).setup().get();
        ListView list = pageList(printing, 0);
        android.support.design.widget.TabLayout tabs = printing.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("名片", tabs.getTabAt(0).getText());
        assertEquals("宣传单", tabs.getTabAt(1).getText());

        // data-print.json: 6 business cards, 4 a page; the end of the list asks for the rest.
        list.setSelection(list.getCount() - 1);
        // Selecting the last row triggers the request for the next page. A count of 6 means both
        // pages (4 + 2) arrived.
        waitFor(() -> list.getCount() == 6);
        assertTrue(texts(list.getAdapter().getView(5, null, list)).contains("0.3mm 透明PVC"));

        // Clicking position 5 opens the sixth card, and the Intent it starts must carry product_id
        // "6".
        list.performItemClick(null, 5, 5);
        Intent intent = next(printing, CommodityActivity.class);
        assertEquals("6", intent.getStringExtra("product_id"));
    }

    @Test
    public void productShowsItsExplanationPicturesAndPricesAddsToCartAndBuysNow() {
        CommodityActivity product = product();
        assertEquals("300g铜版纸 双面彩印", text(product, R.id.tv_commodity));
        assertEquals("90×54mm 覆哑膜", text(product, R.id.tv_commodity1));
        // The banner's first child is its ViewPager; a page count of 2 means both pictures reached
        // it.
        ViewPager pictures = (ViewPager) ((ViewGroup) product.findViewById(R.id.flyBanner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());

        // popup clicks a button and returns the content of the latest popup window. Each price row
        // shows "￥" with two decimals.
        View pop = popup(product, R.id.text_add);
        GridView prices = pop.findViewById(R.id.gv_popwindow);
        assertEquals("[￥20.00]", texts(prices.getAdapter().getView(0, null, prices)).toString());
        assertEquals("[￥68.00]", texts(prices.getAdapter().getView(1, null, prices)).toString());
        // Picks price row 1 (￥68.00) before adding, so that row goes into the cart.
        prices.performItemClick(null, 1, 1);
        assertEquals("添加购物车成功!", toastAfter(() -> pop.findViewById(R.id.botttom).performClick()));

        // Buy now sends the price row's p_id, the product's id in the stand-in's catalogue.
        View buy = popup(product, R.id.text_purchase);
        ((GridView) buy.findViewById(R.id.gv_popwindow)).performItemClick(null, 1, 1);
        // pop_add raises the quantity from 1 to 2, hence pop_num "2". A buy-now order also carries
        // tag "1" and tid "-1".
        buy.findViewById(R.id.pop_add).performClick();
        buy.findViewById(R.id.botttom).performClick();
        Intent confirm = next(product, PurchaseActivity.class);
        assertEquals("1", confirm.getStringExtra("tag"));
        assertEquals("1", confirm.getStringExtra("product_id"));
        assertEquals("2", confirm.getStringExtra("price_id"));
        assertEquals("2", confirm.getStringExtra("pop_num"));
        assertEquals("-1", confirm.getStringExtra("tid"));
    }

    @Test
    public void aProductThatIsNotThereOpensNoPopup() {
        // A product id the catalogue lacks: the product never loads, and neither button may open a
        // popup.
        CommodityActivity product = Robolectric.buildActivity(CommodityActivity.class,
                new Intent().putExtra("product_id", "999")).setup().get();
        product.findViewById(R.id.text_add).performClick();
        product.findViewById(R.id.text_purchase).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void cartFollowsChecksQuantitiesAndDeletesAndSettles() {
        // cart(0, 1) adds one item at ￥20.00 and one at ￥68.00.
        CallActivity cart = cart(0, 1);
        // Settling before any change: nothing chosen, a total of 0.00 (not null).
        cart.findViewById(R.id.settlement).performClick();
        assertEquals("0.00", next(cart, PurchaseActivity.class).getStringExtra("pice"));

        ListView rows = cart.findViewById(R.id.shop_list);
        // Worked totals: checking row 0 gives ￥20.00, raising its quantity to 2 gives ￥40.00, and
        // checking all adds row 1's ￥68.00 for ￥108.00. Deleting row 1 then brings it back to
        // ￥40.00.
        row(rows, 0).findViewById(R.id.checks).performClick();
        assertEquals("￥20.00", text(cart, R.id.prices));
        row(rows, 0).findViewById(R.id.add).performClick();
        assertEquals("￥40.00", text(cart, R.id.prices));
        cart.findViewById(R.id.all_checks).performClick();
        assertEquals("￥108.00", text(cart, R.id.prices));

        row(rows, 1).findViewById(R.id.p_shan).performClick();
        // Deleting asks for confirmation first; the positive button sends the delete, and the
        // total updates once the answer arrives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "￥40.00".equals(text(cart, R.id.prices)));
        assertEquals(1, rows.getAdapter().getCount());

        cart.findViewById(R.id.settlement).performClick();
        // Settling passes the total without the "￥" and only the checked rows, as CallIdBean
        // objects; the remaining row carries quantity "2".
        Intent settle = next(cart, PurchaseActivity.class);
        assertEquals("40.00", settle.getStringExtra("pice"));
        @SuppressWarnings("unchecked")
        List<CallIdBean> chosen = (List<CallIdBean>) settle.getSerializableExtra("sc_id_arr");
        assertEquals(1, chosen.size());
        assertEquals("2", chosen.get(0).getNum());
        // The deleted row is gone on the server too.
        assertEquals(1, ((ListView) cart().findViewById(R.id.shop_list)).getAdapter().getCount());
    }

    @Test
    public void addressesAreAddedEditedAndTheTappedOneIsUsedForTheOrder() {
        // buyNow(1) is quantity 2 at ￥20.00, hence ￥40.00 in the detail.
        PurchaseActivity confirm = buyNow(1);
        // Adds two addresses and taps the first. The order screen then shows its name, phone and
        // picked region joined with the street.
        ActivityController<AdressActivity> list = pickAddress(confirm, 0, "李四", "王五");
        assertEquals("[李四, 13900001111, 江苏省南京市秦淮区中山路1号]", "[" + text(confirm, R.id.textView) + ", "
                + text(confirm, R.id.textView1) + ", " + text(confirm, R.id.textView2) + "]");

        // Edit the second one (ModifyActivity, region through the picker).
        ListView rows = list.get().findViewById(R.id.listview);
        // imageView on row 1 opens the edit screen. Its Intent is read from the application's
        // shadow, not from the list activity.
        rows.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModifyActivity modify = open(edit, ModifyActivity.class);
        // ModifyActivity loads the address asynchronously, so the name field is polled.
        waitFor(() -> "王五".equals(text(modify, R.id.et_modify)));
        assertEquals("江苏省南京市秦淮区", text(modify, R.id.textView_modify));
        ((EditText) modify.findViewById(R.id.et_modify)).setText("赵六");
        pickRegion(modify.findViewById(R.id.textView_modify));
        assertEquals("修改成功", toastAfter(() -> modify.findViewById(R.id.textView).performClick()));
        // Pausing and resuming the list makes it reload, so the changed name shows up.
        list.pause().resume();
        waitFor(() -> texts(rows).contains("赵六"));

        // The order goes to the tapped address (its addr_id), not the last one drawn or added.
        XiangQingActivity detail = detail(submit(confirm));
        assertEquals("李四", text(detail, R.id.tv2));
        assertEquals("￥40.00", text(detail, R.id.tv1));
        assertEquals("江苏省南京市秦淮区中山路1号", text(detail, R.id.tv3));
    }

    @Test
    public void anAddressThatDidNotLoadIsSavedWithoutACrash() throws Exception {
        // StandIn.stop leaves no server, so the address never loads and the save has no data. The
        // screen must still not finish or crash. The finally block calls StandIn.start(80) so
        // later tests have a server again.
        StandIn.stop();
        try {
            ModifyActivity modify = open(new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class)
                    .putExtra("addr_id", "1"), ModifyActivity.class);
            modify.findViewById(R.id.textView).performClick();
            assertFalse(modify.isFinishing());
        } finally {
            StandIn.start(80);
        }
    }

    @Test
    public void orderFromTheCartIsConfirmedAndCreatedUnpaid() {
        // Both rows checked: ￥20.00 + ￥68.00 = ￥88.00 due.
        CallActivity cart = cart(0, 1);
        cart.findViewById(R.id.all_checks).performClick();
        cart.findViewById(R.id.settlement).performClick();
        PurchaseActivity confirm = open(next(cart, PurchaseActivity.class), PurchaseActivity.class);
        waitFor(() -> ((ListView) confirm.findViewById(R.id.mylistview)).getAdapter() != null);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("应付款￥88.00"));
        pickAddress(confirm, 0, "李四");

        // After submitting, the order has status 1 (shown as 待付款) and holds both items, and the
        // server's cart is empty.
        String order = submit(confirm);
        assertEquals(1, Print.status(order));
        XiangQingActivity detail = detail(order);
        assertEquals("待付款", text(detail, R.id.tv));
        assertEquals("￥88.00", text(detail, R.id.tv1));
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(0, ((ListView) cart().findViewById(R.id.shop_list)).getAdapter().getCount());
    }

    @Test
    public void payingWithWeChatOrAlipayLeavesTheOrderUnpaid() {
        // buyNow(0): a single card at its first price.
        PurchaseActivity confirm = buyNow(0);
        pickAddress(confirm, 0, "李四");
        confirm.findViewById(R.id.button).performClick();
        waitFor(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
        PaymentActivity pay = open(next(confirm, PaymentActivity.class), PaymentActivity.class);
        String order = pay.getIntent().getStringExtra("order_id");

        // WeChat only toasts that it is missing, and Alipay ends in a "支付失败" toast. Either way the
        // order must stay at status 1.
        assertEquals("请先安装微信！", toastAfter(() -> pay.findViewById(R.id.payRel1).performClick()));
        pay.findViewById(R.id.payRel2).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertEquals(1, Print.status(order));
        assertEquals("待付款", text(detail(order), R.id.tv));
    }

    @Test
    public void myOrdersListEachStateWithItsButtons() {
        // Seeds one order at each status from 1 to 4. Each order takes three adapter items in the
        // list (holders 0, 1 and 2 below), so tab 0's 12 items divided by 3 gives 4.
        String unpaid = PrintOrders.order(PHONE, 1);
        String paid = PrintOrders.order(PHONE, 2);
        String shipped = PrintOrders.order(PHONE, 3);
        PrintOrders.order(PHONE, 4);
        MyDingdanActivity orders = myOrders();
        assertEquals(4, tab(orders, 0).getAdapter().getItemCount() / 3);

        // Tab 1 holds the status-1 order. Its footer (holder 2) has button1, which opens payment,
        // and button, which deletes the order; deleting empties the tab and sets the status to 0.
        RecyclerView waiting = tab(orders, 1);
        View header = holder(waiting, 0);
        assertEquals("待发货", text(header, R.id.text_header1));
        assertEquals(Color.parseColor("#333333"), ((TextView) header.findViewById(R.id.text_header1)).getCurrentTextColor());
        // The product image loads asynchronously, so the test waits until the drawable is set.
        waitFor(() -> ((ImageView) holder(waiting, 1).findViewById(R.id.iv_product)).getDrawable() != null);
        holder(waiting, 2).findViewById(R.id.button1).performClick();
        Intent pay = next(orders, PaymentActivity.class);
        assertEquals(unpaid, pay.getStringExtra("order_id"));
        assertEquals("print", pay.getStringExtra("order_type"));
        assertEquals("删除成功", toastAfter(() -> holder(waiting, 2).findViewById(R.id.button).performClick()));
        assertEquals(0, waiting.getAdapter().getItemCount());
        assertEquals(0, Print.status(unpaid));

        // Tab 2's footer b6 opens after-sales for the paid order. Tab 3's b3 marks the shipped
        // order received, which shows t10 and moves it to status 4.
        holder(tab(orders, 2), 2).findViewById(R.id.b6).performClick();
        assertEquals(paid, next(orders, CustomerAcitivity.class).getStringExtra("order_id"));

        View footer = holder(tab(orders, 3), 2);
        footer.findViewById(R.id.b3).performClick();
        waitFor(() -> footer.findViewById(R.id.t10).getVisibility() == View.VISIBLE);
        assertEquals(4, Print.status(shipped));
    }

    @Test
    public void orderDetailShowsTheStatusPanelAndItsActions() {
        String unpaid = PrintOrders.order(PHONE, 1);
        String paid = PrintOrders.order(PHONE, 2);
        String shipped = PrintOrders.order(PHONE, 3);
        MyDingdanActivity orders = myOrders();

        // Holder 1 is the product row; clicking it opens that order's detail.
        holder(tab(orders, 2), 1).performClick();
        XiangQingActivity detail = open(next(orders, XiangQingActivity.class), XiangQingActivity.class);
        waitFor(() -> "待发货".equals(text(detail, R.id.tv)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.prlayout1).getVisibility());
        // A paid order shows a pay time that is non-empty and differs from the order time. Both
        // are read after their fixed labels.
        String ordered = text(detail, R.id.tv5).substring("下单时间：".length());
        String payTime = text(detail, R.id.tv6).substring("付款时间：".length());
        assertTrue(!payTime.isEmpty() && !payTime.equals(ordered));
        detail.findViewById(R.id.button13).performClick();
        assertEquals(paid, next(detail, CustomerAcitivity.class).getStringExtra("order_id"));

        XiangQingActivity sent = detail(shipped);
        assertEquals("已发货", text(sent, R.id.tv));
        assertEquals("快递：顺丰速运", text(sent, R.id.tv12));
        // Confirming receipt from the detail shows tv30 and moves the order to status 4, as the
        // list's b3 does.
        sent.findViewById(R.id.queren).performClick();
        waitFor(() -> sent.findViewById(R.id.tv30).getVisibility() == View.VISIBLE);
        assertEquals(4, Print.status(shipped));

        XiangQingActivity open = detail(unpaid);
        // An unpaid detail shows prlayout, with pay (button) and delete (button1). Deleting closes
        // the screen and sets the status to 0.
        assertEquals(View.VISIBLE, open.findViewById(R.id.prlayout).getVisibility());
        open.findViewById(R.id.button).performClick();
        Intent pay = next(open, PaymentActivity.class);
        assertEquals(unpaid, pay.getStringExtra("order_id"));
        assertEquals("print", pay.getStringExtra("order_type"));
        assertEquals("删除成功", toastAfter(() -> open.findViewById(R.id.button1).performClick()));
        assertTrue(open.isFinishing());
        assertEquals(0, Print.status(unpaid));
    }

    @Test
    public void afterSalesShowsTheOrderAndStoresTheRefundRequestRefusingAnEmptyReason() {
        String order = PrintOrders.order(PHONE, 3);
        XiangQingActivity detail = detail(order);
        detail.findViewById(R.id.button14).performClick();
        CustomerAcitivity service = open(next(detail, CustomerAcitivity.class), CustomerAcitivity.class);
        waitFor(() -> text(service, R.id.text1).startsWith("订单编号：P"));
        assertTrue(text(service, R.id.text2).matches("交易号：ALI\\d+"));
        assertEquals("付款金额：20.00", text(service, R.id.text3));

        // With an empty reason the request is refused and the order stays at status 3. With a
        // reason it moves to 5, and the detail shows 处理中 and the reason.
        assertEquals("请填写退款原因！", toastAfter(() -> service.findViewById(R.id.button).performClick()));
        assertEquals(3, Print.status(order));
        ((EditText) service.findViewById(R.id.et)).setText("颜色印错了");
        assertEquals("申请成功", toastAfter(() -> service.findViewById(R.id.button).performClick()));
        assertEquals(5, Print.status(order));
        XiangQingActivity after = detail(order);
        assertEquals("处理中", text(after, R.id.tv));
        assertEquals("颜色印错了", text(after, R.id.tew8));
    }

    // ---------------------------------------------------------------- the screens on the way

    /** The product list of the catalogue's tab, once loaded. */
    private static ListView pageList(PrintingActivity printing, int tab) {
        // The pager creates the page fragment, its view and its adapter after setup, so all three
        // are polled before the list is returned.
        waitFor(() -> {
            Fragment page = printing.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
            return page != null && page.getView() != null
                    && ((ListView) page.getView().findViewById(R.id.listview_printing)).getAdapter() != null;
        });
        return printing.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)
                .getView().findViewById(R.id.listview_printing);
    }

    /** The first business card, opened from the catalogue. */
    private static CommodityActivity product() {
        // Opens the catalogue and clicks position 0. The product counts as loaded once
        // tv_commodity has text.
        PrintingActivity printing = Robolectric.buildActivity(PrintingActivity.class).setup().get();
        pageList(printing, 0).performItemClick(null, 0, 0);
        CommodityActivity product = open(next(printing, CommodityActivity.class), CommodityActivity.class);
        waitFor(() -> !text(product, R.id.tv_commodity).isEmpty());
        return product;
    }

    /**
     * Clicks one of the product's buttons and returns the latest popup window's content.
     */
    private static View popup(CommodityActivity product, int button) {
        product.findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The cart, opened from the product after adding the first card at these price rows. */
    private static CallActivity cart(int... prices) {
        CommodityActivity product = product();
        // Each price index gets its own popup and add, and each must be confirmed by a toast
        // before the next one starts.
        for (int price : prices) {
            View pop = popup(product, R.id.text_add);
            ((GridView) pop.findViewById(R.id.gv_popwindow)).performItemClick(null, price, price);
            assertEquals("添加购物车成功!", toastAfter(() -> pop.findViewById(R.id.botttom).performClick()));
        }
        // text_commodity opens the cart, which is returned once every row is laid out.
        product.findViewById(R.id.text_commodity).performClick();
        CallActivity cart = open(next(product, CallActivity.class), CallActivity.class);
        ListView rows = cart.findViewById(R.id.shop_list);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
        return cart;
    }

    /** The order screen of buying the first card at its first price now, 1 + more of them. */
    private static PurchaseActivity buyNow(int more) {
        CommodityActivity product = product();
        View pop = popup(product, R.id.text_purchase);
        // Each pop_add click adds one to the starting quantity of 1.
        for (int i = 0; i < more; i++) {
            pop.findViewById(R.id.pop_add).performClick();
        }
        pop.findViewById(R.id.botttom).performClick();
        PurchaseActivity confirm = open(next(product, PurchaseActivity.class), PurchaseActivity.class);
        waitFor(() -> ((ListView) confirm.findViewById(R.id.mylistview)).getAdapter() != null);
        return confirm;
    }

    /**
     * From the order screen's address entry: the address list, where each name is added
     * (AddAdressAcitivity, region picked), then the row at pick is tapped and handed back.
     */
    private static ActivityController<AdressActivity> pickAddress(PurchaseActivity confirm, int pick, String... names) {
        // Clicks linear when it is visible, otherwise purchase_adress. Either one starts the
        // address list for a result.
        View linear = confirm.findViewById(R.id.linear);
        (linear.getVisibility() == View.VISIBLE ? linear : confirm.findViewById(R.id.purchase_adress)).performClick();
        // The request is kept so its result can be handed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        ActivityController<AdressActivity> list = Robolectric.buildActivity(AdressActivity.class, request.intent).setup();
        ListView rows = list.get().findViewById(R.id.listview);
        for (String name : names) {
            list.get().findViewById(R.id.button_adress).performClick();
            AddAdressAcitivity add = open(next(list.get(), AddAdressAcitivity.class), AddAdressAcitivity.class);
            ((EditText) add.findViewById(R.id.et_add_name)).setText(name);
            ((EditText) add.findViewById(R.id.et_add_phone)).setText("13900001111");
            ((EditText) add.findViewById(R.id.et_add_detail)).setText("中山路1号");
            pickRegion(add.findViewById(R.id.tv_add_region));
            assertEquals("添加成功", toastAfter(() -> add.findViewById(R.id.tv_add_save).performClick()));
            assertTrue(add.isFinishing());
            list.pause().resume();
            // Expected row count: 1 when the list had no adapter yet, otherwise one more than it
            // had.
            int count = rows.getAdapter() == null ? 1 : rows.getAdapter().getCount() + 1;
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count && rows.getChildCount() == count);
        }
        // Tapping a row's rl must set the result and finish the list. The result Intent is then
        // delivered to the order screen as the framework would deliver it.
        rows.getChildAt(pick).findViewById(R.id.rl).performClick();
        assertTrue(list.get().isFinishing());
        shadowOf(confirm).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list.get()).getResultIntent());
        return list;
    }

    /** Picks 江苏省 南京市 秦淮区 in the region picker the view opens (its lists are read on a thread). */
    private static void pickRegion(View region) {
        // Retries the whole pick. While the province column or the third column holds fewer than
        // two entries, its loading thread has not finished, so the dialog is dismissed and waitFor
        // tries again.
        waitFor(() -> {
            region.performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            List<View> columns = find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
            if (((ListView) columns.get(0)).getAdapter().getCount() < 2) {
                picker.dismiss();
                return false;
            }
            ((ListView) columns.get(0)).performItemClick(null, 9, 9); // 江苏省, the 10th province
            if (((ListView) columns.get(2)).getAdapter().getCount() < 2) {
                picker.dismiss();
                return false;
            }
            ((ListView) columns.get(2)).performItemClick(null, 1, 1);
            // The confirm button is found by its text 确定.
            find(picker.getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString()))
                    .get(0).performClick();
            return true;
        });
    }

    /** Submits the order screen; returns the order_id PaymentActivity gets. */
    private static String submit(PurchaseActivity confirm) {
        // The submit must toast "请求成功" and start payment with order_type "print"; the order_id of
        // that Intent identifies the new order.
        assertEquals("请求成功", toastAfter(() -> confirm.findViewById(R.id.button).performClick()));
        Intent pay = next(confirm, PaymentActivity.class);
        assertEquals("print", pay.getStringExtra("order_type"));
        return pay.getStringExtra("order_id");
    }

    /**
     * Opens the detail straight from an order id. tv1 holds the amount, so non-empty text means
     * the order has loaded.
     */
    private static XiangQingActivity detail(String order) {
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class,
                new Intent().putExtra("order_id", order)).setup().get();
        waitFor(() -> !text(detail, R.id.tv1).isEmpty());
        return detail;
    }

    /** Mine tab → 我的订单 (LineActivity) → 印刷品订单. */
    private static MyDingdanActivity myOrders() {
        // Path: Home, then the Mine tab (tag tab4) once its fragment view exists, then tv_order to
        // LineActivity, then tv_line to the print orders.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab4");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.tv_order).performClick();
        LineActivity line = open(next(main, LineActivity.class), LineActivity.class);
        line.findViewById(R.id.tv_line).performClick();
        return open(next(line, MyDingdanActivity.class), MyDingdanActivity.class);
    }

    /** The order list of a tab (0 全部, 1..4 o_status), loaded and laid out. */
    private static RecyclerView tab(MyDingdanActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // The page tag that FragmentPagerAdapter uses, as in pageList.
        String tag = "android:switcher:" + R.id.viewPager + ":" + tab;
        waitFor(() -> {
            Fragment page = orders.getSupportFragmentManager().findFragmentByTag(tag);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_list);
            // Requires at least one laid-out child, so an empty tab never passes this wait; tests
            // only call it for tabs that hold orders.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return orders.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv_list);
    }

    private static View holder(RecyclerView list, int position) {
        // Waits until the RecyclerView has bound a holder for that adapter position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---------------------------------------------------------------- helpers

    /** The next activity the screen started, skipping others; built as the phone would. */
    private static Intent next(FragmentActivity from, Class<?> type) {
        // Consumes started Intents until one targets the wanted class, dropping the others. It
        // fails with an assertion once none are left.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing started " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checks the Intent targets the class before building the activity through the full setup
        // lifecycle.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // Child index, not adapter position; the two match only while the list is not scrolled.
        return list.getChildAt(position);
    }

    /** Runs the action and waits for the toast it leads to; returns its text. */
    private static String toastAfter(Runnable action) {
        // Counting toasts, rather than comparing the latest text, keeps an earlier toast with the
        // same text from passing the wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first, parent before children, so element 0 is the first match in tree order.
     */
    private static List<View> find(View view, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), match));
            }
        }
        return found;
    }
}
