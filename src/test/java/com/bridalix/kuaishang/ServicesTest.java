/*
 * Tests Home's service screens with Robolectric against the local StandIn server, opening each
 * screen either from Home's grid through MainActivity or directly with a city extra. Each test
 * follows the intents a screen starts into the next activity, waits for list adapters that the
 * replies fill on real threads, and checks a WebView's address by fetching the same address from
 * the server. AppCase resets the server before each test; the one test that stops it starts it
 * again on port 80 in its finally block, so later tests and the class teardown still find it
 * running.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.activity.PrintingActivity;
import com.bridalix.kuaishang.activity.RecruitActivity;
import com.bridalix.kuaishang.activity.ShuntActivity;
import com.bridalix.kuaishang.activity.TenderActivity;
import com.bridalix.kuaishang.activity.TerraceActivity;
import com.bridalix.kuaishang.activity.TingcheZXActivity;
import com.bridalix.kuaishang.activity.TradingActivity;
import com.bridalix.kuaishang.activity.TupianNairong;
import com.bridalix.kuaishang.activity.WantedActivity;
import com.bridalix.kuaishang.activity.WeActivity;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * Home's service screens, from the Home tab, against the stand-in. The device is in
 * Hangzhou (TestMyApplication), so Home's city is 杭州市.
 */
public class ServicesTest extends AppCase {

    @Test
    public void parksShowTheirPicturesTheNearestParksAndMore() throws Exception {
        loginAs("13800001111");
        Activity parks = fromGrid(2);
        assertEquals(TradingActivity.class, parks.getClass());
        ListView list = parks.findViewById(R.id.list_trading);
        // Three parks come back for Hangzhou; the count after the tv_jiazai click is checked with
        // no wait, so the fourth row has to appear without awaiting a new reply.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(rowAt(list, 0)).contains("杭州西湖物流站"));
        parks.findViewById(R.id.tv_jiazai).performClick();
        assertEquals(4, list.getAdapter().getCount());

        View top2 = parks.findViewById(R.id.top2);
        // top2 gets its click listener only after the reply arrives; for a city without parks top1
        // never gets one, as the Shanghai test checks.
        waitFor(() -> shadowOf(top2).getOnClickListener() != null);
        top2.performClick();
        String url = loaded(follow(parks), R.id.webview);
        // The picture page address is TUPIAN_ZHANSHI_URL followed by the id from the server's
        // data, here 12.
        assertEquals(IpAddressConstants.TUPIAN_ZHANSHI_URL + "/id/12", url);
        assertTrue(page(url).contains("园区停车优惠"));
        parks.findViewById(R.id.buttom5).performClick();
        assertTrue(page(loaded(follow(parks), R.id.webview)).contains("仓储托管"));

        // Tapping the first row's prl_lot opens TingcheZXActivity titled with that park's name.
        rowAt(list, 0).findViewById(R.id.prl_lot).performClick();
        Activity lots = follow(parks);
        assertEquals(TingcheZXActivity.class, lots.getClass());
        assertEquals("杭州西湖物流站", ((TextView) lots.findViewById(R.id.titleName)).getText().toString());
    }

    @Test
    public void aParkingLotDialsTheChosenNumberOnceCallPhoneIsGranted() {
        // Built directly with a city extra and without logging in, so the park list needs no login
        // token.
        Activity parks = Robolectric.buildActivity(TradingActivity.class,
                new Intent().putExtra("city", "杭州市")).setup().get();
        ListView list = parks.findViewById(R.id.list_trading);
        waitFor(() -> list.getAdapter() != null);
        // The third park (index 2) has two lots; clicking position 1 picks the second, whose
        // number 0571-82880002 is the one expected at the dialer.
        rowAt(list, 2).findViewById(R.id.prl_lot).performClick();
        Activity lots = follow(parks);
        ListView lotList = lots.findViewById(R.id.list_tingche);
        waitFor(() -> lotList.getAdapter() != null);
        assertEquals(2, lotList.getAdapter().getCount());
        lotList.performItemClick(null, 1, 1);
        assertDials(lots, TingcheZXActivity.CALL_TINGCHE, "0571-82880002");
    }

