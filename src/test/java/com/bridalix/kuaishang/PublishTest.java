/*
 * Robolectric tests drive the app's line-publishing, my-published-lines and collection screens
 * against a live server, checking what each screen shows after its requests answer. The helpers
 * company, freeTrial and issue create server-side state through post, which sends multipart
 * requests with the app's own HTTP client. The screen helpers walk from MainActivity by taking
 * each started intent with next and building that activity with build. pickEndCity, addPhoto and
 * addVideo play the child screens by handing results back through receiveResult. next consumes the
 * application's queue of started activities in order, so each call must match the start it
 * expects.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.activity.MyAdvActivity;
import com.bridalix.kuaishang.activity.MyAdvItemActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvActivity;
import com.bridalix.kuaishang.activity.MyCollectionActivity;
import com.bridalix.kuaishang.activity.MyCollectionItemActivity;
import com.bridalix.kuaishang.activity.PublishLinesActivity;
import com.bridalix.kuaishang.activity.SearchLineActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.bean.IssueList;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.fragment.AdvItemFragment;
import com.bridalix.kuaishang.fragment.PublishLineFragment;
import com.bridalix.kuaishang.fragment.PublishLinePriceFragment;
import com.bridalix.kuaishang.fragment.TabLineActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Publishing lines, my published lines, collections. */
public class PublishTest extends AppCase {

    /**
     * The account every test logs in as; issue() also sends it as the line's business phone.
     */
    static final String PHONE = "13800000010";

