/*
 * Drives the ad and help screens with Robolectric: ad-slot prices and checkout, the one-time free
 * trial, ad orders with their details and renewal, charity help requests and donations, the
 * company registry screen, screens that no other screen starts, and the upload test screen. Flows
 * enter through the Mine tab via fromMine, which first sets the located city, and every payment
 * through payByAlipay ends in the unpaid "支付失败" toast. The order list and details are reached
 * through orders and orderDetails, help entries through helpEntry, and the Gallery content
 * provider answers any media query with the one file at its static path.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.AddressActivity;
import com.bridalix.kuaishang.activity.AssistanceActivity;
import com.bridalix.kuaishang.activity.GongShangActivity;
import com.bridalix.kuaishang.activity.HelpActivity;
import com.bridalix.kuaishang.activity.InformationActivity;
import com.bridalix.kuaishang.activity.LineActivity;
import com.bridalix.kuaishang.activity.LoveActivity;
import com.bridalix.kuaishang.activity.MyAccountActivity;
import com.bridalix.kuaishang.activity.MyAccountAddActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvItemActivity;
import com.bridalix.kuaishang.activity.MyOrderActivity;
import com.bridalix.kuaishang.activity.Order_detailsActivity;
import com.bridalix.kuaishang.activity.PublishPriceActivity;
import com.bridalix.kuaishang.activity.RenewActivity;
import com.bridalix.kuaishang.utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Ad slots and ad orders, charity help, the company registry, and the screens nothing starts.
 */
public class AdsHelpRegistryTest extends AppCase {

    /**
     * The one account these tests log in as.
     */
    private static final String PHONE = "13800000016";

    @Test
    public void mineOpensTheAdSlotsAndAPriceGoesToCheckout() {
        MyBuyAdvActivity slots = adSlots();
        Spinner home = slots.findViewById(R.id.spinner_one);
        // Each slot's spinner lists the server's prices; the home scroller has a one-month and a
        // three-month price.
        assertEquals("300元/1月", home.getAdapter().getItem(0));
        assertEquals("810元/3月", home.getAdapter().getItem(1));
        assertEquals("200元/1月", ((Spinner) slots.findViewById(R.id.spinner_two)).getAdapter().getItem(0));
        assertEquals("100元/1月", ((Spinner) slots.findViewById(R.id.spinner_three)).getAdapter().getItem(0));
        assertEquals("7天", ((TextView) slots.findViewById(R.id.spinner_four)).getText().toString());

        Intent checkout = checkout(slots, 1);
        assertEquals("首页滚动屏", checkout.getStringExtra("position"));
        assertEquals("810元/3月", checkout.getStringExtra("price"));
        // The monthly price is the total over the months: 810 for 3 months gives 270.00.
        assertEquals("270.00", checkout.getStringExtra("month_price"));
        // The end date is today plus the months bought, here 3.
        assertEquals(LocalDate.now().plusMonths(3).toString(), checkout.getStringExtra("end"));
    }

    @Test
    public void theFreeTrialIsGrantedOnceAndRefusedTheSecondTime() {
        MyBuyAdvActivity slots = adSlots();
        // The first application succeeds and names the trial's end date.
        assertTrue(applyForTrial(slots).startsWith("申请成功！内屏展示试用至"));
        // A second application by the same account is refused.
        assertEquals("您已申请过试用期，不能重复申请！", applyForTrial(slots));
    }

