package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.LineActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvItemActivity;
import com.bridalix.kuaishang.activity.MyOrderActivity;
import com.bridalix.kuaishang.activity.Order_detailsActivity;
import com.bridalix.kuaishang.activity.RenewActivity;
import com.bridalix.kuaishang.utils.Constant;

import java.time.LocalDate;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 16: ad slots and ad orders, charity help, the company registry, and the screens nothing starts.
 */
public class AdsHelpRegistryTest extends AppCase {

    private static final String PHONE = "13800000016";

    @Test
    public void mineOpensTheAdSlotsAndAPriceGoesToCheckout() {
        MyBuyAdvActivity slots = adSlots();
        Spinner home = slots.findViewById(R.id.spinner_one);
        assertEquals("300元/1月", home.getAdapter().getItem(0));
        assertEquals("810元/3月", home.getAdapter().getItem(1));
        assertEquals("200元/1月", ((Spinner) slots.findViewById(R.id.spinner_two)).getAdapter().getItem(0));
        assertEquals("100元/1月", ((Spinner) slots.findViewById(R.id.spinner_three)).getAdapter().getItem(0));
        assertEquals("7天", ((TextView) slots.findViewById(R.id.spinner_four)).getText().toString());

        Intent checkout = checkout(slots, 1);
        assertEquals("首页滚动屏", checkout.getStringExtra("position"));
        assertEquals("810元/3月", checkout.getStringExtra("price"));
        assertEquals("270.00", checkout.getStringExtra("month_price"));
        assertEquals(LocalDate.now().plusMonths(3).toString(), checkout.getStringExtra("end"));
    }

    @Test
    public void theFreeTrialIsGrantedOnceAndRefusedTheSecondTime() {
        MyBuyAdvActivity slots = adSlots();
        assertTrue(applyForTrial(slots).startsWith("申请成功！内屏展示试用至"));
        assertEquals("您已申请过试用期，不能重复申请！", applyForTrial(slots));
    }

    @Test
    public void checkoutCreatesTheOrderAndAlipayAnswersUnpaid() {
        MyBuyAdvItemActivity pay = Robolectric.buildActivity(MyBuyAdvItemActivity.class, checkout(adSlots(), 0)).setup().get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "首页滚动屏", "300元/1月", "300.00", LocalDate.now().toString(), LocalDate.now().plusMonths(1).toString())));

        pay.findViewById(R.id.bt_buy).performClick();
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.tv_pt).performClick();
        pay.findViewById(R.id.payRel2).performClick();
        pay.findViewById(R.id.bt_buy).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders().getCount());
    }

    @Test
    public void theAdOrdersListOpensAnOrdersDetails() {
        theFreeTrialIsGrantedOnceAndRefusedTheSecondTime();
        Order_detailsActivity details = orderDetails(0);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("订单已完成"));
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "￥0.00", "快车通平台", "上海市", "内屏广告位", "免费试用7天", "免费广告位", LocalDate.now().plusDays(7).toString())));
        assertEquals(View.GONE, details.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void anOrderIsRenewedAndAlipayAnswersUnpaid() {
        checkoutCreatesTheOrderAndAlipayAnswersUnpaid();
        Order_detailsActivity details = orderDetails(0);
        waitFor(() -> details.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.image).performClick();
        RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ListView prices = renew.findViewById(R.id.listview);
        waitFor(() -> prices.getAdapter() != null);
        assertEquals(2, prices.getAdapter().getCount());
        LocalDate end = LocalDate.now().plusMonths(1);
        shadowOf(prices).performItemClick(1);
        assertEquals("270.00", ((TextView) renew.findViewById(R.id.text_pice)).getText().toString());
        assertEquals("起  " + end + "  止  " + end.plusMonths(3), ((TextView) renew.findViewById(R.id.text_time)).getText().toString());

        ShadowToast.reset();
        renew.findViewById(R.id.payRel2).performClick();
        renew.findViewById(R.id.bt_buy).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, orders().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** The Mine tab's 广告自助 (bt_one), once the prices are in. */
    private static MyBuyAdvActivity adSlots() {
        loginAs(PHONE);
        MyBuyAdvActivity slots = Robolectric.buildActivity(MyBuyAdvActivity.class, fromMine(R.id.bt_one)).setup().get();
        waitFor(() -> ((Spinner) slots.findViewById(R.id.spinner_three)).getAdapter() != null);
        return slots;
    }

    /** The app started with Shanghai as the located city: what the Mine tab's view starts. */
    private static Intent fromMine(int view) {
        Constant.CITY = "上海市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab4");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(view).performClick();
        return started(main);
    }

    /** Picks the home scroller's price at that position and buys it: the checkout's intent. */
    private static Intent checkout(MyBuyAdvActivity slots, int position) {
        ((Spinner) slots.findViewById(R.id.spinner_one)).setSelection(position);
        waitFor(() -> true);
        slots.findViewById(R.id.bt_buy_one).performClick();
        return started(slots);
    }

    private static String applyForTrial(MyBuyAdvActivity slots) {
        slots.findViewById(R.id.bt_buy_four).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        answer.dismiss();
        return shadowOf(answer).getMessage().toString();
    }

    /** Mine → 我的订单 (LineActivity) → 广告位订单: the list, once loaded. */
    private static ListView orders() {
        LineActivity lines = Robolectric.buildActivity(LineActivity.class, fromMine(R.id.tv_order)).setup().get();
        lines.findViewById(R.id.tv_line1).performClick();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, started(lines)).setup().get();
        ListView list = orders.findViewById(R.id.order_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Order_detailsActivity orderDetails(int position) {
        ListView list = orders();
        shadowOf(list).performItemClick(position);
        return Robolectric.buildActivity(Order_detailsActivity.class, started((Activity) list.getContext())).setup().get();
    }

    private static Intent started(Activity from) {
        Supplier<Intent> next = () -> shadowOf(from).peekNextStartedActivity();
        waitFor(() -> next.get() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
