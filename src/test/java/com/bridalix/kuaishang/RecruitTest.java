/*
 * Drives the recruitment screens end to end under Robolectric against the HTTP server at
 * IpAddressConstants.MYIP. Each test logs PHONE in, walks from MainActivity through
 * ServiceActivity or MyAdvActivity to a job or resume form or list, and acts on its views. It then
 * reads back what the server stored with form POSTs and compares "|"-joined values with expected
 * literals. The helpers share the application's shadow queue of started activities: next and start
 * take intents off it in order, so each opened screen must be taken before the next tap opens
 * another. settle and pull advance the main looper so posted callbacks and delayed refreshes run.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridalix.kuaishang.activity.LookingActivity;
import com.bridalix.kuaishang.activity.MyAdvActivity;
import com.bridalix.kuaishang.activity.MyLookActivity;
import com.bridalix.kuaishang.activity.MyWantedActivity;
import com.bridalix.kuaishang.activity.QueryActivity;
import com.bridalix.kuaishang.activity.QueryXqActivity;
import com.bridalix.kuaishang.activity.RecruitActivity;
import com.bridalix.kuaishang.activity.ResumeActivity;
import com.bridalix.kuaishang.activity.ServiceActivity;
import com.bridalix.kuaishang.activity.WantedActivity;
import com.bridalix.kuaishang.activity.WantedQueryActivity;
import com.bridalix.kuaishang.activity.WantedXqActivity;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Codes;
import standin.StandIn;

/**
 * Recruitment: job posts and resumes, from Home's 更多服务 and Mine's 我的发布.
 */
public class RecruitTest extends AppCase {

    /**
     * Serves as the login, as the phone typed into both forms, and as the value the saved records
     * are checked against.
     */
    private static final String PHONE = "13812340001";

    @Test
    public void postJob() {
        // Must run before the form opens: the header assertions below expect the company name and
        // city that company registers and gets approved.
        company();
        LookingActivity looking = openJobForm();
        assertEquals("杭州速达物流有限公司", text(looking, R.id.look_name));
        assertEquals("杭州市", text(looking, R.id.tv_look_qy));
        fillJob(looking);
        looking.findViewById(R.id.spinner).performClick();
        android.app.AlertDialog welfare = ShadowAlertDialog.getLatestAlertDialog();
        // Toggles entries 0 and 2 of the multi-choice dialog; after the positive button the
        // spinner shows them in list order, each followed by a comma.
        for (int p : new int[]{0, 2}) {
            welfare.getListView().performItemClick(null, p, p);
        }
        welfare.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click listener update the spinner text before it is read.
        settle();
        assertEquals("五险一金,年终奖,", text(looking, R.id.spinner));
        looking.findViewById(R.id.spinner).performClick(); // opened again and cancelled: the choice stays
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // One tap on check_look; the saved record is expected to carry checks "1".
        looking.findViewById(R.id.check_look).performClick();
        looking.findViewById(R.id.button).performClick();
        // The form finishes itself only after a successful post, so waiting here means the server
        // has the job before it is queried.
        waitFor(looking::isFinishing);

        // Page "0" of the user's own posts, newest first, so element 0 is the job just posted.
        String id = call("/api/pubInfo/job/myJobPostList", "token", token(), "count", "0")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("驾驶员|2|8000|五险一金,年终奖|1-3年|初中|萧山区|杭州市萧山区市心路1号|持B2驾照|13812340001|赵六|1",
                fields(detail("/api/pubInfo/job/jobDefault", id), "job_name", "job_number", "pay", "welfare",
                        "experience", "deploma", "job_county", "job_addr", "job_condition", "phone", "people", "checks"));
    }

