/*
 * End-to-end Robolectric tests that start the app's screens and drive them by clicks, drags,
 * picker results and permission answers, against the server controlled through StandIn. Most tests
 * log in with loginAs first, build MainActivity, wait for Home's first ten lines, then walk on to
 * the search, city picker, details, company card or nearby tab. Started activities are not
 * launched by Robolectric: open and started read the next started intent, check it, and build the
 * target screen from that intent by hand. Pickers return through pick, which replays their result
 * into the caller. Time moves only through later, which advances the main looper, and through
 * waitFor polling.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridalix.kuaishang.activity.ChatActivity;
import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.activity.PublishLinesActivity;
import com.bridalix.kuaishang.activity.SearchLineActivity;
import com.bridalix.kuaishang.activity.SearchLineBaseActivity;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.activity.ServiceActivity;
import com.bridalix.kuaishang.activity.ShuntActivity;
import com.bridalix.kuaishang.activity.TradingActivity;
import com.bridalix.kuaishang.activity.UploadActivity;
import com.bridalix.kuaishang.activity.UploadVideoActivity;
import com.bridalix.kuaishang.activity.WeActivity;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.view.HomeDialog;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.recker.flybanner.FlyBanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Finding lines, from the app's start against the stand-in (Hangzhou's sample lines). */
public class FindingTest extends AppCase {