    /**
     * Runs before each test so code that checks camera and storage permissions finds them granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Publishes with a destination, transport, heavy price, photo and video, then expects a search
     * from the start city to list the line once it is approved.
     */
    @Test
    public void publishLineFromHomeIsFoundBySearch() throws Exception {
        company(PHONE);
        freeTrial();
        TabLineActivity tab = fromHome();
        View form = form(tab, PublishLineFragment.class);
        // Index 9 in the province list and 0 in its city list; the assertion below checks the
        // chosen city name.
        pickEndCity(tab, form, 9, 0); // 江苏省 南京市
        assertEquals("南京市", text(form, R.id.tv_endCity));
        click(form, R.id.tabhost1_choose);
        sheet("铁路");
        ((EditText) form.findViewById(R.id.editText6)).setText("200");
        addPhoto(tab, form, true);
        addVideo(tab, form);
        click(form, R.id.button);
        // A successful publish finishes the tab, so this wait is the sign that the server accepted
        // it.
        waitFor(tab::isFinishing);

        // The search below is expected to find the line only after this approval.
        StandIn.approveLines(PHONE);
        Intent search = new Intent(tab, SearchLineActivity.class).putExtra("city", "杭州市").putExtra("endCityName", "南京市");
        SearchLineActivity list = Robolectric.buildActivity(SearchLineActivity.class, search).setup().get();
        waitFor(() -> {
            click(list.getWindow().getDecorView(), R.id.choose_type); // once the first search has answered
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Picks the same transport as was published, so the filtered search should still include
        // the line.
        sheet("铁路");
        click(list.getWindow().getDecorView(), R.id.btn_search);
        waitFor(() -> shown(list).contains("杭州快运有限公司"));
        assertTrue(shown(list).contains("正在装车中")); // the video was stored
    }

    /**
     * Without company() the user has no reviewed company information, so home's publish entry
     * opens PublishLinesActivity with tag "0" rather than TabLineActivity.
     */
    @Test
    public void incompleteCompanyGoesToPublishLinesActivityFirst() {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        grid.performItemClick(grid, 1, 1);
        assertEquals("0", next(main, PublishLinesActivity.class).getStringExtra("tag"));
    }

    /**
     * Without freeTrial() there is no ad slot, so the first publish shows a dialog whose confirm
     * button starts MyBuyAdvActivity.
     */
    @Test
    public void withoutAdSlotPublishOffersTheBuyScreen() {
        company(PHONE);
        TabLineActivity tab = fromHome();
        View form = form(tab, PublishLineFragment.class);
        click(form, R.id.button);
        sheet("确定");
        Intent buy = next(tab, MyBuyAdvActivity.class);
        freeTrial(); // as MyBuyAdvActivity applies for it
        // Returns request code 100 with no data, standing for the buy screen coming back. The
        // second publish must then succeed because the trial now exists.
        shadowOf(tab).receiveResult(buy, 100, null);
        pickEndCity(tab, form, 9, 0); // 江苏省 南京市
        // Waits past the one-second guard on the publish button, or the next tap would be ignored.
        settle();
        click(form, R.id.button);
        waitFor(tab::isFinishing);
    }

    /**
     * Two refusals in turn: the first tap has no destination. After a city is picked, the company
     * name field is emptied, which brings the contact warning.
     */
    @Test
    public void missingDestinationOrContactIsRefused() {
        company(PHONE);
        freeTrial();
        TabLineActivity tab = fromHome();
        View form = form(tab, PublishLineFragment.class);
        click(form, R.id.button);
        assertEquals("请添加正确的目的地", ShadowToast.getTextOfLatestToast());
        pickEndCity(tab, form, 9, 0); // 江苏省 南京市
        ((EditText) form.findViewById(R.id.editText1)).setText("");
        settle(); // the publish button ignores a second tap within a second
        click(form, R.id.button);
        waitFor(() -> "请填写公司名称、联系人和业务手机！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish must leave the tab open.
        assertFalse(tab.isFinishing());
    }

    /**
     * addPhoto(false) writes no file, so the crop has nothing to read. The test expects the error
     * toast to name the missing file.
     */
    @Test
    public void failedCropShowsItsError() throws Exception {
        company(PHONE);
        TabLineActivity tab = fromHome();
        View form = form(tab, PublishLineFragment.class);
        addPhoto(tab, form, false);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().contains("truck.png"));
    }

    @Test
    public void publishSpecialPriceLineOnItsOwnTab() {
        company(PHONE);
        // The field is static, so it keeps a value set by an earlier test in the same JVM.
        // Clearing it starts this form with no transport.
        PublishLineFragment.transport = null;
        TabLineActivity tab = fromHome();
        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View form = form(tab, PublishLinePriceFragment.class);
        pickEndCity(tab, form, 9, 0); // 江苏省 南京市
        click(form, R.id.tabhost1_choose);
        sheet("冷藏");
        ((EditText) form.findViewById(R.id.editText6)).setText("150");
        ((EditText) form.findViewById(R.id.editText20)).setText("120");
        click(form, R.id.checkbox7);
        click(form, R.id.checkbox5);
        click(form, R.id.button);
        waitFor(tab::isFinishing);

        StandIn.approveLines(PHONE);
        // Page 1 of my lines is the special-price list, whose rows sit in R.id.listview.
        View page = myLines(1);
        waitFor(() -> texts(page).contains("审核通过"));
        SearchLineDetailsActivity details = open(page, R.id.listview, 0, "查看", SearchLineDetailsActivity.class);
        waitFor(() -> shown(details).contains("冷藏"));
    }

    /**
     * Creates a line through issue() with transport "3" and heavy 200 / soft 90. It then opens it
     * for editing from row 1, since row 0 of listview1 is a header.
     */
    @Test
    public void editPublishedLineKeepsItsValuesAndTransport() {
        company(PHONE);
        freeTrial();
        issue("3", "{\"heavy\":\"200\",\"soft\":\"90\"}");
        StandIn.approveLines(PHONE);
        TabLineActivity tab = open(myLines(0), R.id.listview1, 1, "修改", TabLineActivity.class);
        View form = form(tab, PublishLineFragment.class);
        // Transport "3" must load as 水路 and the heavy price as 200 before the form counts as
        // filled.
        waitFor(() -> text(form, R.id.tabhost1_vehical).equals("水路") && text(form, R.id.editText6).equals("200"));
        assertEquals("天天发车", text(form, R.id.editText8));
        ((EditText) form.findViewById(R.id.editText7)).setText("95");
        click(form, R.id.button);
        waitFor(tab::isFinishing);

        StandIn.approveLines(PHONE);
        View page = myLines(0);
        waitFor(() -> texts(page).contains("审核通过"));
        SearchLineDetailsActivity details = open(page, R.id.listview1, 1, "查看", SearchLineDetailsActivity.class);
        waitFor(() -> shown(details).contains("水路"));
        // Heavy stays at 200 from the original cost, while soft becomes the 95 typed into
        // editText7. So the details read 重货200元/吨 泡货95元/吨.
        assertTrue(shown(details).toString(), shown(details).contains("重货200元/吨 泡货95元/吨"));
    }

    /**
     * Builds one rejected line and, after it, one pending line. Rows then run header, pending,
     * rejected, which is why 查看 goes to row 2 and 删除 to row 1.
     */
    @Test
    public void myPublishedLinesShowReviewAndDeleteWhenTheServerAgrees() throws Exception {
        company(PHONE);
        freeTrial();
        issue("1", "{\"heavy\":\"180\"}");
        StandIn.rejectLines(PHONE, "联系电话无法接通");
        issue("1", "{\"heavy\":\"170\"}");
        View page = myLines(0);
        ListView inner = page.findViewById(R.id.listview1);
        waitFor(() -> inner.getAdapter() != null && texts(page).containsAll(Arrays.asList("待审核", "审核失败")));
        // Passing null leaves the started intent in the queue, so next() below reads it and checks
        // that the rejection reason travels as "content".
        open(page, R.id.listview1, 2, "查看", null);
        Intent failed = next(null, SearchLineDetailsActivity.class);
        assertEquals("联系电话无法接通", failed.getStringExtra("content"));

        open(page, R.id.listview1, 1, "删除", null);
        waitFor(() -> inner.getAdapter().getCount() == 2); // the header and one line
        assertFalse(texts(page).contains("待审核"));

        // Deletes the remaining line on the server behind the app's back. The app's own delete
        // must then fail, and the list must keep its header and that row.
        String sid = ((IssueList.DataBean.NormalBean.InnerBean) inner.getAdapter().getItem(1)).getSid() + "";
        post(IpAddressConstants.ISSUELIST_DELET_URL, "token", token(), "sid", sid); // deleted from another phone
        open(page, R.id.listview1, 1, "删除", null);
        settle();
        assertEquals(2, inner.getAdapter().getCount());
    }

    /**
     * Builds MyAdvItemActivity and destroys it at once, before its list request returns. The test
     * passes if the late reply throws nothing.
     */
    @Test
    public void myLinesLeftBeforeTheirListAnswersCloseCleanly() {
        loginAs(PHONE);
        Robolectric.buildActivity(MyAdvItemActivity.class).setup().pause().stop().destroy();
        settle(); // the list's answer comes back
    }

    /**
     * Collects line sid 1 from its details screen, then reaches it through Mine, 我的收藏 and 专线收藏.
     * There it deletes it in edit mode until the list is empty.
     */
    @Test
    public void collectedLinesListAndDeleteInEditMode() {
        loginAs(PHONE);
        Intent line = new Intent(RuntimeEnvironment.getApplication(), SearchLineDetailsActivity.class).putExtra("sid", "1");
        SearchLineDetailsActivity details = Robolectric.buildActivity(SearchLineDetailsActivity.class, line).setup().get();
        waitFor(() -> shown(details).contains("上海顺达物流有限公司"));
        click(details.getWindow().getDecorView(), R.id.collection);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = mine();
        click(main.getWindow().getDecorView(), R.id.tv_collection);
        MyCollectionActivity panel = Robolectric.buildActivity(MyCollectionActivity.class, next(main, MyCollectionActivity.class)).setup().get();
        waitFor(() -> shown(panel).contains("专线收藏"));
        button(panel, "专线收藏").performClick();
        MyCollectionItemActivity list = Robolectric.buildActivity(MyCollectionItemActivity.class,
                next(panel, MyCollectionItemActivity.class)).setup().get();
        waitFor(() -> shown(list).contains("上海顺达物流有限公司"));
        // This first text_delete switches the list into edit mode. The one tapped inside row 0
        // below is the per-row delete.
        click(list.getWindow().getDecorView(), R.id.text_delete);
        // Lays the screen out so the ListView has created its row views before getChildAt(0).
        shown(list);
        ListView rows = list.findViewById(R.id.list_help);
        rows.getChildAt(0).findViewById(R.id.text_delete).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    // ---------------------------------------------------------------- helpers

    /** A logged-in user whose company information (as PublishLinesActivity sends it) passed review. */
    static void company(String phone) {
        // loginAs returns the user's uid, which the company form needs. The logo URLs go as plain
        // text here; only a field named "0" is downloaded and sent as a file.
        String uid = loginAs(phone);
        post(IpAddressConstants.RECOGNIZED_URL, "token", token(), "uid", uid, "cp_name", "杭州快运有限公司", "realname", "赵六",
                "cp_tel", "0571-8800001", "cp_phone", phone, "cp_addr", "杭州市西湖区文三路1号",
                "avator", IpAddressConstants.MYIP + "/static/logo_1.png", "cp_logo", IpAddressConstants.MYIP + "/static/logo_2.png");
        StandIn.approve(phone);
    }

    /** The free trial of an ad slot, as MyBuyAdvActivity applies for it: the slot publishing needs. */
    static void freeTrial() {
        // Its city matches issue()'s start city and the search city in the first test.
        post(IpAddressConstants.BUYCLICK_URL, "token", token(), "cname", "杭州市");
    }

    /** A direct line to 南京市 published (as the publish screen sends it) by the logged-in company, which holds an ad slot. */
    static void issue(String transport, String cost) {
        // The "0" field makes post() download the logo from MYIP and upload it as the line's
        // picture.
        post(IpAddressConstants.PUBLISH_LINE_URL, "token", token(), "type", "1", "tag", "add", "s_city", "杭州市",
                "e_city", "南京市", "transport", transport, "company_name", "杭州快运有限公司", "realname", "赵六",
                "business_phone", PHONE, "remark", "天天发车", "cost", cost, "0", IpAddressConstants.MYIP + "/static/logo_2.png");
    }

    /** A multipart POST through the app's HTTP client; a value naming a MYIP picture is sent as that file. */
    static String post(String url, String... fields) {
        RequestParams p = new RequestParams();
        // fields alternate key and value, so an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i].equals("0")) {
                p.addBodyParameter("0", download(fields[i + 1]));
            } else {
                p.addBodyParameter(fields[i], fields[i + 1]);
            }
        }
        // A one-slot array lets the callback hand its reply out to the polling lambda below.
        String[] reply = {null};
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failure stores the error message, so the assertion below fails showing that
                // message.
                reply[0] = msg;
            }
        });
        waitFor(() -> reply[0] != null);
        // The raw reply text must carry "code":200; callers get the whole text back.
        assertTrue(reply[0], reply[0].contains("\"code\":200"));
        return reply[0];
    }

    /**
     * Copies the URL's body into a new temp .png. Any I/O error becomes an AssertionError so the
     * test fails there.
     */
    static File download(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            File file = File.createTempFile("pic", ".png");
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Home's 专线发布 entry, after the publish check, opens TabLineActivity. */
    static TabLineActivity fromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        // Position 1 of home's grid is the publish entry. Once the publish check passes it starts
        // TabLineActivity, which is built from the queued intent.
        grid.performItemClick(grid, 1, 1);
        return build(next(main, TabLineActivity.class));
    }

    /** The Mine tab. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab4");
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Mine's 我的发布, its 专线发布 entry, and the page (0 直达专线, 1 特价专线) of MyAdvItemActivity. */
    static View myLines(int page) {
        MainActivity main = mine();
        click(main.getWindow().getDecorView(), R.id.tv_release);
        MyAdvActivity panel = build(next(main, MyAdvActivity.class));
        waitFor(() -> shown(panel).contains("专线发布"));
        button(panel, "专线发布").performClick();
        MyAdvItemActivity item = build(next(panel, MyAdvItemActivity.class));
        ((ViewPager) item.findViewById(R.id.viewPager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The ViewPager may keep more than one page's fragment. The right one is picked by its
        // PRINTED argument rather than by list order.
        for (Fragment f : item.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(AdvItemFragment.PRINTED) == page) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Taps row position of a list of AdvItemFragment and the action's item; builds the screen it opens. */
    static <T extends Activity> T open(View page, int list, int position, String action, Class<T> cls) {
        ListView rows = page.findViewById(list);
        // Waits until the list has an adapter with more than position rows. For example, position
        // 2 needs at least 3 rows, the header included.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
        sheet(action);
        // With cls null the opened intent stays queued for the caller's own next().
        return cls == null ? null : build(next(null, cls));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent) {
        try {
            // The class is read from the intent's component. setup() takes the activity through
            // create, start and resume.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started (by any activity or the application), checked to be cls when given. */
    static Intent next(Activity from, Class<?> cls) {
        Intent[] intent = {null};
        // getNextStartedActivity removes the intent it returns, so the wait ends on the first
        // start and each call takes a different intent.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (cls != null) {
            assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        }
        return intent[0];
    }

    /** The view of the publish tab's fragment once it has loaded the company information. */
    static View form(TabLineActivity tab, Class<?> cls) {
        View[] form = {null};
        waitFor(() -> {
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                // A non-empty editText1 is taken as the sign that the company information has
                // loaded. If several fragments match, the last one found wins.
                if (cls.isInstance(f) && f.getView() != null && text(f.getView(), R.id.editText1).length() > 0) {
                    form[0] = f.getView();
                }
            }
            return form[0] != null;
        });
        return form[0];
    }

    /** Picks province p, city c in CityListActivity (as the end city) and hands its answer back. */
    static void pickEndCity(Activity host, View form, int p, int c) {
        // The host starts CityListActivity for a result; the same start intent is later passed
        // back so its request code matches.
        click(form, R.id.linear_endCity);
        Intent start = next(host, CityListActivity.class);
        CityListActivity cities = build(start);
        AdapterView<?> provinces = cities.findViewById(R.id.lvProvince);
        provinces.performItemClick(provinces, p, p);
        AdapterView<?> list = cities.findViewById(R.id.lvCity);
        list.performItemClick(list, c, c);
        click(cities.getWindow().getDecorView(), R.id.titleContent);
        // Copies the city screen's result code and data to the host, then idles so the form shows
        // the chosen city.
        shadowOf(host).receiveResult(start, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo tile, 从相册中选择, the gallery's answer (a picture, or one since gone), the crop. */
    static void addPhoto(Activity host, View form, boolean picture) throws Exception {
        AdapterView<?> grid = form.findViewById(R.id.gridview);
        // The last two grid cells are the photo and video tiles, so count - 2 is the photo tile.
        int tile = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, tile, tile);
        sheet("从相册中选择");
        Intent pick = next(host, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // With picture false the file is never written, so the URI names a file that does not
        // exist.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "truck.png");
        if (picture) {
            try (FileOutputStream out = new FileOutputStream(image)) {
                // A 320x240 PNG is enough for the gallery pick and crop to succeed.
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = next(host, UCropActivity.class);
        // Only create() is run; the result code and data it sets are passed straight back to the
        // host as the crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        if (picture) {
            waitFor(() -> grid.getAdapter().getCount() == 4); // the company's storefront, the photo, the two tiles
        }
    }

    /** The video tile, 录制实时装车视频, the camera's answer: the MediaStore row of the recording. */
    static void addVideo(Activity host, View form) throws Exception {
        AdapterView<?> grid = form.findViewById(R.id.gridview);
        // The last grid cell is the video tile.
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, tile, tile);
        sheet("录制实时装车视频");
        Intent record = next(host, null);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        ContentResolver resolver = host.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "loading.mp4");
        // Inserts a MediaStore row and reads back its DATA path. It then writes 2048 zero bytes
        // there, so the returned URI points to a file that exists.
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = resolver.query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        // The path's folders may not exist yet, so they are created before the file is written.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }
        shadowOf(host).receiveResult(record, Activity.RESULT_OK, new Intent().setData(row));
    }

    /** The texts on the activity's screen, laid out as on a 720x1280 phone. */
    static List<String> shown(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Measures and lays out at exactly 720x1280 so lists create their row views before their
        // texts are collected.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        return texts(screen);
    }

    static View button(Activity activity, String label) {
        // Lays the screen out first, then returns the first TextView whose whole text equals the
        // label.
        shown(activity);
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + label);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles the main looper so work posted by the click runs before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the action sheet (or the button of the dialog) shown last. */
    static void sheet(String item) {
        // Only the most recently shown dialog is searched, and its text must match in full. A miss
        // lists the dialog's texts in the error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View v : all(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + texts(dialog.getWindow().getDecorView()));
    }

    /** Runs the main looper for a while (for a reply that changes nothing on the screen). */
    static void settle() {
        // 1500 ms outlasts the publish button's one-second guard against repeated taps.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