    @Test
    public void emptyJobFieldIsRefused() {
        company();
        LookingActivity looking = openJobForm();
        // Fills every field, then clears only the contact, so the refusal toast must come from
        // that one empty field.
        fillJob(looking);
        type(looking, R.id.tv_look_lxr, "");
        looking.findViewById(R.id.button).performClick();
        waitFor(() -> "请填写联系人！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(looking.isFinishing());
        // No post reached the server, so the user's list is still empty.
        assertEquals(0, call("/api/pubInfo/job/myJobPostList", "token", token(), "count", "0").getAsJsonArray("data").size());
    }

    @Test
    public void editJobShowsAndSavesBackItsValues() {
        company();
        // addJob saves welfare "2,5", experience "3", deploma "2" and interview
        // {"face":0,"phone":1}; the screen opened with this id should show them back.
        String id = addJob("叉车工");
        LookingActivity looking = Robolectric.buildActivity(LookingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookingActivity.class).putExtra("id", id)).setup().get();
        // The spinner_look adapter arriving is taken as the sign the form's remote data has
        // loaded.
        waitFor(() -> ((Spinner) looking.findViewById(R.id.spinner_look)).getAdapter() != null);
        settle();
        // Traced: welfare "2,5" shows as 包吃住,交通补贴, experience "3" selects spinner1 position 3,
        // deploma "2" selects spinner10 position 2, and interview face 0, phone 1 leaves
        // check_look clear and check_look1 checked.
        assertEquals("叉车工|6500|包吃住,交通补贴|3|2|萧山区|false|true", String.join("|", text(looking, R.id.tv_look_mc),
                text(looking, R.id.tv_look_xz), text(looking, R.id.spinner), selected(looking, R.id.spinner1),
                selected(looking, R.id.spinner10), ((Spinner) looking.findViewById(R.id.spinner_look)).getSelectedItem().toString(),
                "" + ((CheckBox) looking.findViewById(R.id.check_look)).isChecked(),
                "" + ((CheckBox) looking.findViewById(R.id.check_look1)).isChecked()));
        type(looking, R.id.tv_look_xz, "7000");
        looking.findViewById(R.id.button).performClick();
        waitFor(looking::isFinishing);
        // Only the pay changed; wel "2,5", exp "3", dep "2" and checks "0" must round-trip
        // unchanged.
        assertEquals("7000|2,5|3|2|萧山区|0",
                fields(detail("/api/pubInfo/job/jobDefault", id), "pay", "wel", "exp", "dep", "job_county", "checks"));
    }

    @Test
    public void browseJobs() {
        company();
        service(0, RecruitActivity.class).findViewById(R.id.tv_recruit1).performClick();
        QueryActivity query = start(QueryActivity.class);
        PullToRefreshListView list = query.findViewById(R.id.list_query);
        // The first page holds 10 rows; loading more adds the 11th, whose job 驾驶员 has id "1" on
        // the server.
        waitFor(() -> rows(list) == 10);
        pull(list, true);
        waitFor(() -> rows(list) == 11);
        assertTrue(row(list, 10).contains("聘请职位：驾驶员"));
        tap(list, 10);
        assertEquals("1", next(QueryXqActivity.class).getStringExtra("id"));

        query.findViewById(R.id.tv_quxian).performClick();
        // The district filter cuts the list to 6 and the 驾驶员 search to 2; both stay in force
        // across the refresh at the end, since the count then grows to 3 instead of returning to
        // the full list.
        choose("萧山区");
        waitFor(() -> rows(list) == 6);
        query.findViewById(R.id.tv_sousuo).performClick();
        choose("驾驶员");
        waitFor(() -> rows(list) == 2);
        addJob("驾驶员");
        // Pulled down this time: a refresh from the top, so the job added just before appears
        // first.
        pull(list, false);
        waitFor(() -> rows(list) == 3);
        assertTrue(row(list, 0).contains("杭州速达物流有限公司"));
    }

    @Test
    public void readJobNavigateAndDial() {
        loginAs(PHONE);
        QueryXqActivity job = Robolectric.buildActivity(QueryXqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QueryXqActivity.class).putExtra("id", "1")).setup().get();
        // The detail loads asynchronously; an empty position field means the reply has not yet
        // been shown.
        waitFor(() -> !text(job, R.id.tv_xq_zw).isEmpty());
        assertEquals("上海顺达物流有限公司|驾驶员|3|7000-9000|五险一金,包吃住|杭州市萧山区建设一路66号|1-3年|不限|面试|13900000001|王强",
                String.join("|", text(job, R.id.tv_xq_dw), text(job, R.id.tv_xq_zw), text(job, R.id.tv_xq_rs),
                        text(job, R.id.tv_xq_dy), text(job, R.id.tv_xq_fl), text(job, R.id.tv_xq_dz), text(job, R.id.tv_xq_jy),
                        text(job, R.id.tv_xq_xl), text(job, R.id.tv_xq_ms), text(job, R.id.tv_xq_dh), text(job, R.id.tv_xq_lxr)));