    /**
     * Phone number the tests log in with; the home test also passes it to StandIn.submitted before
     * repeating a grid click.
     */
    private static final String ME = "13800000009";

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its tabs and first
        // requests are already under way when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View tab(MainActivity main, String tag) {
        // Looks up the tab's fragment by its tag ("tab0" is Home, "tab1" the nearby tab); a tab
        // not yet shown has no fragment, hence the setCurrentTab and later calls before the nearby
        // tests use "tab1".
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void later(long ms) {
        // Runs main-looper tasks that fall due within ms of simulated time; without it, posted and
        // delayed work such as list loads and animations would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drag over the view, from its middle, by dy pixels. */
    private static void drag(View view, float dy) {
        // The gesture spans 120 ms: down at the centre, ten moves 10 ms apart each adding a tenth
        // of dy, then up at the full offset. For dy = -300 the moves reach y-30, y-60 … y-300, an
        // upward drag that pulls up to load more; a positive dy pulls down to refresh.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets the release and any refresh it started play out before the caller checks the list.
        later(500);
    }

    /** The started activity the user lands on (the next one started from the screen). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // started skips componentless intents first, so a screen reached after a permission
        // request is still matched.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands the new screen the caller's extras, as a real
        // launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen started, after any permission request. */
    private static Intent started(Activity from) {
        // nextStarted comes from AppCase and takes the next intent from the screen's
        // started-activity queue.
        Intent intent = nextStarted(from);
        // A componentless intent is skipped only when another started intent is still queued. For
        // a queue of [componentless, SearchLineActivity] the recursion returns the second. A lone
        // componentless intent is returned as it is.
        return intent.getComponent() == null && shadowOf(from).peekNextStartedActivity() != null ? started(from) : intent;
    }

    /** Returns what the picker set to the screen that started it. */
    private static void pick(Activity caller, CityListActivity picker) {
        // The picker must have finished itself before its result is read.
        assertTrue(picker.isFinishing());
        // The picker was built from the intent the caller started, so passing picker.getIntent()
        // lets receiveResult find the request code the caller used and call its onActivityResult.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Gives the caller time to apply the picked city and start any reload.
        later(100);
    }

    /** Picks the province's first city (and the area, when given) in the destination picker the caller opened. */
    private static void destination(Activity caller, int province, int... area) {
        // Always takes the first city of the province. Only area[0] is used, and the area list is
        // clicked only when an index is given. For destination(search, 9, 0) that is province 9,
        // its first city and its first district.
        CityListActivity cities = open(caller, CityListActivity.class);
        clickItem(cities.findViewById(R.id.lvProvince), province);
        clickItem(cities.findViewById(R.id.lvCity), 0);
        if (area.length > 0) {
            clickItem(cities.findViewById(R.id.lvArea), area[0]);
        }
        // titleContent confirms the choice. In the Shanghai test the same click with a province
        // but no city gives the toast 请先选择市 instead of finishing.
        cities.findViewById(R.id.titleContent).performClick();
        pick(caller, cities);
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        // find is AppCase's lookup by shown text. The failure message lists every text under root,
        // so a wrong label shows what was there instead.
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
        later(100);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // getChildAt(position) equals the item's row only while the list is scrolled to its top,
        // because children are indexed from the first visible row. The position doubles as the
        // item id.
        list.performItemClick(list.getChildAt(position), position, position);
        later(100);
    }

    private static View dialog() {
        // The decor view of the most recently shown dialog, so clickText and texts can search its
        // contents.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // -1 means no adapter yet, which tells "not loaded" apart from a loaded empty list.
        // Otherwise the count leaves out the header and footer views ListView wraps around the
        // lines: an adapter count of 12 with one header and one footer gives 10.
        return view.getAdapter() == null ? -1
                : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The row of the line sid in Home's list. */
    private static View row(ListView list, String sid) {
        // Settles pending layout so the children match the adapter before they are indexed.
        later(100);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sid.equals(((SearchLine.DataBean.SpListBean) list.getAdapter().getItem(i)).getSid())) {
                // The child index is offset by the first visible position; a line scrolled out of
                // the visible window has no child and gives null.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no line " + sid);
    }

    private static List<String> calls() {
        List<String> calls = new ArrayList<>();
        // The entries ShadowLog holds under the tag "PhonecallReceiver", in logged order; the call
        // test looks for one per dialled call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhonecallReceiver")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static ListView homeLines(MainActivity main, int count) {
        ListView lines = tab(main, "tab0").findViewById(R.id.listview);
        // Waits for an exact count, so a page of another size keeps the wait going.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == count);
        return lines;
    }

    @Test
    public void homeShowsCityBannerMessagesAndLinesPagesThemAndItsGridOpensScreens() {
        loginAs(ME);
        MainActivity main = start();
        View home = tab(main, "tab0");
        // Hangzhou's first page has ten lines.
        ListView lines = homeLines(main, 10);
        assertEquals("杭州", ((TextView) home.findViewById(R.id.cityName)).getText().toString());
        assertTrue(texts(home).contains("杭州速通物流有限公司"));
        assertTrue(texts(home).toString().contains("平台专线信息均经审核"));

        View refresh = home.findViewById(R.id.main_pull_refresh_view);
        ScrollView scroll = (ScrollView) lines.getParent().getParent();
        // Scrolling the enclosing ScrollView to its end puts the pull-to-refresh view in its
        // pull-up state, so the upward drag loads the next page: 10 lines become 12.
        scroll.scrollTo(0, 100000);
        drag(refresh, -300);
        later(2000);
        waitFor(() -> lines.getAdapter().getCount() == 12);
        // Back at the top, a downward drag refreshes, and the count returning to 10 shows that a
        // refresh replaces the rows rather than adding to them.
        scroll.scrollTo(0, 0);
        drag(refresh, 900);
        later(2000);
        waitFor(() -> lines.getAdapter().getCount() == 10);

        // FlyBanner's first child is the ViewPager that holds the banner pages.
        ViewPager banner = (ViewPager) ((FlyBanner) home.findViewById(R.id.home_flybanner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent details = started(main);
        assertEquals(SearchLineDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("901", details.getStringExtra("sid"));

        GridView grid = home.findViewById(R.id.gridview);
        // Grid positions 0 to 5 in the order the loop clicks them.
        List<Class<?>> screens = Arrays.asList(SearchLineBaseActivity.class, PublishLinesActivity.class, TradingActivity.class,
                ShuntActivity.class, ServiceActivity.class, WeActivity.class);
        for (int i = 0; i < 6; i++) {
            clickItem(grid, i);
            assertEquals(screens.get(i).getName(), started(main).getComponent().getClassName());
        }
        // After StandIn.submitted(ME), the second click on grid item 1 is expected to bring up a
        // showing HomeDialog.
        StandIn.submitted(ME);
        clickItem(grid, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeCityIsChosenFromTheOpenCities() {
        loginAs(ME);
        MainActivity main = start();
        // The picker's open-city grid is filled from Constant.open_city, so the three open cities
        // must have loaded before it opens.
        waitFor(() -> Constant.open_city.size() == 3);
        View home = tab(main, "tab0");
        home.findViewById(R.id.cityName).performClick();
        CityListActivity cities = open(main, CityListActivity.class);
        clickText(cities.findViewById(R.id.gridview_openCity), "上海市");
        pick(main, cities);
        // The three lines of 上海市 replace Hangzhou's ten.
        homeLines(main, 3);
        // The label drops the trailing 市 of the picked name.
        assertEquals("上海", ((TextView) home.findViewById(R.id.cityName)).getText().toString());
        assertTrue(texts(home).contains("上海通衢货运有限公司"));
    }

    /** Home → 专线查询: the search base screen. */
    private static SearchLineBaseActivity searchBase() {
        MainActivity main = start();
        homeLines(main, 10);
        waitFor(() -> Constant.open_city.size() == 3);
        clickItem(tab(main, "tab0").findViewById(R.id.gridview), 0);
        return open(main, SearchLineBaseActivity.class);
    }

    /** Home → 专线查询 → 搜索, then 杭州市 picked as the start: the search screen with its first page. */
    private static SearchLineActivity searchFromHangzhou() {
        SearchLineBaseActivity base = searchBase();
        base.findViewById(R.id.btn_search).performClick();
        SearchLineActivity search = open(base, SearchLineActivity.class);
        search.findViewById(R.id.tv_start_city).performClick();
        CityListActivity starts = open(search, CityListActivity.class);
        clickText(starts.findViewById(R.id.gridview_openCity), "杭州市");
        pick(search, starts);
        // The search for Hangzhou's lines opens with a first page of ten rows.
        waitFor(() -> rows(search.findViewById(R.id.pull_to_refresh)) == 10);
        return search;
    }

    @Test
    public void searchPagesTheStartCitysLinesThenNarrowsToTheChosenDistrictAndTransport() {
        loginAs(ME);
        SearchLineActivity search = searchFromHangzhou();
        PullToRefreshListView list = search.findViewById(R.id.pull_to_refresh);
        // Selecting row 10 scrolls the list to its end, so the upward drag that follows is a
        // pull-up for the next page, which holds one more line.
        list.getRefreshableView().setSelection(10);
        later(100);
        drag(list, -500);
        later(3000);
        waitFor(() -> rows(list) == 11);

        search.findViewById(R.id.tv_end_city).performClick();
        // The chosen district replaces the city name on the destination label.
        destination(search, 9, 0); // 江苏省 南京市 玄武区
        assertEquals("玄武区", ((TextView) search.findViewById(R.id.tv_end_city)).getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        // Narrowing to 玄武区 leaves one line.
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(list).contains("杭州萧达货运有限公司"));

        search.findViewById(R.id.choose_type).performClick();
        // 冷藏 picked in the transport dialog.
        clickText(dialog(), "冷藏");
        search.findViewById(R.id.btn_search).performClick();
        // No line matches, so a PreservationDialog with 暂无专线信息 appears and, after three seconds,
        // the list is hidden.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PreservationDialog);
        assertTrue(texts(dialog()).contains("暂无专线信息"));
        later(3000);
        waitFor(() -> list.getVisibility() == View.GONE);
    }

    @Test
    public void areaFilterAndSortKeepTheDestinationChosenOnTheBaseScreen() {
        loginAs(ME);
        SearchLineBaseActivity base = searchBase();
        base.findViewById(R.id.tv_end_city).performClick();
        // No district is given, so the destination stays the whole of 南京市.
        destination(base, 9); // 江苏省 南京市
        base.findViewById(R.id.btn_search).performClick();
        SearchLineActivity search = open(base, SearchLineActivity.class);
        PullToRefreshListView list = search.findViewById(R.id.pull_to_refresh);
        waitFor(() -> rows(list) == 2); // lines 903 (西湖区) and 904 (萧山区)
        search.findViewById(R.id.allCountry).performClick();
        ListView areas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 covers the whole city and the district names follow it.
        assertEquals("全部区域", areas.getAdapter().getItem(0)); // the whole city, then its districts
        assertEquals("萧山区", areas.getAdapter().getItem(2));
        areas.performItemClick(null, 2, 2);
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(list).contains("杭州萧达货运有限公司"));
        search.findViewById(R.id.distanceSort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 由主到辅
        waitFor(() -> rows(list) == 2); // the sort searches the whole start city again
    }

    @Test
    public void shanghaiIsPickedAsTheDestinationAndItsLinesFound() {
        loginAs(ME);
        SearchLineActivity search = searchFromHangzhou();
        PullToRefreshListView list = search.findViewById(R.id.pull_to_refresh);
        search.findViewById(R.id.tv_end_city).performClick();
        CityListActivity cities = open(search, CityListActivity.class);
        // A city is chosen in province 9, then province 8 is clicked, which leaves no city
        // selected, so confirming must fail with a toast until a city of province 8 is clicked.
        clickItem(cities.findViewById(R.id.lvProvince), 9);
        clickItem(cities.findViewById(R.id.lvCity), 0); // 江苏省 南京市, then another province
        clickItem(cities.findViewById(R.id.lvProvince), 8);
        cities.findViewById(R.id.titleContent).performClick();
        assertEquals("请先选择市", ShadowToast.getTextOfLatestToast());
        clickItem(cities.findViewById(R.id.lvCity), 0);
        cities.findViewById(R.id.titleContent).performClick();
        pick(search, cities); // 上海市 上海市
        assertEquals("上海市", ((TextView) search.findViewById(R.id.tv_end_city)).getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(list) == 1); // the direct line by 汽运 (the other one is 冷藏)
        assertTrue(texts(list).contains("杭州速通物流有限公司"));
    }

    @Test
    public void voiceSearchOpensTheSearchWithTheSpokenPlaces() {
        loginAs(ME);
        MainActivity main = start();
        homeLines(main, 10);
        // The recognizer is fed three pieces. The extra later reads 从杭州到上海, without the final 。.
        RecognizerDialog.setWords("从杭州", "到上海", "。");
        try {
            main.findViewById(R.id.main_image_center).performClick();
            PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            grant(Manifest.permission.RECORD_AUDIO);
            // Robolectric does not answer permission requests, so the test grants the permission
            // and then calls the callback with the granted result itself.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            later(100);
            Intent intent = started(main);
            assertEquals("从杭州到上海", intent.getStringExtra("voice"));
            // Built straight from the intent because started already took it from the queue.
            SearchLineActivity search = Robolectric.buildActivity(SearchLineActivity.class, intent).setup().get();
            PullToRefreshListView list = search.findViewById(R.id.pull_to_refresh);
            // Three lines run from 杭州市 to 上海市, and both labels are filled from the spoken places.
            waitFor(() -> rows(list) == 3);
            assertEquals("杭州市", ((TextView) search.findViewById(R.id.tv_start_city)).getText().toString());
            assertEquals("上海市", ((TextView) search.findViewById(R.id.tv_end_city)).getText().toString());
        } finally {
            // Clears the words so later tests start with none.
            RecognizerDialog.setWords();
        }
    }

    @Test
    public void voiceOnTheSearchScreenStartsOnceTheMicrophoneIsAllowed() {
        loginAs(ME);
        SearchLineBaseActivity base = searchBase();
        RecognizerDialog.setWords("从杭州", "到上海", "。");
        try {
            base.findViewById(R.id.btn_speech).performClick();
            PermissionsRequest asked = shadowOf(base).getLastRequestedPermission();
            grant(Manifest.permission.RECORD_AUDIO);
            // The permission result is again delivered by hand, and the voice search must start
            // only after it.
            base.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            later(100);
            assertEquals("从杭州到上海", started(base).getStringExtra("voice"));
        } finally {
            RecognizerDialog.setWords();
        }
    }

    @Test
    public void voiceResultsPastTheFirstPageLoadOnPullUp() {
        loginAs(ME);
        // The voice extra alone drives the search, with no start or destination picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLineActivity.class).putExtra("voice", "从杭州到全国");
        SearchLineActivity search = Robolectric.buildActivity(SearchLineActivity.class, intent).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.pull_to_refresh);
        waitFor(() -> rows(list) == 12); // the two pinned lines and the first page
        // getCount includes header and footer views, so selecting near that count brings the
        // list's end into view and the drag pulls up for the next page.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 2); // the last row
        later(100);
        drag(list, -500);
        later(3000);
        // The next page adds two rows.
        waitFor(() -> rows(list) == 14);
    }

    @Test
    public void refusedMicrophoneOpensNoSearch() {
        loginAs(ME);
        MainActivity main = start();
        main.findViewById(R.id.main_image_center).performClick();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answers the microphone request with a refusal.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        later(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The only thing allowed in the queue is nothing or a componentless intent, as a
        // permission request may leave.
        assertTrue(next == null || next.getComponent() == null);
        // Nothing else follows, so no search screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lineDetailsShowCostsAndContactsAndCollectNavigateAndShare() {
        loginAs(ME);
        MainActivity main = start();
        homeLines(main, 10);
        ViewPager banner = (ViewPager) ((FlyBanner) tab(main, "tab0").findViewById(R.id.home_flybanner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        SearchLineDetailsActivity details = open(main, SearchLineDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // Waits for the cost line, which shows the details have loaded, before the other fields
        // are checked.
        waitFor(() -> texts(screen).contains("重货150元/吨 泡货120元/吨"));
        for (String shown : Arrays.asList("杭州市", "上海市 浦东新区", "杭州速通物流有限公司", "13900000901", "0571-88000901",
                "杭州市西湖区文三路100号", "车辆 仓储", "孙倩", "13900000911", "周斌", "嘉兴市南湖区中环路6号")) {
            assertTrue(shown + " in " + texts(screen), texts(screen).contains(shown));
        }
        details.findViewById(R.id.collection).performClick();
        // The first click collects the line and the second undoes it, each confirmed by its toast.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.collection).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.rl_sp).performClick();
        // rl_sp brings up a NativeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NativeDialog);
        details.findViewById(R.id.share).performClick();
        // The share text is read from the "OnekeyShare" log; its title joins the start city with
        // the destination city and district.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("快车通推荐-杭州市至上海市 浦东新区专线"));
    }

    @Test
    public void companyCardPagesItsVisitorsAndChatsWithTheCompany() {
        for (int i = 0; i < 8; i++) {
            String[] visitor = StandIn.user("1370000000" + i, "123456");
            // Writes the visitor's token straight into the login_token preferences; commit()
            // stores it before the activity built next reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("login_token", Context.MODE_PRIVATE).edit().putString("token", visitor[0]).commit();
            Intent card = new Intent(RuntimeEnvironment.getApplication(), SearchLineCompanyActivity.class)
                    .putExtra("sid", "914").putExtra("uid", "901");
            SearchLineCompanyActivity seen = Robolectric.buildActivity(SearchLineCompanyActivity.class, card).setup().get();
            waitFor(() -> texts(seen.getWindow().getDecorView()).contains("杭州速通物流有限公司"));
        }
        loginAs(ME);
        MainActivity main = start();
        ListView lines = homeLines(main, 10);
        row(lines, "914").findViewById(R.id.rl1_detail).performClick();
        SearchLineCompanyActivity company = open(main, SearchLineCompanyActivity.class);
        GridView visitors = company.findViewById(R.id.gridview_whoLookMe);
        View more = company.findViewById(R.id.more);
        // The first page shows four visitors.
        waitFor(() -> visitors.getAdapter() != null && visitors.getAdapter().getCount() == 4);
        assertTrue(texts(company.getWindow().getDecorView()).containsAll(Arrays.asList("13900000901", "0571-88000901", "杭州市西湖区文三路100号")));
        more.performClick();
        // Each click on more adds a page: four become eight with more still shown, then nine,
        // after which more is hidden.
        waitFor(() -> visitors.getAdapter().getCount() == 8 && more.getVisibility() == View.VISIBLE);
        more.performClick();
        waitFor(() -> visitors.getAdapter().getCount() == 9);
        assertEquals(View.GONE, more.getVisibility());

        company.findViewById(R.id.searchline_bt_sendmessage).performClick();
        Intent chat = started(company);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with company 901 and its contact's name.
        assertEquals("901", chat.getStringExtra("hyId"));
        assertEquals("赵磊", chat.getStringExtra("realname"));
    }

    @Test
    public void nearbyListsDirectAndSaleLinesAndReloadsBothFromTheSearch() {
        loginAs(ME);
        MainActivity main = start();
        homeLines(main, 10);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        later(100);
        View nearby = tab(main, "tab1");
        assertEquals("杭州", ((TextView) nearby.findViewById(R.id.tv_start_city)).getText().toString());
        // The tab's child fragments are its two list pages: direct lines first, sale lines second.
        List<Fragment> pages = main.getSupportFragmentManager().findFragmentByTag("tab1")
                .getChildFragmentManager().getFragments();
        PullToRefreshListView direct = pages.get(0).getView().findViewById(R.id.lv);
        PullToRefreshListView sale = pages.get(1).getView().findViewById(R.id.lv);
        // Hangzhou gives eleven direct lines and two sale lines.
        waitFor(() -> rows(direct) == 11 && rows(sale) == 2);
        assertTrue(texts(sale).toString(), texts(sale).contains("重货 99 元/吨"));

        nearby.findViewById(R.id.tv_end_city).performClick();
        // The picker is started from the activity, not the fragment, so its result is replayed
        // into main.
        destination(main, 9); // 江苏省 南京市
        assertEquals("南京", ((TextView) nearby.findViewById(R.id.tv_end_city)).getText().toString());
        nearby.findViewById(R.id.choose_type).performClick();
        clickText(dialog(), "汽运");
        nearby.findViewById(R.id.btn_search).performClick();
        // With 南京 and 汽运, both pages reload: two direct lines and one sale line.
        waitFor(() -> rows(direct) == 2 && rows(sale) == 1);
        assertTrue(texts(sale).contains("重货 109 元/吨"));
    }

    @Test
    public void pullingUpPastTheLastNearbyRowKeepsTheRows() {
        loginAs(ME);
        MainActivity main = start();
        homeLines(main, 10);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        later(100);
        PullToRefreshListView direct = main.getSupportFragmentManager().findFragmentByTag("tab1")
                .getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv);
        waitFor(() -> rows(direct) == 11);
        // The first pull-up loads the last page (11 rows become 12) and the second, past the end,
        // must add nothing.
        for (int i = 0; i < 2; i++) { // the last page, then past it
            direct.getRefreshableView().setSelection(direct.getRefreshableView().getCount() - 2); // the last row
            later(100);
            drag(direct, -500);
            later(3000);
            // No row count changes to wait for, so the test waits 1.5 s of wall-clock time for the
            // server's answer.
            long answered = System.currentTimeMillis() + 1500; // the page's answer comes back
            waitFor(() -> System.currentTimeMillis() > answered);
        }
        // Twelve rows remain and the list stays visible after the pull-up that found nothing more.
        assertEquals(12, rows(direct));
        assertEquals(View.VISIBLE, direct.getVisibility());
    }

    @Test
    public void callsFromLineAndCompanyAreDialledAndRecorded() {
        // loginAs returns the logged-in uid, which the details call log must carry.
        String uid = loginAs(ME);
        MainActivity main = start();
        ListView lines = homeLines(main, 10);
        // Granted before the click so the call starts with no permission request in between.
        grant(Manifest.permission.CALL_PHONE);
        row(lines, "914").findViewById(R.id.rl2_detail).performClick();
        SearchLineDetailsActivity details = open(main, SearchLineDetailsActivity.class);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("13900000901"));
        details.findViewById(R.id.share).performClick(); // with the line's picture
        // With the line's picture, the share title runs from 杭州市 to 南京市.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("杭州市至南京市专线"));
        details.findViewById(R.id.call001).performClick();
        assertEquals("tel:13900000901", started(details).getDataString());
        // The call made from the details screen is logged with the user's own uid.
        assertTrue(calls().toString(), calls().contains("拨出电话：null，uid：" + uid));

        row(lines, "914").findViewById(R.id.rl1_detail).performClick();
        SearchLineCompanyActivity company = open(main, SearchLineCompanyActivity.class);
        waitFor(() -> texts(company.getWindow().getDecorView()).contains("13900000901"));
        company.findViewById(R.id.call001).performClick();
        assertEquals("tel:13900000901", started(company).getDataString());
        // The call from the company card is logged with the company's uid, 901.
        assertTrue(calls().toString(), calls().contains("拨出电话：null，uid：901"));
    }

    @Test
    public void aLinesPictureAndVideoOpenFullScreen() {
        loginAs(ME);
        MainActivity main = start();
        ListView lines = homeLines(main, 10);
        row(lines, "914").findViewById(R.id.iv_huoyunchang_photo).performClick();
        UploadActivity picture = open(main, UploadActivity.class);
        assertEquals("http://app.freightapp.example/static/logo_1.png", picture.getIntent().getStringExtra("loadUrl"));
        picture.findViewById(R.id.img_load).performClick();
        // A tap on the full-screen picture finishes the screen.
        assertTrue(picture.isFinishing());

        row(lines, "912").findViewById(R.id.iv_huoyunchang_photo).performClick();
        UploadVideoActivity video = open(main, UploadVideoActivity.class);
        assertEquals("http://app.freightapp.example/static/line_912.mp4",
                shadowOf((VideoView) video.findViewById(R.id.vv)).getVideoURIString());
    }

    @Test
    public void withoutTheServerHomeShowsNoLinesAndKeepsRunning() throws Exception {
        loginAs(ME);
        // With the server stopped, Home must come up with no list adapter and stay open.
        StandIn.stop();
        try {
            MainActivity main = start();
            later(3000);
            assertNull(((ListView) tab(main, "tab0").findViewById(R.id.listview)).getAdapter());
            assertFalse(main.isFinishing());
        } finally {
            // Restarted in finally, so later tests find the server running even when this one
            // fails.
            StandIn.start(80);
        }
    }
}