    @Test
    public void checkoutCreatesTheOrderAndAlipayAnswersUnpaid() {
        // Position 0 is 300元/1月, so the checkout shows 300.00 and a period of one month from
        // today.
        MyBuyAdvItemActivity pay = Robolectric.buildActivity(MyBuyAdvItemActivity.class, checkout(adSlots(), 0)).setup().get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList(
                "首页滚动屏", "300元/1月", "300.00", LocalDate.now().toString(), LocalDate.now().plusMonths(1).toString())));

        pay.findViewById(R.id.bt_buy).performClick();
        // With the default payment option, bt_buy is refused with the install toast.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        // tv_pt is tapped before switching to the payRel2 option.
        pay.findViewById(R.id.tv_pt).performClick();
        payByAlipay(pay);
        // The order is created even though the payment is answered unpaid.
        assertEquals(1, orders().getCount());
    }

    @Test
    public void theAdOrdersListOpensAnOrdersDetails() {
        applyForTrial(adSlots());
        // Row 0 is the trial order just granted.
        Order_detailsActivity details = orderDetails(0);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("订单已完成"));
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList(
                "￥0.00", "快车通平台", "上海市", "内屏广告位", "免费试用7天", "免费广告位", LocalDate.now().plusDays(7).toString())));
        // Trial orders get no renew button.
        assertEquals(View.GONE, details.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void anOrderIsRenewedAndAlipayAnswersUnpaid() {
        payByAlipay(Robolectric.buildActivity(MyBuyAdvItemActivity.class, checkout(adSlots(), 0)).setup().get());
        Order_detailsActivity details = orderDetails(0);
        // A bought order shows its renew button once details are loaded.
        waitFor(() -> details.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.image).performClick();
        RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, nextStarted(details)).setup().get();
        ListView prices = renew.findViewById(R.id.listview);
        waitFor(() -> prices.getAdapter() != null);
        // Renewal offers the same two prices as the home scroller.
        assertEquals(2, prices.getAdapter().getCount());
        LocalDate end = LocalDate.now().plusMonths(1);
        // Row 1 is the three-month price: 810 over 3 months gives 270.00, and the period runs from
        // the current end (today plus one month) to three months later.
        shadowOf(prices).performItemClick(1);
        assertEquals("270.00", ((TextView) renew.findViewById(R.id.text_pice)).getText().toString());
        assertEquals("起  " + end + "  止  " + end.plusMonths(3), ((TextView) renew.findViewById(R.id.text_time)).getText().toString());

        payByAlipay(renew);
        // The renewal makes a second order in the list.
        assertEquals(2, orders().getCount());
    }

    @Test
    public void charityHelpIsAskedForThenListedAndShown() {
        loginAs(PHONE);
        // Help requests are open only to a company whose information has been approved.
        StandIn.approve(PHONE);
        LoveActivity love = Robolectric.buildActivity(LoveActivity.class).setup().get();
        TextView intro = love.findViewById(R.id.text_love);
        // The intro text comes from the server, so it is waited for.
        waitFor(() -> intro.length() > 0);
        assertTrue(((TextView) love.findViewById(R.id.text_love1)).getText().toString().startsWith("发布条件"));

        love.findViewById(R.id.img_love).performClick();
        InformationActivity ask = Robolectric.buildActivity(InformationActivity.class, nextStarted(love)).setup().get();
        // The request form shows the account's phone.
        assertTrue(texts(ask.getWindow().getDecorView()).contains(PHONE));
        ((EditText) ask.findViewById(R.id.et_information)).setText("货车侧翻，司机受伤住院，请同行帮助。");
        ask.findViewById(R.id.button_information).performClick();
        waitFor(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The new request is row 0 of 3.
        AssistanceActivity one = helpEntry(love, 0, 3);
        waitFor(() -> texts(one.getWindow().getDecorView()).contains("货车侧翻，司机受伤住院，请同行帮助。"));
        assertTrue(texts(one.getWindow().getDecorView()).contains(PHONE));
    }

    @Test
    public void onlyAReviewedCompanyMayAskForHelp() {
        loginAs(PHONE);
        LoveActivity love = Robolectric.buildActivity(LoveActivity.class).setup().get();
        love.findViewById(R.id.img_love).performClick();
        // Without approval the app refuses with a toast and starts nothing.
        waitFor(() -> "企业信息通过审核后才能发布求助！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(love).getNextStartedActivity());
    }

    @Test
    public void aDonationIsRefusedUnpaid() {
        loginAs(PHONE);
        // Row 1 of 2 is an entry already on the server.
        AssistanceActivity one = helpEntry(Robolectric.buildActivity(LoveActivity.class).setup().get(), 1, 2);
        waitFor(() -> texts(one.getWindow().getDecorView()).containsAll(Arrays.asList("上海通衢货运有限公司", "李明", "13900000002")));
        ((EditText) one.findViewById(R.id.et_assistance_money)).setText("50");
        // A donation whose payment comes back unpaid is refused with a toast.
        one.findViewById(R.id.button_assistance).performClick();
        waitFor(() -> "支付未完成，捐助未成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRegistryShowsACompanysRecord() {
        GongShangActivity registry = registry("上海顺达物流有限公司");
        // The credit code field fills once the registry answer arrives.
        waitFor(() -> ((TextView) registry.findViewById(R.id.creditCode)).length() > 0);
        assertTrue(texts(registry.getWindow().getDecorView()).containsAll(Arrays.asList("91310115MA1K3SD01X", "王强",
                "500万人民币", "存续", "赵丽", "40%", "监事", "上海顺达物流有限公司南京分公司", "SD-NJ-01")));
        // A company with no shareholders still shows its record, including the officer's role.
        GongShangActivity noShareholders = registry("南京华运物流有限公司");
        waitFor(() -> ((TextView) noShareholders.findViewById(R.id.regOrgName)).length() > 0);
        assertTrue(texts(noShareholders.getWindow().getDecorView()).contains("执行董事兼总经理"));
    }

    @Test
    public void anUnknownCompanyShowsTheRegistrysMessageAndCloses() {
        GongShangActivity registry = registry("无名物流有限公司");
        // An unknown company gets a dialog with the registry's message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未查询到该企业的工商信息", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the screen.
        waitFor(registry::isFinishing);
    }

    @Test
    public void theScreensNothingStartsOpenByTheirIntents() {
        // These screens are built from their own intents because no screen in the app starts them.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("我的账号", ((TextView) account.findViewById(R.id.titleName)).getText().toString());
        // The add button on the account screen starts the add-account screen.
        account.findViewById(R.id.addaccount).performClick();
        MyAccountAddActivity add = Robolectric.buildActivity(MyAccountAddActivity.class, nextStarted(account)).setup().get();
        assertEquals("添加账号", ((TextView) add.findViewById(R.id.titleName)).getText().toString());

        PublishPriceActivity price = Robolectric.buildActivity(PublishPriceActivity.class).setup().get();
        assertEquals("专线发布", ((TextView) price.findViewById(R.id.titleName)).getText().toString());
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        assertEquals("选择地址", ((TextView) address.findViewById(R.id.titleName)).getText().toString());
        // The back button of the address screen finishes it.
        address.findViewById(R.id.title_back).performClick();
        assertTrue(address.isFinishing());
    }

    @Test
    public void theUploadTestScreenUploadsAPickedPicture() throws Exception {
        loginAs(PHONE);
        // A tiny temporary .jpg the gallery hands out for any picture.
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        com.bridalix.kuaishang.DBHelper.MainActivity upload =
                Robolectric.buildActivity(com.bridalix.kuaishang.DBHelper.MainActivity.class).setup().get();
        GridView grid = upload.findViewById(R.id.gridview);
        // The grid has one cell before a picture is picked and two after.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        // The pick is started for a result, so the result can be returned to that request.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> grid.getChildCount() == 2);

        // button1 uploads the picked picture.
        upload.findViewById(R.id.button1).performClick();
        waitFor(() -> "上传成功。".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** The Mine tab's 广告自助 (bt_one), once the prices are in. */
    private static MyBuyAdvActivity adSlots() {
        // Logs in first because the prices are fetched for a logged-in account.
        loginAs(PHONE);
        MyBuyAdvActivity slots = Robolectric.buildActivity(MyBuyAdvActivity.class, fromMine(R.id.bt_one)).setup().get();
        // The third spinner's adapter is the last price list awaited, so the screen is ready once
        // it is set.
        waitFor(() -> ((Spinner) slots.findViewById(R.id.spinner_three)).getAdapter() != null);
        return slots;
    }

    /** The app started with Shanghai as the located city: what the Mine tab's view starts. */
    private static Intent fromMine(int view) {
        // The located city is set before MainActivity is built.
        Constant.CITY = "上海市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab4");
        // The fragment's view exists only after the tab switch has been carried out.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(view).performClick();
        return nextStarted(main);
    }

    /** Picks the home scroller's price at that position and buys it: the checkout's intent. */
    private static Intent checkout(MyBuyAdvActivity slots, int position) {
        ((Spinner) slots.findViewById(R.id.spinner_one)).setSelection(position);
        waitFor(() -> true);
        // bt_buy_one buys the home scroller's selected price.
        slots.findViewById(R.id.bt_buy_one).performClick();
        return nextStarted(slots);
    }

    private static String applyForTrial(MyBuyAdvActivity slots) {
        slots.findViewById(R.id.bt_buy_four).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing the answer keeps a later call from mistaking it for its own answer.
        answer.dismiss();
        return shadowOf(answer).getMessage().toString();
    }

    /** Alipay (payRel2), then 立即支付: the order is made and the payment stand-in answers unpaid. */
    private static void payByAlipay(Activity checkout) {
        // Resetting toasts so the wait needs this payment's toast, not an earlier one.
        ShadowToast.reset();
        // payRel2 selects the payment option before bt_buy pays.
        checkout.findViewById(R.id.payRel2).performClick();
        checkout.findViewById(R.id.bt_buy).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Mine → 我的订单 (LineActivity) → 广告位订单: the list, once loaded. */
    private static ListView orders() {
        LineActivity lines = Robolectric.buildActivity(LineActivity.class, fromMine(R.id.tv_order)).setup().get();
        // tv_line1 on the order screen opens the ad-slot orders.
        lines.findViewById(R.id.tv_line1).performClick();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, nextStarted(lines)).setup().get();
        ListView list = orders.findViewById(R.id.order_list);
        // The adapter is set once the list is loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Order_detailsActivity orderDetails(int position) {
        ListView list = orders();
        shadowOf(list).performItemClick(position);
        // The list's context is the order list activity, whose started intent opens the details.
        return Robolectric.buildActivity(Order_detailsActivity.class, nextStarted((Activity) list.getContext())).setup().get();
    }

    /** LoveActivity's 援助列表 (img_love1) with its count of rows: the row's AssistanceActivity. */
    private static AssistanceActivity helpEntry(LoveActivity love, int position, int rows) {
        love.findViewById(R.id.img_love1).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStarted(love)).setup().get();
        ListView list = help.findViewById(R.id.list_help);
        waitFor(() -> list.getAdapter() != null);
        // The list must hold exactly the expected number of rows before one is tapped.
        assertEquals(rows, list.getAdapter().getCount());
        shadowOf(list).performItemClick(position);
        return Robolectric.buildActivity(AssistanceActivity.class, nextStarted(help)).setup().get();
    }

    /** As SearchLineCompanyActivity's 工商 entry (image_gong) starts it, with the company's name. */
    private static GongShangActivity registry(String company) {
        // The company name is the "comName" extra the registry screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GongShangActivity.class).putExtra("comName", company);
        return Robolectric.buildActivity(GongShangActivity.class, intent).setup().get();
    }

    private static void click(View view, String text) {
        // Every view with the text is clicked, not just the first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The phone's gallery: every picture is the one file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates reads the path the test set.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row whose DATA column is the file path, whatever the URI or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no URI, and delete and update change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