        // Registered with the shadow package manager before tv_dh is tapped, so this package
        // counts as installed for the rest of the test.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        job.findViewById(R.id.tv_dh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.native_dialog_gaode).performClick();
        // Any started screen is accepted; only its data string is checked, which must carry both
        // coordinate pairs shown.
        String route = next(null).getDataString();
        assertTrue(route, route.contains("slat=30.2741&slon=120.1551") && route.contains("dlat=30.18&dlon=120.26"));

        dial(job, R.id.tv_xq_dh1, "tel:13900000001");
    }

    @Test
    public void myJobsViewEditDelete() {
        company();
        // Eleven jobs fill one page of 10 and spill one row onto the next, so the load-more path
        // is exercised.
        for (int i = 1; i <= 11; i++) {
            addJob("驾驶员" + i);
        }
        MyLookActivity my = panel("招聘信息", MyLookActivity.class);
        PullToRefreshListView list = my.findViewById(R.id.list_mylook);
        waitFor(() -> rows(list) == 10);
        pull(list, true);
        waitFor(() -> rows(list) == 11);
        // Newest first: the last job added, 驾驶员11, heads the list.
        assertTrue(row(list, 0).contains("聘请职位：驾驶员11"));
        // Config.myLook is read as the data behind the list; its element 0 matches row 0, which
        // sheet acts on.
        String newest = Config.myLook.get(0).getId();
        assertEquals(newest, sheet(list, "查看", QueryXqActivity.class));
        assertEquals(newest, sheet(list, "修改", LookingActivity.class));
        // With a null class, nothing is taken from the start queue; the delete runs in place.
        sheet(list, "删除", null);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows(list));
        // After the delete the list holds 10 rows headed by 驾驶员10, and the server no longer knows
        // the removed id.
        assertTrue(row(list, 0).contains("聘请职位：驾驶员10"));
        assertEquals(Codes.BAD_FIELD, call("/api/pubInfo/job/jobDefault", "id", newest).get("code").getAsInt());
    }

    @Test
    public void postResumeWithPhoto() throws Exception {
        loginAs(PHONE);
        service(1, WantedActivity.class).findViewById(R.id.tv_recruit).performClick();
        ResumeActivity resume = openResumeForm(start(ResumeActivity.class));
        assertEquals("杭州市", text(resume, R.id.tv_city));
        fillResume(resume);

        // Granted before img_resume is tapped; the chooser dialog is then expected straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        resume.findViewById(R.id.img_resume).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        Intent pick = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Written under getCacheDir so Uri.fromFile gives a file Uri that the screen can read back
        // as a 300x200 JPEG at quality 90.
        File photo = new File(resume.getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the picked photo makes the screen start a second activity for result: the crop
        // request read next.
        shadowOf(resume).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(resume).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // A real UCropActivity is built from the crop intent, and its recorded result code and
        // intent are passed back unchanged.
        shadowOf(resume).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        resume.findViewById(R.id.button_resume).performClick();
        waitFor(resume::isFinishing);

        String id = call("/api/pubInfo/JobHunt/myJobHuntList", "token", token(), "count", "0")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject saved = detail("/api/pubInfo/JobHunt/jobHuntDetail", id);
        // Traced from fillResume: resume_xb1 saves sex "2", spinner_nx position 3 saves "1-3年",
        // spinner_xl position 2 saves "大专", and spinner_city position 0 saves county 西湖区.
        assertEquals("文员|5000|李娜|2|25|杭州市|西湖区|1-3年|大专|做事细心|13812340001", fields(saved, "job_name", "pay",
                "name", "sex", "age", "job_city", "job_county", "experience", "deploma", "introduct", "phone"));
        // The avatar value is a server path, fetched relative to the same base URL.
        try (InputStream in = new URL(IpAddressConstants.MYIP + saved.get("avator").getAsString()).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // A JPEG stream starts with the bytes FF D8, so the upload kept the cropped image
            // data.
            assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
    }

    @Test
    public void emptyResumeFieldIsRefused() {
        loginAs(PHONE);
        service(1, WantedActivity.class).findViewById(R.id.tv_recruit).performClick();
        ResumeActivity resume = openResumeForm(start(ResumeActivity.class));
        fillResume(resume);
        // Only the age is cleared, so the toast must name that field and nothing may reach the
        // server.
        type(resume, R.id.tv_resume_nl, "");
        resume.findViewById(R.id.button_resume).performClick();
        waitFor(() -> "请填写年龄！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resume.isFinishing());
        assertEquals(0, call("/api/pubInfo/JobHunt/myJobHuntList", "token", token(), "count", "0").getAsJsonArray("data").size());
    }

    @Test
    public void resumePostedWithoutTheServerClosesItsDialogAndKeepsTheForm() throws Exception {
        loginAs(PHONE);
        service(1, WantedActivity.class).findViewById(R.id.tv_recruit).performClick();
        ResumeActivity resume = openResumeForm(start(ResumeActivity.class));
        fillResume(resume);
        // Stopping the server makes the submit's POST fail.
        StandIn.stop();
        try {
            resume.findViewById(R.id.button_resume).performClick();
            waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            // The dialog shown last is taken as the one the submit opened; it must have been
            // dismissed on failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(resume.isFinishing());
        } finally {
            // Restarted in finally so later tests reach the server even when an assertion above
            // fails.
            StandIn.start(80);
        }
    }

    @Test
    public void editResumeShowsAndSavesBackItsValues() {
        loginAs(PHONE);
        // The city Home stores (MyWantedActivity's 修改 opens this screen after the start).
        RuntimeEnvironment.getApplication().getSharedPreferences("login_token", Context.MODE_PRIVATE).edit()
                .putString("city", "杭州市").commit();
        // addResume saves pay 5500, name 刘强, county 萧山区, experience "3", deploma "1", sex "1".
        String id = addResume("装卸工");
        ResumeActivity resume = openResumeForm(Robolectric.buildActivity(ResumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("id", id)).setup().get());
        // Traced: experience "3" shows as spinner_nx position 1 and deploma "1" as spinner_xl
        // position 3.
        assertEquals("装卸工|5500|刘强|萧山区|1|3", String.join("|", text(resume, R.id.tv_look_mc), text(resume, R.id.tv_look_rs),
                text(resume, R.id.tv_resume_mc), ((Spinner) resume.findViewById(R.id.spinner_city)).getSelectedItem().toString(),
                selected(resume, R.id.spinner_nx), selected(resume, R.id.spinner_xl)));
        type(resume, R.id.tv_look_rs, "6000");
        resume.findViewById(R.id.button_resume).performClick();
        waitFor(resume::isFinishing);
        // Only pay changed; county, exp "3", dep "1" and sex "1" must be saved back as they were
        // read.
        assertEquals("6000|萧山区|3|1|1", fields(detail("/api/pubInfo/JobHunt/jobHuntDetail", id), "pay", "job_county",
                "exp", "dep", "sex"));
    }

    @Test
    public void browseResumesReadAndDial() {
        loginAs(PHONE);
        service(1, WantedActivity.class).findViewById(R.id.tv_recruit1).performClick();
        WantedQueryActivity query = start(WantedQueryActivity.class);
        PullToRefreshListView list = query.findViewById(R.id.list_wanted);
        waitFor(() -> rows(list) == 10);
        pull(list, true);
        waitFor(() -> rows(list) == 11);
        // Row 10 only exists after the load-more above; its tap starts the seeker detail screen
        // taken next.
        tap(list, 10);
        WantedXqActivity seeker = start(WantedXqActivity.class);
        waitFor(() -> !text(seeker, R.id.tv_zhiwei).isEmpty());
        assertEquals("姓名：张伟|性别：男|年龄：32|驾驶员|8000|杭州市萧山区|3-5年|高中/中专|A2驾照，十年货运经验|13800001001",
                String.join("|", text(seeker, R.id.tv_name), text(seeker, R.id.tv_sex), text(seeker, R.id.tv_age),
                        text(seeker, R.id.tv_zhiwei), text(seeker, R.id.tv_xinzi), text(seeker, R.id.tv_didian),
                        text(seeker, R.id.tv_jingyan), text(seeker, R.id.tv_xueli), text(seeker, R.id.tv_jianli),
                        text(seeker, R.id.tv_phone)));
        dial(seeker, R.id.img_phone, "tel:13800001001");

        // The query screen is still usable after the detail was opened over it; 西湖区 leaves 5 rows
        // and 文员 one, 王芳's.
        query.findViewById(R.id.wanted_quxian).performClick();
        choose("西湖区");
        waitFor(() -> rows(list) == 5);
        query.findViewById(R.id.wanted_sousuo).performClick();
        choose("文员");
        waitFor(() -> rows(list) == 1);
        assertTrue(row(list, 0).contains("王芳"));
    }

    @Test
    public void myResumesViewEditDelete() {
        loginAs(PHONE);
        // Eleven resumes, so the list needs a second page.
        for (int i = 1; i <= 11; i++) {
            addResume("司机" + i);
        }
        MyWantedActivity my = panel("求职信息", MyWantedActivity.class);
        PullToRefreshListView list = my.findViewById(R.id.list_mywanted);
        waitFor(() -> rows(list) == 10);
        pull(list, true);
        waitFor(() -> rows(list) == 11);
        // Config.myWanted backs this list; its first element is the row sheet taps.
        String newest = Config.myWanted.get(0).getId();
        assertEquals(newest, sheet(list, "查看", WantedXqActivity.class));
        assertEquals(newest, sheet(list, "修改", ResumeActivity.class));
        sheet(list, "删除", null);
        assertEquals(10, rows(list));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted id now yields Codes.BAD_FIELD.
        assertEquals(Codes.BAD_FIELD, call("/api/pubInfo/JobHunt/jobHuntDetail", "id", newest).get("code").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    /** This phone logged in as a company whose information passed review (完善信息, then the operators). */
    private static void company() {
        loginAs(PHONE);
        // Sends the company profile, then StandIn.approve marks PHONE reviewed; the job form tests
        // depend on both steps.
        call("/api/user/userAuth/spAuthData", "token", token(), "cp_name", "杭州速达物流有限公司", "realname", "赵六",
                "cp_tel", "0571-88000001", "cp_phone", PHONE, "cp_addr", "杭州市西湖区文三路100号",
                "avator", "/static/logo_1.png", "cp_logo", "/static/logo_1.png");
        StandIn.approve(PHONE);
    }

    /** A job of this user in 萧山区, posted as LookingActivity posts one; its id. */
    private static String addJob(String name) {
        // Same fields as the job form sends; the welfare ids and interview JSON are what
        // editJobShowsAndSavesBackItsValues expects to see shown back.
        call("/api/pubInfo/job/issueJobPost", "token", token(), "job_name", name, "job_number", "3", "pay", "6500",
                "welfare", "2,5", "experience", "3", "deploma", "2", "job_city", "杭州市", "job_county", "萧山区",
                "job_addr", "杭州市萧山区市心路1号", "job_condition", "持证", "phone", PHONE, "people", "赵六",
                "interview", "{\"face\":0,\"phone\":1}");
        // Relies on the own-post list being newest first to return the id just created.
        return call("/api/pubInfo/job/myJobPostList", "token", token(), "count", "0")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** A resume of this user in 萧山区, posted as ResumeActivity posts one; its id. */
    private static String addResume(String job) {
        call("/api/pubInfo/JobHunt/issueJobHunt", "token", token(), "job_name", job, "pay", "5500", "job_city", "杭州市",
                "job_county", "萧山区", "name", "刘强", "age", "30", "experience", "3", "deploma", "1", "sex", "1",
                "introduct", "能吃苦", "phone", PHONE);
        // Same newest-first rule as addJob, for resumes.
        return call("/api/pubInfo/JobHunt/myJobHuntList", "token", token(), "count", "0")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The start, Home's 更多服务 (ServiceActivity), then the service at position: 0 招聘英才, 1 求职物流. */
    private static <T extends Activity> T service(int position, Class<T> cls) {
        // A fresh MainActivity per call; grid position 4 must open ServiceActivity, or start fails
        // its class check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        ServiceActivity service = start(ServiceActivity.class);
        ((GridView) service.findViewById(R.id.gv_service)).performItemClick(null, position, position);
        // start asserts the started screen is cls, so a wrong position fails here, not later.
        return start(cls);
    }

    /** The start, the Mine tab's 我的发布 (MyAdvActivity), then its button named svc. */
    private static <T extends Activity> T panel(String svc, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab4");
        settle();
        main.findViewById(R.id.tv_release).performClick();
        MyAdvActivity adv = start(MyAdvActivity.class);
        // The buttons are found by their text, so the grid's adapter must be present first.
        waitFor(() -> ((GridView) adv.findViewById(R.id.gridview)).getAdapter() != null);
        settle();
        find(adv.getWindow().getDecorView(), svc).performClick();
        return start(cls);
    }

    private static LookingActivity openJobForm() {
        // Position 0 opens RecruitActivity, whose tv_recruit opens the job form.
        service(0, RecruitActivity.class).findViewById(R.id.tv_recruit).performClick();
        LookingActivity looking = start(LookingActivity.class);
        // select(spinner_look, 1) later needs at least two entries, so the form is used only once
        // this adapter is set.
        waitFor(() -> ((Spinner) looking.findViewById(R.id.spinner_look)).getAdapter() != null);
        settle();
        return looking;
    }

    private static void fillJob(LookingActivity looking) {
        type(looking, R.id.tv_look_mc, "驾驶员");
        type(looking, R.id.tv_look_rs, "2");
        type(looking, R.id.tv_look_xz, "8000");
        // Traced in postJob: spinner1 position 2 saves "1-3年", spinner10 position 1 saves "初中",
        // spinner_look position 1 saves "萧山区".
        select(looking, R.id.spinner1, 2);
        select(looking, R.id.spinner10, 1);
        select(looking, R.id.spinner_look, 1);
        type(looking, R.id.tv_look_dz, "杭州市萧山区市心路1号");
        type(looking, R.id.tv_look_yq, "持B2驾照");
        type(looking, R.id.tv_look_phone, PHONE);
        type(looking, R.id.tv_look_lxr, "赵六");
    }

    private static ResumeActivity openResumeForm(ResumeActivity resume) {
        // spinner_xl is the spinner awaited before filling, as spinner_look is for the job form.
        waitFor(() -> ((Spinner) resume.findViewById(R.id.spinner_xl)).getAdapter() != null);
        settle();
        return resume;
    }

    private static void fillResume(ResumeActivity resume) {
        type(resume, R.id.tv_look_mc, "文员");
        type(resume, R.id.tv_look_rs, "5000");
        type(resume, R.id.tv_resume_mc, "李娜");
        resume.findViewById(R.id.resume_xb1).performClick();
        type(resume, R.id.tv_resume_nl, "25");
        select(resume, R.id.spinner_nx, 3);
        select(resume, R.id.spinner_xl, 2);
        select(resume, R.id.spinner_city, 0);
        // Typed like the other fields; its text is saved as introduct.
        type(resume, R.id.spinner_jl, "做事细心");
        type(resume, R.id.tv_hm, PHONE);
    }

    /** The next screen the app started (of class cls, when given). */
    private static Intent next(Class<?> cls) {
        // Taking the intent removes it from the shadow queue, so each started screen is seen once;
        // null means the tap started nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (cls != null) {
            // Compares the component's class name, so an intent without an explicit component
            // fails here.
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** The next screen the app started, which must be cls, built as the system would. */
    private static <T extends Activity> T start(Class<T> cls) {
        // Built from the app's own intent, so extras such as "id" reach the screen; settle then
        // runs what its setup posted.
        T activity = Robolectric.buildActivity(cls, next(cls)).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper a little further in time (layout passes, posted callbacks). */
    private static void settle() {
        // Advances the paused main looper's clock by 100 ms and runs the tasks due by then; longer
        // delays, such as the 3 s refresh, need pull's loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String selected(Activity activity, int id) {
        // The position as a string, for joining with text values.
        return "" + ((Spinner) activity.findViewById(id)).getSelectedItemPosition();
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        settle();
    }

    private static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Counts only data rows: a list reporting 12 items with one header and one footer gives
        // 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A tap on the row at index (the list numbers its header views first). */
    private static void tap(PullToRefreshListView view, int index) {
        ListView list = view.getRefreshableView();
        // Index 0 with one header view becomes list position 1.
        int position = index + list.getHeaderViewsCount();
        // Passes the adapter's item id for that position, as a real click would.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** The texts a row shows, joined with " ". */
    private static String row(PullToRefreshListView view, int index) {
        ListView list = view.getRefreshableView();
        int position = index + list.getHeaderViewsCount();
        // Builds a fresh view from the adapter, so rows off screen, such as index 10, can be read.
        return String.join(" ", texts(list.getAdapter().getView(position, null, list)));
    }

    /** Picks the entry named name in the choice dialog shown last. */
    private static void choose(String name) {
        // The last dialog must be the support AlertDialog; any other type fails the cast.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches an item's toString exactly; the first match is clicked, and no match raises
            // AssertionError.
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Taps the first row, then the item of its menu; the id handed to the screen it opens (cls). */
    private static String sheet(PullToRefreshListView list, String item, Class<?> cls) {
        // Always the first row, which in the own-post lists is the newest.
        tap(list, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        // With cls null nothing is taken from the start queue, so a following next still sees the
        // screen after.
        return cls == null ? null : next(cls).getStringExtra("id");
    }

    /** The dial button with the call permission granted: the dialer opens with the number. */
    private static void dial(Activity activity, int button, String number) {
        // CALL_PHONE is granted before the click; the started intent must be ACTION_DIAL with the
        // given tel: data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(button).performClick();
        Intent dial = next(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getDataString());
    }

    /**
     * Drags the list down (refresh) or, scrolled to its end, up (load more), lets it go and runs
     * the refresh to its end (the screens wait 3 s before they ask).
     */
    private static void pull(PullToRefreshListView view, boolean up) {
        ListView list = view.getRefreshableView();
        if (up) {
            // For load more the list is first scrolled to its last item, so the drag starts at the
            // end of the list.
            list.setSelection(list.getCount() - 1);
        }
        settle();
        // The gesture starts at the view's centre: dir -1 drags upward for load more, 1 downward
        // for refresh.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int dir = up ? -1 : 1;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Moves 40, 50, then 400 px from the start and releases at 400; e.g. up on a 1000 px view
        // goes from y 500 to 100.
        for (int d : new int[]{40, 50, 400}) {
            touch(view, MotionEvent.ACTION_MOVE, x, y + dir * d);
        }
        touch(view, MotionEvent.ACTION_UP, x, y + dir * 400);
        // Releasing must have started a refresh; otherwise the drag was too short or started in
        // the wrong place.
        assertTrue("no refresh", view.isRefreshing());
        // A 10 s wall-clock cap: each pass advances the looper 50 ms and sleeps 5 ms of real time
        // so network replies can arrive; the 3 s delay alone takes about 60 passes.
        long end = System.currentTimeMillis() + 10000;
        while (view.isRefreshing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(5);
        }
        assertFalse(view.isRefreshing());
    }

    private static void touch(View view, int action, float x, float y) {
        // downTime 0 and metaState 0; the event comes from the pool and is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The fields' values, joined with "|". */
    private static String fields(JsonObject object, String... names) {
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            // The separator goes only before later values: names "pay", "exp" give "7000|3"; an
            // absent name makes get return null and the call throws.
            values.append(values.length() == 0 ? "" : "|").append(object.get(name).getAsString());
        }
        return values.toString();
    }

    private static JsonObject detail(String path, String id) {
        // The reply's "data" object for the given id, queried as the logged-in user.
        return call(path, "id", id, "token", token()).getAsJsonObject("data");
    }

    /** A form POST to the stand-in, as the app sends one; the reply. */
    private static JsonObject call(String path, String... fields) {
        try {
            // Any failure, whether in the POST or in parsing a reply that is not a JSON object, is
            // rethrown as an AssertionError carrying the cause.
            return JsonParser.parseString(httpPost(IpAddressConstants.MYIP + path, fields)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