    @Test
    public void cargoListPagesRefreshesChangesCityAndCalls() {
        loginAs("13800001111");
        ShuntActivity shunt = (ShuntActivity) fromGrid(3);
        // Home's city 杭州市 is shown here without its last character.
        assertEquals("杭州", ((TextView) shunt.findViewById(R.id.tv_shunt)).getText().toString());
        ListView list = shunt.findViewById(R.id.list_shunt);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shunt.onLoadMore();
        // idleFor moves the main looper's clock ahead two seconds so delayed posted work runs;
        // waitFor then covers the reply. The list goes 5, then 6 after onLoadMore, then back to 5
        // after onRefresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getCount() == 6);
        shunt.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getCount() == 5);

        shunt.findViewById(R.id.tv_shunt).performClick();
        Intent picker = shadowOf(shunt).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's result with request code 0 and 南京市; the list reloads to that
        // city's single listing.
        shadowOf(shunt).receiveResult(picker, 0, new Intent().putExtra("city", "南京市"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("南京", ((TextView) shunt.findViewById(R.id.tv_shunt)).getText().toString());
        rowAt(list, 0).findViewById(R.id.iv_shunt_dh).performClick();
        assertDials(shunt, ShuntActivity.CALL_SHUNT, "13600000007");
    }

    @Test
    public void cargoListOfACityWithoutListingsSaysSo() {
        // With the flag set and a city that has no listings, the screen shows a PreservationDialog
        // saying so and never sets an adapter.
        ShuntActivity shunt = Robolectric.buildActivity(ShuntActivity.class,
                new Intent().putExtra("city", "上海市").putExtra("flag", true)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PreservationDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无更多数据"));
        assertNull(((ListView) shunt.findViewById(R.id.list_shunt)).getAdapter());
    }

    @Test
    public void parksOfACityWithoutParksShowNoList() throws Exception {
        Activity parks = Robolectric.buildActivity(TradingActivity.class,
                new Intent().putExtra("city", "上海市")).setup().get();
        // Nothing visible changes here, so there is no condition to wait for; settle gives the
        // reply a fixed time.
        settle();
        assertNull(((ListView) parks.findViewById(R.id.list_trading)).getAdapter());
        assertEquals(View.GONE, parks.findViewById(R.id.tv_jiazai).getVisibility());
        assertNull(shadowOf((View) parks.findViewById(R.id.top1)).getOnClickListener());
    }

    @Test
    public void withoutTheServerParksAndCargoStayEmpty() throws Exception {
        // With the server down the screens must stay empty and show no dialog at all.
        StandIn.stop();
        try {
            Activity parks = Robolectric.buildActivity(TradingActivity.class,
                    new Intent().putExtra("city", "杭州市")).setup().get();
            Activity shunt = Robolectric.buildActivity(ShuntActivity.class,
                    new Intent().putExtra("city", "杭州市").putExtra("flag", true)).setup().get();
            settle();
            assertNull(((ListView) parks.findViewById(R.id.list_trading)).getAdapter());
            assertEquals(View.GONE, parks.findViewById(R.id.tv_jiazai).getVisibility());
            assertNull(((ListView) shunt.findViewById(R.id.list_shunt)).getAdapter());
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        } finally {
            // Restarted on the same port because AppCase's AfterClass stops it and later tests
            // expect it running.
            StandIn.start(80);
        }
    }

    @Test
    public void aTenderBannerOpensTheBidPageOfTheCity() throws Exception {
        loginAs("13800001111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0);
        home.findViewById(R.id.cityName).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 0, new Intent().putExtra("city", "上海市"));
        // The banner's ViewPager is the first child of home_flybanner; more than one page means
        // the city's banners have loaded.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_flybanner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // Every laid-out page is clicked; started then skips whatever other screens those clicks
        // open until TenderActivity appears.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent tender = started(main, TenderActivity.class);
        assertEquals("上海市", tender.getStringExtra("city"));
        String url = loaded(Robolectric.buildActivity(TenderActivity.class, tender).setup().get(), R.id.webview_tender);
        String token = token();
        // The bid page address is TENDER_URL with the login token, the chosen city and the banner
        // id 1.
        assertEquals(IpAddressConstants.TENDER_URL + "/token/" + token + "/cname/上海市/id/1", url);
        assertTrue(page(url).contains("上海至成都专线招商"));
    }

    @Test
    public void platformServiceShowsTheCitysPage() throws Exception {
        loginAs("13800001111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 0).findViewById(R.id.fuwu_home).performClick();
        Activity terrace = follow(main);
        assertEquals(TerraceActivity.class, terrace.getClass());
        String url = loaded(terrace, R.id.webview);
        // The city comes from the device location that TestMyApplication sets, not from anything
        // the test chose.
        assertEquals(IpAddressConstants.PINGTAI_SERVER + "/cname/杭州市", url);
        assertTrue(page(url).contains("杭州平台服务"));
    }

    @Test
    public void moreServicesOpenRecruitingJobSeekingAndPrinting() {
        loginAs("13800001111");
        Activity services = fromGrid(4);
        GridView grid = services.findViewById(R.id.gv_service);
        Class<?>[] opened = {RecruitActivity.class, WantedActivity.class, PrintingActivity.class};
        for (int i = 0; i < opened.length; i++) {
            // getNextStartedActivity removes each intent it returns, so every pass checks the
            // screen started by its own click: positions 0, 1 and 2 map to the three classes in
            // order.
            grid.performItemClick(null, i, i);
            assertEquals(opened[i].getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void contactUsShowsTheCompanyPage() throws Exception {
        loginAs("13800001111");
        Activity we = fromGrid(5);
        // Grid position 5 opens WeActivity, whose address is the fixed IpAddressConstants.WE with
        // no city or token.
        assertEquals(WeActivity.class, we.getClass());
        String url = loaded(we, R.id.webview);
        assertEquals(IpAddressConstants.WE, url);
        assertTrue(page(url).contains("客服电话：400-000-0000"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the entry of Home's grid. */
    private static Activity fromGrid(int position) {
        // A fresh MainActivity each time; the grid positions the tests use are 2 for parks, 3 for
        // cargo, 4 for more services and 5 for contact.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) tab(main, 0).findViewById(R.id.gridview)).performItemClick(null, position, position);
        return follow(main);
    }

    /**
     * The call permission is asked for; once the user grants it the numbers are offered and the
     * chosen one goes to the dialer.
     */
    private static void assertDials(Activity screen, int requestCode, String number) {
        // The screen must first have asked for the permission with this request code; the grant is
        // then recorded in the shadow app and the result callback is called directly, standing in
        // for the user's answer.
        assertEquals(requestCode, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The number sheet is the latest dialog; its decor view is searched for the exact number
        // text.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(sheet, number);
        // The dialer intent carries the number as a tel: URI, for example tel:13600000007.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /**
     * Depth-first: a TextView with exactly this text is clicked, and its performClick result is
     * returned, so a match without a listener gives false and the search moves on to the remaining
     * views.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The intent the activity started for the screen, once it has (others are passed over). */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each nextStarted waits up to 15 s and consumes the intent; intents without a component
        // or for another class are dropped, and if the screen never starts, the timeout's
        // AssertionError ends the loop.
        while (true) {
            Intent intent = nextStarted(activity);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
    }

    private static String loaded(Activity activity, int webView) {
        // The last address handed to the WebView's loadUrl, read from its shadow; no page is
        // actually loaded.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /** The page the stand-in serves at the address a WebView was given. */
    private static String page(String url) throws Exception {
        // toASCIIString percent-encodes the Chinese characters in the path (such as /cname/杭州市) so
        // URL can open it; anything but 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) URI.create(URI.create(url).toASCIIString()).toURL().openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the replies that change nothing visible arrive. */
    private static void settle() throws InterruptedException {
        // Replies come back on background threads, so the test thread sleeps 1.5 s before idle
        // runs whatever they posted to the main looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
