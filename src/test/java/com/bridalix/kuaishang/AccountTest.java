/*
 * Drives the account screens with Robolectric: registration, login, logout, forced logout,
 * password reset and change, phone change, sub-accounts, profile photos and texts, company
 * information, settings and feedback. Each flow starts on the screen a user would tap from and
 * checks toasts, dialogs, started intents and the "login_token" preferences. Server-side results
 * are read back through StandIn (SMS codes, users, feedback) and ChatSocket (who is online).
 * Shared helpers chain the steps: fromMyData opens a 我的资料 entry, pickPhoto and shootPhoto replay a
 * gallery or camera result and then the crop screen's result, and again waits out the buttons'
 * one-second tap guard.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.bridalix.kuaishang.activity.AgreementActivity;
import com.bridalix.kuaishang.activity.BindingActivity;
import com.bridalix.kuaishang.activity.LoginActivity;
import com.bridalix.kuaishang.activity.MyChangePasswordActivity;
import com.bridalix.kuaishang.activity.PublishLinesActivity;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.HomeDialog;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ChatSocket;
import standin.StandIn;

/**
 * The account screens, from the screen the user comes from, against the stand-in.
 */
public class AccountTest extends AppCase {

    /**
     * The account each test logs in as or registers.
     */
    private static final String PHONE = "13800001111";
    /**
     * A second number: registered in some tests to provoke conflicts, and used unregistered as the
     * new number in the phone change.
     */
    private static final String OTHER = "13800002222";

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensMain() throws Exception {
        // Registration is reached from the login screen's tv_register, as a user would reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = follow(login);
        // On the register screen bt_forgetpwd opens the agreement page, so the WebView must have
        // loaded IpAddressConstants.AGREEMENT.
        register.findViewById(R.id.bt_forgetpwd).performClick();
        WebView page = follow(register).findViewById(R.id.webview);
        assertEquals(IpAddressConstants.AGREEMENT, shadowOf(page).getLastLoadedUrl());

        type(register, R.id.register_Phone, PHONE);
        register.findViewById(R.id.register_sendyzm).performClick();
        // The code exists only after the send request has reached the server, so the test waits
        // until StandIn has recorded one for this number.
        waitFor(() -> StandIn.smsCode(PHONE) != null);
        String code = StandIn.smsCode(PHONE);
        // A code that surely differs from the real one: if the sent code is 000000 the wrong code
        // is 111111, otherwise it is 000000.
        type(register, R.id.register_yzm, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_password, "abc123");
        // The confirmation differs by one character, so the first submit is refused on the device
        // with the mismatch toast, checked without waiting.
        type(register, R.id.register_checkPWD, "abc124");
        View submit = register.findViewById(R.id.register_submit);
        submit.performClick();
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_checkPWD, "abc123");
        // The corrected form now goes to the server, whose wrong-code answer arrives
        // asynchronously, hence the wait on the toast.
        again(submit);
        waitFor(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_yzm, code);
        again(submit);
        // With the right code the app opens MainActivity and stores the phone and a non-empty
        // token in "login_token".
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals(PHONE, prefs().getString("phone", ""));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void logInKeepsTokenUidAndCookiesAndOpensMain() throws Exception {
        // Index 1 of the array StandIn.user returns is the uid that login must store.
        String uid = StandIn.user(PHONE, "abc123")[1];
        // Clearing the shared cookie store means the ks_session cookie found at the end can only
        // come from this login.
        Constant.cookieStore = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits fail the phone-format check on the device, so a toast shows and no server
        // alert dialog exists yet.
        type(login, R.id.login_putphone, "1380000");
        View button = login.findViewById(R.id.bt_login);
        button.performClick();
        assertEquals("手机号格式有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        type(login, R.id.login_putphone, PHONE);
        // A wrong password does reach the server, and its refusal comes back as an alert dialog
        // rather than a toast.
        type(login, R.id.login_putpwd, "wrong1");
        again(button);
        alert("密码错误，请重新输入！");

        type(login, R.id.login_putpwd, "abc123");
        again(button);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(uid, prefs().getString("uid", ""));
        assertFalse(prefs().getString("token", "").isEmpty());
        // The password must not be kept in the "login_user" preferences after a successful login.
        assertFalse(login.getSharedPreferences("login_user", Context.MODE_PRIVATE).contains("password"));
        List<String> cookies = new ArrayList<>();
        // Collects cookie names so the session cookie can be looked up by name.
        for (Cookie cookie : Constant.cookieStore.getCookies()) {
            cookies.add(cookie.getName());
        }
        assertTrue(cookies.contains("ks_session"));
    }

    @Test
    public void logOutFromMineClosesTheSocketAndOpensLogin() {
        // loginAs returns the uid, which is the key ChatSocket tracks online state by.
        String uid = loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 is the Mine tab, which holds the exit button.
        View mine = tab(main, 4);
        // The socket must be online before logout; otherwise the offline check at the end would
        // prove nothing.
        waitFor(() -> ChatSocket.isOnline(uid));
        mine.findViewById(R.id.bt_exit).performClick();
        // Logout asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Closing the chat socket is part of logout, so the uid must drop offline.
        waitFor(() -> !ChatSocket.isOnline(uid));
    }

    @Test
    public void theChatSocketsCloseShowsOneForcedLogoutDialog() {
        String uid = loginAs(PHONE);
        // The activity is also given window focus before the socket is kicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        tab(main, 4);
        waitFor(() -> ChatSocket.isOnline(uid));
        // The kick message is the one forcedLogouts filters dialogs on.
        ChatSocket.kick(uid, "您的账号已在其他设备登录");
        waitFor(() -> !forcedLogouts().isEmpty());
        // Exactly one matching dialog may be showing, so a single kick must not stack duplicate
        // logout dialogs.
        assertEquals(1, forcedLogouts().size());
        forcedLogouts().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // The account exists with its old password, so the reset has something to change.
        StandIn.user(PHONE, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        Activity reset = follow(login);
        // The reset screen reuses the password-change layout; its title tells the two apart.
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.titleName)).getText().toString());
        type(reset, R.id.mine_oldPhone, PHONE);
        reset.findViewById(R.id.sendYZM).performClick();
        // Wait until the server has recorded the code for this number before typing it.
        waitFor(() -> StandIn.smsCode(PHONE) != null);
        type(reset, R.id.mine_yzm, StandIn.smsCode(PHONE));
        type(reset, R.id.mine_password, "new123");
        type(reset, R.id.mine_check, "new123");
        reset.findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the reset reached the server.
        assertEquals(MainActivity.class.getName(), logIn(PHONE, "new123").getComponent().getClassName());
    }

    @Test
    public void passwordChangeFromMineTakesACodeSentToTheOwnNumberOnly() throws Exception {
        String uid = loginAs(PHONE);
        // OTHER is a registered number that is not this account's own.
        StandIn.user(OTHER, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the socket first makes the final offline check meaningful.
        waitFor(() -> ChatSocket.isOnline(uid));
        // Entry 3 of 我的资料 is the password change.
        Activity change = fromMyData(main, 3).get();
        assertEquals(MyChangePasswordActivity.class, change.getClass());
        type(change, R.id.mine_oldPhone, OTHER);
        View send = change.findViewById(R.id.sendYZM);
        send.performClick();
        // A code requested for another account's number is refused by the server, so the toast
        // arrives asynchronously.
        waitFor(() -> "请使用本账号的手机号接收验证码！".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.mine_oldPhone, PHONE);
        again(send);
        waitFor(() -> StandIn.smsCode(PHONE) != null);
        type(change, R.id.mine_yzm, StandIn.smsCode(PHONE));
        type(change, R.id.mine_password, "new123");
        type(change, R.id.mine_check, "new123");
        change.findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // A changed password also ends the chat session.
        waitFor(() -> !ChatSocket.isOnline(uid));
    }

    @Test
    public void phoneChangeMovesTheAccountToTheNewNumber() throws Exception {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entry 2 of 我的资料 is the phone change.
        Activity change = fromMyData(main, 2).get();
        // The current number is filled in from the logged-in account.
        assertEquals(PHONE, ((TextView) change.findViewById(R.id.mine_oldPhone)).getText().toString());
        type(change, R.id.mine_et_putPhone, OTHER);
        change.findViewById(R.id.button_phone).performClick();
        // The code goes to the new number, not the old one.
        waitFor(() -> StandIn.smsCode(OTHER) != null);
        type(change, R.id.mine_yzm, StandIn.smsCode(OTHER));
        type(change, R.id.mine_check, "new123");
        type(change, R.id.mine_password, "new123");
        change.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());
        // After the change the old account answers to the new number and password.
        assertEquals(MainActivity.class.getName(), logIn(OTHER, "new123").getComponent().getClassName());
    }

    @Test
    public void subAccountIsCheckedBoundListedAndUnbound() {
        loginAs(PHONE);
        StandIn.user(OTHER, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The controller is kept so the sub-account screen can be paused and resumed later to
        // reload its list.
        ActivityController<? extends Activity> controller = fromMyData(main, 1);
        Activity relation = controller.get();
        View add = relation.findViewById(R.id.button);
        // The add button only becomes visible after the server's answer, so it is waited for
        // before tapping.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Activity binding = follow(relation);
        assertEquals(BindingActivity.class, binding.getClass());
        // This code goes to the main account's own number and is typed further down.
        binding.findViewById(R.id.sendYZM).performClick();
        waitFor(() -> StandIn.smsCode(PHONE) != null);

        type(binding, R.id.et_binding1, OTHER);
        binding.findViewById(R.id.button_binding).performClick();
        // A number that is already registered cannot become a sub-account.
        alert("该手机号已注册，不能关联！");
        // An unregistered number, which the availability check accepts.
        String sub = "13900003333";
        type(binding, R.id.et_binding1, sub);
        binding.findViewById(R.id.button_binding).performClick();
        alert("检测帐号可用！");
        type(binding, R.id.et_binding, StandIn.smsCode(PHONE));
        type(binding, R.id.tv_binding2, "sub123");
        type(binding, R.id.et_binding2, "sub123");
        binding.findViewById(R.id.button).performClick();
        // A successful binding closes the binding screen.
        waitFor(binding::isFinishing);

        ListView list = relation.findViewById(R.id.listView);
        // Pausing and resuming the sub-account screen makes it fetch the list again, now with the
        // new sub-account.
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the only row asks to unbind; confirming empties the list.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("解除绑定成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheDataAndTakesNewPhotosAndTexts() throws Exception {
        loginAs(PHONE);
        // Company information must exist on the server before the profile screen can show it.
        companyOnFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity data = fromMyData(main, 0).get();
        TextView address = data.findViewById(R.id.tv_address);
        waitFor(() -> "杭州市西湖区文三路1号".equals(address.getText().toString()));
        assertEquals("快通物流", ((TextView) data.findViewById(R.id.tv_mine_name)).getText().toString());

        // An unreadable pick is reported by a toast naming the missing file.
        pickPhoto(data, data.findViewById(R.id.riv_mine), false);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png"));
        pickPhoto(data, data.findViewById(R.id.riv_mine), true);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting toasts makes the next wait need a fresh success toast rather than the previous
        // one.
        ShadowToast.reset();
        shootPhoto(data, data.findViewById(R.id.iv_door));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        address.performClick();
        // The address editor is a support-library AlertDialog holding one EditText.
        android.support.v7.app.AlertDialog edit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(edit.getWindow().getDecorView(), EditText.class).setText("杭州市滨江区江南大道2号");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the profile reads the address back from the server, not from the screen just
        // edited.
        TextView stored = fromMyData(main, 0).get().findViewById(R.id.tv_address);
        waitFor(() -> "杭州市滨江区江南大道2号".equals(stored.getText().toString()));
        // A new MainActivity shows whether the uploaded avatar path reached the "data" preference
        // and the Mine tab's image.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar = tab(again, 4).findViewById(R.id.iv_minePhoto);
        waitFor(() -> prefs().getString("data", "").startsWith("/uploads/") && avatar.getDrawable() != null);
    }

    @Test
    public void incompleteCompanyInformationIsCompletedFromHomeForReview() throws Exception {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = tab(main, 0).findViewById(R.id.gridview);
        // Position 1 of the home grid opens the company form while the information is incomplete.
        grid.performItemClick(null, 1, 1);
        Activity form = follow(main);
        assertEquals(PublishLinesActivity.class, form.getClass());
        type(form, R.id.mine_check, "快通物流");
        type(form, R.id.mine_check1, "张三");
        type(form, R.id.mine_check3, "0571-88886666");
        type(form, R.id.mine_check5, "13800003333");
        type(form, R.id.mine_check4, "杭州市西湖区文三路1号");
        View commit = form.findViewById(R.id.bt_publish_commit);
        commit.performClick();
        // Without an avatar the form is refused on the device before any upload.
        assertEquals("请上传头像！", ShadowToast.getTextOfLatestToast());

        pickPhoto(form, form.findViewById(R.id.publish_reLayout_head), true);
        pickPhoto(form, form.findViewById(R.id.publish_reLayout_company), true);
        again(commit);
        waitFor(form::isFinishing);
        // Once the information is under review, the same tap shows a HomeDialog instead of the
        // form.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeDialog);
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndOpenTheAgreement() throws Exception {
        StandIn.user(PHONE, "abc123");
        logIn(PHONE, "abc123");
        // One picture outside the cache and one inside, 2048 bytes each, so clearing can be
        // checked to remove only the cached one.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/old.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[2048]);
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "old.jpg");
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 4).findViewById(R.id.tv_set).performClick();
        Activity set = follow(main);
        TextView size = set.findViewById(R.id.text_delete);
        assertEquals("1.0.0", ((TextView) set.findViewById(R.id.text_code)).getText().toString());
        // The shown cache size is non-zero before clearing and must read "0.0Byte" after.
        assertFalse("0.0Byte".equals(size.getText().toString()));
        set.findViewById(R.id.rl1).performClick();
        assertFalse(cached.exists());
        assertTrue(photo.exists());
        assertEquals("0.0Byte", size.getText().toString());
        // rl_set opens the agreement screen.
        set.findViewById(R.id.rl_set).performClick();
        assertEquals(AgreementActivity.class.getName(), nextStarted(set).getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 4).findViewById(R.id.tv_mine).performClick();
        Activity feedback = follow(main);
        View send = feedback.findViewById(R.id.order);
        // An empty text is refused on the device.
        send.performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feed, "希望增加夜间模式");
        again(send);
        // The text must reach the server before the success toast is checked.
        waitFor(() -> StandIn.feedback().contains("希望增加夜间模式"));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens an entry of Mine's 我的资料 menu (0 profile, 1 sub-accounts, 2 phone, 3 password). */
    private static ActivityController<? extends Activity> fromMyData(MainActivity main, int item) {
        // 我的资料 opens a list dialog whose items start the entries' screens.
        tab(main, 4).findViewById(R.id.tv_data).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The started intent is built into a running activity whose controller the caller can
        // keep.
        return build(nextStarted(main));
    }

    /** Company information on file, as a user's earlier 完善信息 leaves it (operators' pictures). */
    private static void companyOnFile() {
        Map<String, String> form = new HashMap<>();
        // Uses the logged-in token, so loginAs must have run before this.
        form.put("token", prefs().getString("token", ""));
        form.put("cp_name", "快通物流");
        form.put("realname", "张三");
        form.put("cp_tel", "0571-88886666");
        form.put("cp_phone", "13800003333");
        form.put("cp_addr", "杭州市西湖区文三路1号");
        // Both pictures point at files under the server's /static path.
        form.put("avator", IpAddressConstants.MYIP + "/static/logo_1.png");
        form.put("cp_logo", IpAddressConstants.MYIP + "/static/logo_2.png");
        // One-element array so the response lambda can hand back its result.
        AddMall[] reply = new AddMall[1];
        VolleyRequest.newInstance(form).newGsonRequest2(Request.Method.POST, IpAddressConstants.RECOGNIZED_URL,
                AddMall.class, r -> reply[0] = r, e -> { });
        waitFor(() -> reply[0] != null);
        // The server accepts the record only with code 200.
        assertEquals(200, reply[0].getCode());
    }

    /**
     * Takes the photo for the view from the gallery (permissions granted): the sheet's gallery
     * entry, the picked picture back (an unreadable one unless readable), then the crop screen's
     * answer back.
     */
    private static void pickPhoto(Activity screen, View photo, boolean readable) throws Exception {
        Intent pick = photoSource(screen, photo, "从相册中选择");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // When not readable the file is never written, so the app receives a URI to a file that
        // does not exist.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), readable ? "picked.png" : "gone.png");
        if (readable) {
            // A 40 by 30 RGB PNG is enough for the app to decode and crop.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        }
        // Returns the gallery's answer to the pick intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(screen);
    }

    /**
     * Takes the photo for the view with the camera, which the test plays: it writes a picture to
     * the output URI the app hands it (the app's FileProvider), then the crop screen's answer back.
     */
    private static void shootPhoto(Activity screen, View photo) throws Exception {
        Intent shoot = photoSource(screen, photo, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output URI is a content URI from the app's FileProvider, not a file path.
        assertEquals("content", output.getScheme());
        // The test plays the camera: it writes a 40 by 30 JPEG through the app's own output URI.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The camera writes into EXTRA_OUTPUT, so the result carries no data intent.
        shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
        crop(screen);
    }

    /** Taps the photo (permissions granted) and the sheet's source entry; what the app starts. */
    private static Intent photoSource(Activity screen, View photo, String source) {
        // Granting the permissions first avoids any permission prompt between the tap and the
        // source sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        photo.performClick();
        // The sheet's entry is found by its exact text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, source).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void crop(Activity screen) {
        // The activity started after the picture's result is the crop screen.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // Only onCreate is run; the crop screen's result code and intent are read straight
        // afterwards.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        // Passes the crop screen's result back as if it had finished.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The first view of the type (with the text, when given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String... text) {
        // Pre-order depth-first search: a node matches before its children are searched, so the
        // outermost match wins.
        if (type.isInstance(view) && (text.length == 0 || text[0].equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere in the tree gives null.
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through LoginActivity; the intent of the screen it opens. */
    private static Intent logIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_putphone, phone);
        type(login, R.id.login_putpwd, pwd);
        login.findViewById(R.id.bt_login).performClick();
        // The intent the login screen starts after the tap, for example MainActivity on success.
        return nextStarted(login);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            // The activity class is taken from the intent's component name.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test instead of being thrown as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** A second tap on a button that ignores taps less than a second apart. */
    private static void again(View button) throws InterruptedException {
        // 1100 ms is 100 ms past the one-second window in which repeat taps are ignored.
        Thread.sleep(1100);
        button.performClick();
    }

    /** Waits for an alert with the message. */
    private static void alert(String message) {
        // String.valueOf turns a missing message into "null", which never equals a real message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static SharedPreferences prefs() {
        // The preference file holding token, uid, phone and the avatar path.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_token", Context.MODE_PRIVATE);
    }

    private static List<AlertDialog> forcedLogouts() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dismissed logout dialog does not count as a
            // duplicate.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "您的账号已在其他设备登录".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                shown.add((AlertDialog) dialog);
            }
        }
        return shown;
    }
}
