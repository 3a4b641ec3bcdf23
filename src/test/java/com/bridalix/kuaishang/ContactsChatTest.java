/*
 * Drives the app's contacts, friends and chat screens under Robolectric against the StandIn
 * server. Each test logs A in, seeds data with direct form POSTs (addToBook, addFriend, say),
 * starts MainActivity on a tab, follows each started intent with next, and polls the main looper
 * with waitFor until the screen matches. Results are checked on the screen and again on the server
 * through book, detail and the unread query. The static field main is set by tab and read by open,
 * page and badge, so mine() or news() must run before those helpers. Chat tests also open a Peer
 * socket as B to read the frames pushed to B.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.kuaishang.activity.AddFriends;
import com.bridalix.kuaishang.activity.AddMall1Activity;
import com.bridalix.kuaishang.activity.AddMallActivity;
import com.bridalix.kuaishang.activity.ChatActivity;
import com.bridalix.kuaishang.activity.DetailsActivity;
import com.bridalix.kuaishang.activity.NewsAddFriendsActivity;
import com.bridalix.kuaishang.activity.SearchLineCompanyActivity;
import com.bridalix.kuaishang.activity.SystemActivity;
import com.bridalix.kuaishang.fragment.MessageFragment;
import com.bridalix.kuaishang.fragment.SystemFragment;
import com.bridalix.kuaishang.message.widget.AudioRecordButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/**
 * Contacts, friends and chat, from the app's start against the stand-in. The phone's
 * user is A (loginAs); the other user B is a stand-in user driven through the stand-in's paths
 * and, for the chat, a socket client of its own.
 */
public class ContactsChatTest extends AppCase {

    /**
     * A is registered and logged in by loginAs; B is registered through StandIn.user with the same
     * password, so B is known to the server but has no session on this phone.
     */
    private static final String A = "13800000001";
    private static final String B = "13800000002";

    /** Mine's 通讯录 opens the book: A to Z, side bar, search, open, long-press delete. */
    @Test
    public void addressBookGroupsSearchesOpensAndDeletes() {
        loginAs(A);
        // Every name gets the same phone, so the rows differ only by name. Sorted by initial: 安娜,
        // 陈刚, 邓华, 范冰, 高远, 黄河, 金鑫, 孔明, 李四, 张三, giving positions 0 to 9.
        for (String name : new String[]{"张三", "安娜", "陈刚", "邓华", "范冰", "高远", "黄河", "金鑫", "孔明", "李四"}) {
            addToBook("name", name, "phone", "13911112222");
        }
        AddFriends book = open(AddFriends.class, mine(), R.id.mine_mall);
        ListView list = book.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(Arrays.asList("A", "安娜"), texts(rowAt(list, 0)));
        assertEquals(Arrays.asList("L", "李四"), texts(rowAt(list, 8)));
        assertEquals(Arrays.asList("Z", "张三"), texts(rowAt(list, 9)));

        // The side bar's "G" (the 7th of A to Z and #) brings 高远's group to the top.
        View sideBar = book.findViewById(R.id.sidrbar);
        // The bar is split into 27 equal slots, A to Z plus #. A y of 6.5/27 of the height is the
        // middle of slot index 6, G. For a 540-pixel bar that is y = 130, inside the slot from 120
        // to 140. DOWN and UP use the same y, so the selection never moves.
        touch(sideBar, MotionEvent.ACTION_DOWN, sideBar.getHeight() * 6.5f / 27);
        touch(sideBar, MotionEvent.ACTION_UP, sideBar.getHeight() * 6.5f / 27);
        // 高远 is at position 4, after 安娜, 陈刚, 邓华 and 范冰, so the G group is at the top once the bar
        // has scrolled the list.
        waitFor(() -> list.getFirstVisiblePosition() == 4);

        // Search by the spelling "zs", then open the found row.
        type(book, R.id.et_search, "zs");
        // Only 张三 matches the spelling, so the filtered adapter shrinks to one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be read only once.
        Intent details = shadowOf(book).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The aid extra is the book entry's id. book(false) maps ids to names, so it must resolve
        // to 张三's entry. The tag is "0" here and "1" when opened from the friends list.
        assertEquals("张三", book(false).get(details.getStringExtra("aid")));
        assertEquals("0", details.getStringExtra("tag"));

        // With the search cleared, long-press the third row (邓华) and delete it.
        type(book, R.id.et_search, "");
        // Clearing the search must bring back all ten rows before the long-press. Position 2 in
        // the full list is 邓华.
        waitFor(() -> list.getAdapter().getCount() == 10);
        longPressAndChoose(list, 2, "删除");
        // Waits for both the shown list and the server's book, so the delete must reach the server
        // as well as the adapter.
        waitFor(() -> list.getAdapter().getCount() == 9 && !book(false).values().contains("邓华"));
        assertEquals(9, book(false).values().size());
        assertFalse(texts(list).contains("邓华"));
    }

    /** Under a search, a filtered delete stays deleted; after search, add and return a tap opens its row. */
    @Test
    public void addressBookDeletesAndOpensTheShownRowsAfterASearch() {
        loginAs(A);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : new String[]{"张三", "李四", "王芳"}) {
            addToBook("name", name, "phone", "13911112222");
        }
        AddFriends book = open(AddFriends.class, mine(), R.id.mine_mall);
        ListView list = book.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Only 王芳 matches, so the row deleted at filtered position 0 is 王芳, not the full list's
        // first row.
        type(book, R.id.et_search, "王");
        waitFor(() -> list.getAdapter().getCount() == 1);
        longPressAndChoose(list, 0, "删除");
        waitFor(() -> !book(false).values().contains("王芳"));
        type(book, R.id.et_search, "");
        // Checked without waiting: once the search is cleared, the deleted row must already be
        // gone from the adapter's data.
        assertEquals(2, list.getAdapter().getCount());

        // The filter is left active while the add screen runs, so the return path has to reload
        // over a filtered list.
        type(book, R.id.et_search, "张");
        book.findViewById(R.id.text_mall).performClick();
        AddMallActivity add = next(AddMallActivity.class, book);
        type(add, R.id.et_mall_name, "安娜");
        type(add, R.id.et_mall_phone, "13922223333");
        add.findViewById(R.id.textView31).performClick();
        waitFor(add::isFinishing);
        // The book is not resumed on its own when the add screen finishes here, so onResume is
        // called directly to run the book's return path.
        ReflectionHelpers.callInstanceMethod(book, "onResume"); // back on the book
        // The three entries now sort as 安娜, 李四, 张三 with no filter. The wait also requires three
        // laid-out children, so getChildAt(0) below exists.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tapped row is position 0 of the reloaded list. Its intent must open 安娜, not the row
        // that was first under the old "张" filter.
        assertEquals("安娜", book(false).get(shadowOf(book).getNextStartedActivity().getStringExtra("aid")));
    }

    /** The News tab's 好友列表: the friends A to Z, search, open, delete under a filter. */
    @Test
    public void friendsListSearchesOpensAndDeletesForGood() {
        loginAs(A);
        String[] b = StandIn.user(B, "123456");
        // This entry has no f_uid, so it must not appear in the friends list. That is why only two
        // rows are expected below.
        addToBook("name", "不是用户", "phone", "13911112222");
        addFriend(b[1], "白雪");
        addFriend(StandIn.user("13800000003", "123456")[1], "周舟");
        NewsAddFriendsActivity friends = open(NewsAddFriendsActivity.class, news(), R.id.mall_list);
        ListView list = friends.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Friends sort by initial: 白雪 under B, then 周舟 under Z.
        assertEquals(Arrays.asList("B", "白雪"), texts(rowAt(list, 0)));
        assertEquals(Arrays.asList("Z", "周舟"), texts(rowAt(list, 1)));

        type(friends, R.id.et_search, "bai");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(friends).getNextStartedActivity();
        // Rows in the friends list pass the friend's uid as f_uid and the tag "1", unlike book
        // rows, which pass aid and "0".
        assertEquals(b[1], details.getStringExtra("f_uid"));
        assertEquals("1", details.getStringExtra("tag"));

        longPressAndChoose(list, 0, "删除");
        // The delete is checked on the server's friends list, while the filter "bai" is still
        // active on screen.
        waitFor(() -> !book(true).values().contains("白雪"));
        type(friends, R.id.et_search, "");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Z", "周舟"), texts(rowAt(list, 0)));
    }

    /** 通讯录's + adds a contact with a square avatar cut from an album picture. */
    @Test
    public void addsAContactWithASquareAvatar() throws Exception {
        loginAs(A);
        // CAMERA is granted as well, so the avatar dialog can offer its choices.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        AddFriends book = open(AddFriends.class, mine(), R.id.mine_mall);
        book.findViewById(R.id.text_mall).performClick();
        AddMallActivity add = next(AddMallActivity.class, book);

        add.findViewById(R.id.iv_minePhoto).performClick();
        // The dialog's choice is found by its exact text anywhere in the dialog's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is an 800 × 500 PNG, wider than high, so any cut to a square has to
        // drop part of it.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(800, 500))));
        // Handling the picked result starts the crop screen for a result. Its intent holds the
        // output Uri that UCrop writes to.
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // Robolectric's resolver opens no file descriptors on this JVM: the crop goes to its file.
        Uri square = UCrop.getOutput(crop.intent);
        // The stream is registered for the crop's output Uri, so what UCropActivity writes through
        // the resolver lands in the file at that Uri's path.
        shadowOf(add.getContentResolver()).registerOutputStream(square, new FileOutputStream(square.getPath()));
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The cropper's own result code and intent are fed back to the add screen, as returning
        // from the crop screen would deliver them.
        shadowOf(add).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        type(add, R.id.et_mall_name, "刘洋");
        type(add, R.id.et_mall_phone, "13922223333");
        type(add, R.id.et_mall_remarks, "仓库主管");
        add.findViewById(R.id.textView31).performClick();
        // Saving shows a waiting dialog at once; it must be closed again once the screen finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(add::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject saved = detail("刘洋");
        assertEquals("13922223333", saved.get("phone").getAsString());
        assertEquals("仓库主管", saved.get("remark").getAsString());
        // avator holds a server path that is appended to the host used by post, and the image is
        // read back from there.
        BufferedImage avatar = ImageIO.read(new URL("http://app.freightapp.example" + saved.get("avator").getAsString()));
        // Whatever the 800 × 500 source, the stored avatar must be a 300 × 300 square.
        assertEquals(Arrays.asList(300, 300), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
    }

    /** A contact's 编辑 (DetailsActivity) opens it filled in, remark included, and saves it. */
    @Test
    public void editsAContactFromItsDetails() {
        loginAs(A);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The remark is seeded directly, so the details and edit screens must read it from the
        // server.
        addToBook("name", "刘洋", "phone", "13922223333", "remark", "仓库主管");
        AddFriends book = open(AddFriends.class, mine(), R.id.mine_mall);
        ListView list = book.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DetailsActivity details = next(DetailsActivity.class, book);
        // The details load after the screen is built, so the remark text is awaited before 编辑 is
        // clicked.
        waitFor(() -> shown(details).contains("仓库主管"));
        details.findViewById(R.id.text_details).performClick();
        AddMallActivity edit = next(AddMallActivity.class, details);

        EditText remark = edit.findViewById(R.id.et_mall_remarks);
        assertEquals("刘洋", ((EditText) edit.findViewById(R.id.et_mall_name)).getText().toString());
        assertEquals("仓库主管", remark.getText().toString());
        remark.setText("仓库经理");
        edit.findViewById(R.id.textView31).performClick();
        waitFor(edit::isFinishing);
        // detail re-reads the entry from the server, so the new remark must have been saved there,
        // not only shown.
        assertEquals("仓库经理", detail("刘洋").get("remark").getAsString());
    }

    /** A missing name or a wrong phone number is refused and the waiting dialog closes. */
    @Test
    public void refusesAContactWithoutNameOrPhone() {
        loginAs(A);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddFriends book = open(AddFriends.class, mine(), R.id.mine_mall);
        book.findViewById(R.id.text_mall).performClick();
        AddMallActivity add = next(AddMallActivity.class, book);

        // A phone is typed but the name is left empty, so the name check must refuse first.
        type(add, R.id.et_mall_phone, "13922223333");
        add.findViewById(R.id.textView31).performClick();
        waitFor(() -> "请添加好友姓名！".equals(ShadowToast.getTextOfLatestToast()));
        // The waiting dialog opened by the click must close after a refusal as well as after a
        // save.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(add, R.id.et_mall_name, "刘洋");
        // Seven digits is not accepted as a phone number, even with a name given.
        type(add, R.id.et_mall_phone, "1392222");
        add.findViewById(R.id.textView31).performClick();
        waitFor(() -> "请输入电话号码".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // Neither attempt may leave an entry on the server.
        assertTrue(book(false).values().isEmpty());
    }

    /** A company's card (SearchLineCompanyActivity) adds its user with a remark. */
    @Test
    public void addsAFoundUserWithARemark() {
        loginAs(A);
        // The company screen reads sid and uid from its extras. The server's seed data gives the
        // user with uid 1 the name, phone and logo checked below.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), SearchLineCompanyActivity.class)
                .putExtra("sid", "1").putExtra("uid", "1");
        SearchLineCompanyActivity company = Robolectric.buildActivity(SearchLineCompanyActivity.class, card).setup().get();
        company.findViewById(R.id.text_add).performClick();
        // The add click may start the next screen only later, and next needs the intent to exist,
        // so this waits for it.
        waitFor(() -> shadowOf(company).peekNextStartedActivity() != null);
        AddMall1Activity add = next(AddMall1Activity.class, company);
        assertTrue(shown(add).containsAll(Arrays.asList("王强", "13900000001")));
        // The found user's avatar path travels to AddMall1Activity as the addavator extra.
        assertEquals("/static/logo_1.png", add.getIntent().getStringExtra("addavator"));

        type(add, R.id.et_mall_remarks, "上海到南京的专线");
        add.findViewById(R.id.textView31).performClick();
        // A non-null latest dialog that is showing proves the save opened its waiting dialog
        // before finishing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitFor(add::isFinishing);
        JsonObject saved = detail("王强");
        // f_uid 1 links the new book entry to the found user, which is what makes it a friend
        // rather than a plain contact.
        assertEquals(1, saved.get("f_uid").getAsInt());
        assertEquals("上海到南京的专线", saved.get("remark").getAsString());
        assertEquals("/static/logo_1.png", saved.get("avator").getAsString());
    }

    /** A friend's details: avatar, name, phone, remark; call; chat. */
    @Test
    public void detailsShowTheContactAndCallAndChat() {
        loginAs(A);
        String[] b = StandIn.user(B, "123456");
        // The entry carries B's uid as f_uid and a server avatar path, so it appears in the
        // friends list and loads an image.
        addToBook("name", "白雪", "phone", B, "remark", "老客户", "f_uid", b[1], "avator", "/static/logo_2.png");
        grant(Manifest.permission.CALL_PHONE);
        // friendDetails expects exactly one friend, which is this entry.
        DetailsActivity details = friendDetails(news());
        waitFor(() -> shown(details).containsAll(Arrays.asList("白雪", B, "老客户")));
        ImageView avatar = details.findViewById(R.id.avator_details);
        // The avatar is set asynchronously, so this waits until the view holds a drawable that was
        // not made from R.mipmap.mr.
        waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.mr);

        details.findViewById(R.id.image).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Even with CALL_PHONE granted, the call button opens the dialer with the number rather
        // than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + B, dial.getDataString());
        details.findViewById(R.id.bt_news_details).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the friend's uid in hyId, with the book name as realname.
        assertEquals(b[1], chat.getStringExtra("hyId"));
        assertEquals("白雪", chat.getStringExtra("realname"));
    }

    /**
     * The News tab: a system message opens in SystemActivity; B's messages make a
     * conversation with its unread count and the tab's badge; a tap opens the chat and clears both;
     * a long-press deletes the conversation.
     */
    @Test
    public void newsTabShowsSystemMessagesAndConversations() {
        String a = loginAs(A);
        String[] b = StandIn.user(B, "123456");
        // Only sets main and shows the News tab; its view is not needed here.
        news();
        ListView system = page(SystemFragment.class);
        // The server's seed data holds two system messages; row 0 shows the first one's title and
        // time.
        waitFor(() -> system.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("平台升级公告", "2024-03-10 08:00:00"), texts(rowAt(system, 0)));
        system.performItemClick(system.getChildAt(0), 0, 0);
        // The fragment starts the notice through its host activity, so the intent is read from
        // main.
        SystemActivity notice = next(SystemActivity.class, main);
        waitFor(() -> shown(notice).contains("2024-03-10 08:00:00"));
        // Position 3 of the notice's shown texts is the body, checked only by its opening words.
        assertTrue(shown(notice).get(3).startsWith("为提升服务质量"));
        // Opening the notice must hide row 0's unread dot, seen on a freshly built row.
        waitFor(() -> rowAt(system, 0).findViewById(R.id.view_system_dot).getVisibility() == View.GONE);

        // B's messages go straight to the server, as if sent from another phone, and must reach
        // A's News tab.
        say(b, a, "在吗");
        say(b, a, "明天有车吗");
        ListView talks = page(MessageFragment.class);
        View badge = badge();
        waitFor(() -> talks.getAdapter().getCount() == 1 && badge.getVisibility() == View.VISIBLE);
        // B is not in A's book in this test, and the row shows B's phone number with the unread
        // count 2. The badge repeats the same count.
        assertEquals(Arrays.asList(B, "2"), texts(rowAt(talks, 0)));
        assertEquals(Arrays.asList("2"), texts(badge));

        talks.performItemClick(talks.getChildAt(0), 0, 0);
        // The conversation row starts the chat through main, with B's uid as hyId.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(b[1], chat.getStringExtra("hyId"));
        // Opening the chat must clear both the badge and the row's count, leaving only the phone
        // number in the row.
        waitFor(() -> badge.getVisibility() == View.GONE && texts(rowAt(talks, 0)).equals(Arrays.asList(B)));

        longPressAndChoose(talks, 0, "删除");
        waitFor(() -> talks.getAdapter().getCount() == 0);
    }

    /**
     * A sends B text, an image and a voice message, which reach B's socket; what B sends
     * shows on A's open chat at once.
     */
    @Test
    public void chatSendsTextImageAndVoiceAndShowsWhatArrives() throws Exception {
        String a = loginAs(A);
        String[] b = StandIn.user(B, "123456");
        addFriend(b[1], "白雪");
        // B's socket is connected and bound before anything is sent, so every frame pushed to B
        // lands in its queue.
        Peer peerB = new Peer(b);
        ChatActivity chat = chatWithB(news());
        RecyclerView rows = chat.findViewById(R.id.chat_list);

        type(chat, R.id.chat_input, "你好，明天发货");
        chat.findViewById(R.id.chat_send).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // next skips frames of other types, so only the first message frame after the send is
        // read.
        JsonObject text = peerB.next("message");
        assertEquals(Arrays.asList(a, "text", "你好，明天发货"), fields(text, "sender_id", "content_type", "content"));

        // chat_more opens the extra panel that holds the image button.
        chat.findViewById(R.id.chat_more).performClick();
        chat.findViewById(R.id.chat_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // A 64 × 64 picture is returned as the album's pick; the app uploads it and sends its
        // server path.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(64, 64))));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        JsonObject image = peerB.next("message");
        assertEquals("image", image.get("content_type").getAsString());
        // The server stores uploads under /uploads with a word-character name; images get .jpg.
        assertTrue(image.get("content").getAsString().matches("/uploads/\\w+\\.jpg"));

        chat.findViewById(R.id.chat_voice_switch).performClick();
        AudioRecordButton voice = chat.findViewById(R.id.chat_voice_btn);
        // DOWN starts a recording whose file path the button keeps in mFilePath.
        touch(voice, MotionEvent.ACTION_DOWN, 1);
        // Robolectric's recorder writes no file: the test writes what the microphone would have.
        Files.write(Paths.get((String) ReflectionHelpers.getField(voice, "mFilePath")), new byte[]{1, 2, 3});
        // UP ends the recording, and the written file is uploaded and sent as a voice message with
        // an .m4a path.
        touch(voice, MotionEvent.ACTION_UP, 1);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertTrue(peerB.next("message").get("content").getAsString().matches("/uploads/\\w+\\.m4a"));

        // Sent over HTTP as B, this must be pushed to A's open chat without reopening it.
        say(b, a, "好的，收到");
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        waitFor(() -> texts(rows).contains("好的，收到"));
        // The adapter gives one view type per row in this order: the three kinds sent by A, then
        // the received text. Renumbering the adapter's types breaks this line.
        assertEquals(Arrays.asList(1, 3, 5, 0), types(rows));
        // Closes B's socket so it does not outlive the test.
        peerB.close();
    }

    /**
     * Opening the chat clears its unread count (here and on the stand-in); reopened, it
     * shows the last page of stored messages and pulling loads the older ones.
     */
    @Test
    public void chatClearsTheUnreadCountAndLoadsOlderMessagesByPulling() {
        String a = loginAs(A);
        String[] b = StandIn.user(B, "123456");
        addFriend(b[1], "白雪");
        // The message is sent before the News tab is built, so the badge starts out visible.
        say(b, a, "在吗");
        View newsTab = news();
        View badge = badge();
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        ChatActivity chat = chatWithB(newsTab);
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        waitFor(() -> badge.getVisibility() == View.GONE);
        // The server must also report no unread messages from B for A, not just the screen.
        assertEquals(0, ok(post("/chat/service/Message/getUnreadData", "token", token(), "uid", a,
                "send_msg_uid", b[1])).getAsJsonArray("data").size());
        for (int i = 1; i <= 10; i++) {
            // The received message is row 0, so after the i-th send there are i + 1 rows. The
            // tenth send makes 11. sent is a fresh local so the lambda sees a fixed value.
            int sent = i + 1;
            type(chat, R.id.chat_input, "第" + i + "条");
            chat.findViewById(R.id.chat_send).performClick();
            waitFor(() -> rows.getAdapter().getItemCount() == sent);
        }

        // A second ChatActivity built from the same intent acts as reopening the chat, loading
        // from the server rather than reusing the first one's rows.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        RecyclerView shown = again.findViewById(R.id.chat_list);
        // The reopened chat first shows one row, not all 11 stored messages.
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        View pull = again.findViewById(R.id.chat_pull);
        // A pull gesture: press near the top, drag down to y = 300 twice, then release there.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        touch(pull, MotionEvent.ACTION_UP, 300);
        // 11 rows after the pull: B's message plus A's ten.
        waitFor(() -> shown.getAdapter().getItemCount() == 11);
    }

    /** A sent message recalled reaches B as "revoke"; one deleted leaves A's record only. */
    @Test
    public void chatRecallsAndDeletesSentMessages() throws Exception {
        String a = loginAs(A);
        String[] b = StandIn.user(B, "123456");
        addFriend(b[1], "白雪");
        Peer peerB = new Peer(b);
        ChatActivity chat = chatWithB(news());
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        String[] texts = {"发错了", "明天见"};
        for (int i = 0; i < texts.length; i++) {
            int sent = i + 1;
            type(chat, R.id.chat_input, texts[i]);
            chat.findViewById(R.id.chat_send).performClick();
            waitFor(() -> rows.getAdapter().getItemCount() == sent);
            // Each send's frame is taken off B's queue, so the later revoke read does not pass
            // stale message frames.
            peerB.next("message");
        }

        // The first menu item on row 0 recalls the message; B's socket must receive a revoke frame
        // sent by A.
        chooseOnRow(rows, 0, R.id.tv_delete1);
        assertEquals(a, peerB.next("revoke").get("sender_id").getAsString());
        // The other menu item on row 1 deletes the message on A's side only.
        chooseOnRow(rows, 1, R.id.tv_delete);
        // Both the recalled and the deleted rows show the same placeholder text on A's screen.
        waitFor(() -> Collections.frequency(texts(rows), "此消息已删除") == 2);
        assertFalse(texts(rows).contains("明天见"));
        // Queried as B: the recalled message is gone, but the deleted one is still stored for B as
        // unread.
        JsonArray unread = ok(post("/chat/service/Message/getUnreadData", "token", b[0], "uid", b[1],
                "send_msg_uid", a)).getAsJsonArray("data");
        assertEquals(1, unread.size());
        assertEquals("明天见", unread.get(0).getAsJsonObject().get("content").getAsString());
        peerB.close();
    }

    // ------------------------------------------------------------------ the app's screens

    private static MainActivity main;

    private static View mine() {
        // tab4 holds the Mine page with the 通讯录 entry.
        return tab("tab4");
    }

    private static View news() {
        // tab3 holds the News page, whose indicator carries the unread badge.
        return tab("tab3");
    }

    /** Starts the app and shows one of its tabs (Robolectric's tab strip is empty, see BUILD-NOTES). */
    private static View tab(String tag) {
        // Each call builds a new MainActivity and replaces main, so helpers read the activity from
        // the last call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(tag);
        // The fragment and its view appear only after the tab switch is processed on the looper,
        // so both are polled.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Clicks the tab's view and builds the screen the click started. */
    private static <T extends Activity> T open(Class<T> screen, View tab, int id) {
        // The click's intent is read from main because the tab's fragment starts screens through
        // its host activity.
        tab.findViewById(id).performClick();
        return next(screen, main);
    }

    /** Builds the screen the activity started last. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) {
        // Consumes the intent from the shadow's queue. The screen must already have been started,
        // so callers wait first when the start is asynchronous.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the built screen begins loading at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The News tab's 好友列表 → the one friend's details. */
    private static DetailsActivity friendDetails(View newsTab) {
        NewsAddFriendsActivity friends = open(NewsAddFriendsActivity.class, newsTab, R.id.mall_list);
        ListView list = friends.findViewById(R.id.lv_contacts);
        // Requires the friends list to hold exactly one friend before the tap.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return next(DetailsActivity.class, friends);
    }

    /** The friend's details → 发消息. */
    private static ChatActivity chatWithB(View newsTab) {
        DetailsActivity details = friendDetails(newsTab);
        // The send button is used only once the name has loaded, so the chat gets the details'
        // values.
        waitFor(() -> ((TextView) details.findViewById(R.id.cp_name)).length() > 0);
        details.findViewById(R.id.bt_news_details).performClick();
        return next(ChatActivity.class, details);
    }

    /** The News tab's unread badge (in the tab's indicator, which Robolectric shows nowhere). */
    private static View badge() {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // The badge lives in tab3's indicator view, reached through the shadow of its tab spec,
        // and found there by the id rl.
        return shadowOf(shadowOf(host).getSpecByTag("tab3")).getIndicatorAsView().findViewById(R.id.rl);
    }

    /** The texts the screen shows. */
    private static List<String> shown(Activity screen) {
        // Only visible, non-empty texts, in view-tree order.
        return texts(screen.getWindow().getDecorView());
    }

    /** The list of one of the News tab's pages. */
    private static ListView page(Class<? extends Fragment> type) {
        // The News fragment keeps its pages as child fragments; each page's list has the same id,
        // list_message, so the page is chosen by fragment class.
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("tab3");
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.list_message);
            }
        }
        // Fails if the News fragment holds no page of this class.
        throw new AssertionError("no " + type);
    }

    /** Long-presses a chat row's bubble and picks an item of its menu. */
    private static void chooseOnRow(RecyclerView rows, int position, int item) {
        // The menu opens on the bubble, not the row, so the long-press goes to chat_item_content.
        // The choice is then taken from the latest popup window.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chat_item_content).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static List<Integer> types(RecyclerView rows) {
        // Collects the adapter's view type for each position, from 0 to the item count.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            types.add(rows.getAdapter().getItemViewType(i));
        }
        return types;
    }

    private static void click(View root, String text) {
        // all() includes hidden views, so unlike find this can click a TextView that is not
        // visible. It clicks the first exact match; no match fails the test.
        for (View v : all(root)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** A picture in the phone's storage, as a gallery would give it. */
    private static File picture(int width, int height) throws Exception {
        // The same file name is used on every call, so each picture replaces the last one. The
        // image is all black because new pixels start at zero.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void longPressAndChoose(ListView list, int position, String item) {
        // Child indexes count from the first visible row. After the side bar has scrolled to
        // position 4, position 6 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The list's long-click listener is called directly instead of simulating a long touch,
        // then the popup item is clicked by its text.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and later events share one time for start and event, at the view's horizontal
        // centre with no meta state. Only y varies between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    // ------------------------------------------------------------------ the stand-in

    /** An entry of A's book, as AddMallActivity (no f_uid) or AddMall1Activity (f_uid) adds one. */
    private static void addToBook(String... fields) {
        // The session token and tag=add come first, then the caller's name/value pairs.
        List<String> all = new ArrayList<>(Arrays.asList("token", token(), "tag", "add"));
        all.addAll(Arrays.asList(fields));
        // ok fails the test unless the server answers code 200.
        ok(post("/api/user/addressBook/addUserToBook", all.toArray(new String[0])));
    }

    /** A friend of A: the user uid in A's book. */
    private static void addFriend(String uid, String name) {
        // Friends share one fixed phone number; the f_uid is what makes an entry a friend.
        addToBook("name", name, "phone", "13911113333", "f_uid", uid);
    }

    /** The names in A's book (friendsOnly: the friends list), by id. */
    private static Map<String, String> book(boolean friendsOnly) {
        // A LinkedHashMap keeps the server's order. Keys are entry ids, so two entries with the
        // same name both stay.
        Map<String, String> names = new LinkedHashMap<>();
        String path = friendsOnly ? "/chat/service/ChatUser/myChatAddrBook" : "/api/user/addressBook/myAddrBook";
        // Each data element must hold id and name fields; a missing one throws and fails the test.
        for (JsonElement e : ok(post(path, "token", token())).getAsJsonArray("data")) {
            names.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** The details of the entry of A's book so named, as DetailsActivity reads them. */
    private static JsonObject detail(String name) {
        // Uses the first entry with that name and asks for its details with an empty f_uid.
        for (Map.Entry<String, String> e : book(false).entrySet()) {
            if (e.getValue().equals(name)) {
                return ok(post("/api/user/addressBook/addrDetail", "token", token(), "aid", e.getKey(), "f_uid", ""))
                        .getAsJsonObject("data");
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A text message from the user {token, uid} to the user to, as ChatActivity sends one. */
    private static void say(String[] from, String to, String text) {
        // Sent with an empty time and tag "t", as the chat screen's text sends are modeled here.
        ok(post("/chat/service/Message/sendMsg", "token", from[0], "uid", from[1], "reciver_uid", to,
                "send_data", text, "time", "", "content_type", "text", "tag", "t"));
    }

    private static List<String> fields(JsonObject object, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // Each named field must exist in the object; its value is read as a string, so numbers
            // come back as text.
            values.add(object.get(name).getAsString());
        }
        return values;
    }

    /** B's own chat socket, bound to B as the app binds its one: it keeps the frames pushed to B. */
    static final class Peer extends WebSocketClient {
        /**
         * Filled by the socket's thread in onMessage and drained by the test thread in next, so a
         * blocking queue hands frames across safely.
         */
        private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

        Peer(String[] user) throws Exception {
            super(URI.create("ws://admin.freight.example:8283"));
            // Fails the test if the socket is not open within 10 seconds.
            assertTrue(connectBlocking(10, TimeUnit.SECONDS));
            // The server's first frame of type init carries the client_id; posting it to chatInit
            // binds this socket to the user. The order is connect, read init, then bind.
            ok(post("/chat/service/ChatApp/chatInit", "token", user[0], "uid", user[1],
                    "client_id", next("init").get("client_id").getAsString()));
        }

        /** The next frame of the type (others are passed over). */
        JsonObject next(String type) throws InterruptedException {
            while (true) {
                // Each poll waits up to 15 seconds, so the test fails after 15 seconds with no
                // frames at all. Frames of other types are dropped for good.
                JsonObject frame = frames.poll(15, TimeUnit.SECONDS);
                assertNotNull("no " + type + " frame", frame);
                if (frame.get("type").getAsString().equals(type)) {
                    return frame;
                }
            }
        }

        @Override
        public void onMessage(String message) {
            // Each text frame must be a JSON object with a type field, or parsing and next fail.
            frames.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }

    private static JsonObject ok(JsonObject reply) {
        // The whole reply becomes the failure message when the code is not 200.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply;
    }

    /** A form POST to the stand-in, as the app sends one. */
    static JsonObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Fields come as name/value pairs; an odd count throws and ends up as an
            // AssertionError. Only values are URL-encoded, and the first pair gets no leading &.
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://app.freightapp.example" + path).openConnection();
            c.setDoOutput(true);
            // The charset is declared here, unlike AppCase.httpPost, so the server reads the
            // encoded Chinese values as UTF-8.
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                // The reply must be a JSON object; a non-JSON body fails through the catch below.
                return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
            }
        } catch (Exception e) {
            // Network, encoding and parse failures all become AssertionError, so callers declare
            // no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
