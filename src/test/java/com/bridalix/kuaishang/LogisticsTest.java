/*
 * Drives the logistics news screens under Robolectric, building each activity from the Intent the
 * previous screen started, so navigation follows the app's own intents. Tests that act as a user
 * call loginAs first. openTopic stores the screen's controller in the logistics field, which
 * reloadTopic and the lookups of activities started from that screen rely on, so openTopic must
 * run before them. Server answers arrive asynchronously, so each check polls with waitFor instead
 * of reading once. Images are compared by the resource id their drawable was created from, through
 * image.
 */
package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.bridalix.kuaishang.activity.CorrelationActivity;
import com.bridalix.kuaishang.activity.LogisticsActivity;
import com.bridalix.kuaishang.activity.Past1Activity;
import com.bridalix.kuaishang.activity.PastActivity;
import com.bridalix.kuaishang.activity.ReflexActivity;
import com.bridalix.kuaishang.activity.SecondTopicActivity;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.fragment.CurrentFragment;
import com.bridalix.kuaishang.fragment.HotFragment;
import com.bridalix.kuaishang.fragment.TopicFragment;

import java.net.URI;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * 物流资讯 from Home's news entry: the news tabs, this week's topic, a comment's
 * replies, past topics and "与我相关", against the stand-in. A tall screen shows every row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class LogisticsTest extends AppCase {

    /**
     * Phone number the tests log in as; the 与我相关 test also posts a comment as this user so that
     * another user's reply to it lands in the related list.
     */
    private static final String ME = "13811112222";
    /**
     * Title of this week's topic: openTopic waits for it to appear, and the past-topic test
     * asserts it is absent from a past topic's screen.
     */
    private static final String TOPIC = "冷链物流：小专线怎么做出竞争力？";
    /**
     * Set by each openTopic call. It is the controller rather than the activity so that
     * reloadTopic can drive pause and resume, and the tests read started activities from its
     * activity.
     */
    private ActivityController<LogisticsActivity> logistics;

    /** A 热点 headline on Home opens 行业热点; its list links to the item's page. */
    @Test
    public void homeNewsOpensItsTabAndAnItemsPage() throws Exception {
        // The flipper fills from a network answer, so the test waits for at least three headlines
        // before it reads child 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlipper flipper = main.findViewById(R.id.vf);
        waitFor(() -> flipper.getChildCount() >= 3);
        assertEquals("冷链专线需求持续走高", text(flipper.getChildAt(1), R.id.text_reyi));
        flipper.getChildAt(1).performClick();
        // The news screen is built from the exact Intent the headline click started, so the tab it
        // selects must come from what the headline passed along.
        LogisticsActivity news = Robolectric.buildActivity(LogisticsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(1, ((TabLayout) news.findViewById(R.id.tabLayout)).getSelectedTabPosition());

        // Both tab fragments exist at once. The current tab must have loaded CURRENT_URL +
        // "type/1", while the hot tab's URL is fetched directly with httpGet to check that its
        // list holds the hot headline and not the other one.
        WebView current = fragment(news, CurrentFragment.class).getView().findViewById(R.id.webview);
        WebView hot = fragment(news, HotFragment.class).getView().findViewById(R.id.webview);
        assertEquals(IpAddressConstants.CURRENT_URL + "type/1", shadowOf(current).getLastLoadedUrl());
        String list = shadowOf(hot).getLastLoadedUrl();
        String page = httpGet(list);
        assertTrue(page.contains("冷链专线需求持续走高"));
        assertFalse(page.contains("长三角干线运价本周小幅回落"));

        // The first href on the list page is resolved against the list URL, so a relative link
        // becomes absolute. After the WebViewClient handles it, the WebView's last loaded URL must
        // be that item, and the item page must hold its text.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        String item = URI.create(list).resolve(link.group(1)).toString();
        shadowOf(hot).getWebViewClient().shouldOverrideUrlLoading(hot, item);
        assertEquals(item, shadowOf(hot).getLastLoadedUrl());
        assertTrue(httpGet(item).contains("长三角冷链专线询价量环比上升两成"));
    }

    /** This week's topic with its comments; like it; post a comment. */
    @Test
    public void thisWeeksTopicLikeAndComment() {
        loginAs(ME);
        View topic = openTopic();
        // "2人评论" is the count before this test posts; it becomes "3人评论" once the new comment is
        // in.
        assertTrue(texts(topic).containsAll(Arrays.asList("2人评论", "和冷库合作拼单，能省不少空驶。")));

        ImageView like = topic.findViewById(R.id.im_topic);
        // zan2 is the unliked topic icon and zan3 the liked one. The like is sent asynchronously,
        // so the icon is polled rather than read once.
        assertEquals(R.mipmap.zan2, image(like));
        like.performClick();
        waitFor(() -> image(like) == R.mipmap.zan3);
        ListView comments = topic.findViewById(R.id.listview_topic);
        // A liked comment shows zan1. Binding position 1 again with a null convertView proves the
        // like is kept in the adapter's data, not only on the view that was clicked.
        ImageView commentLike = comments.getChildAt(1).findViewById(R.id.im_zan);
        commentLike.performClick();
        waitFor(() -> image(commentLike) == R.mipmap.zan1);
        // The row bound again, as when it scrolls out of view and back, keeps the like.
        assertEquals(R.mipmap.zan1, image(comments.getAdapter().getView(1, null, comments).findViewById(R.id.im_zan)));

        // The toast confirms the post, but the list changes only when the fragment fetches again.
        // reloadTopic forces that, and the topic's own like must still show zan3 afterwards.
        comment(topic, "多做门到门的小批量冷链。");
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        reloadTopic();
        waitFor(() -> texts(topic).contains("多做门到门的小批量冷链。"));
        assertTrue(texts(topic).contains("3人评论"));
        assertEquals(R.mipmap.zan3, image(like));
    }

    /** An empty comment is refused. */
    @Test
    public void anEmptyCommentIsRefused() {
        loginAs(ME);
        View topic = openTopic();
        // An empty text must produce the failure toast and leave the count at 2 after a reload.
        comment(topic, "");
        waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        reloadTopic();
        assertTrue(texts(topic).contains("2人评论"));
    }

    /** A comment's replies; like it; reply (synced to the topic); reply to a reply. */
    @Test
    public void aCommentsRepliesLikeAndReplies() {
        loginAs(ME);
        View topic = openTopic();
        ListView comments = topic.findViewById(R.id.listview_topic);
        // Tapping the row's ll container opens SecondTopicActivity for that comment; it is built
        // from the started Intent.
        comments.getChildAt(1).findViewById(R.id.ll).performClick();
        SecondTopicActivity second = Robolectric.buildActivity(SecondTopicActivity.class,
                shadowOf(logistics.get()).getNextStartedActivity()).setup().get();
        ListView replies = second.findViewById(R.id.lv_second);
        // The comment has two replies before this test adds one, so the list reaching 3 rows later
        // confirms the new reply.
        waitFor(() -> replies.getChildCount() == 2);
        assertTrue(texts(second.getWindow().getDecorView()).containsAll(Arrays.asList(
                "13900000001", "我们今年加了两台冷藏车，回头货是最大难题。", "同感，我们也在找南京方向的回程。")));

        ImageView like = second.findViewById(R.id.im_zan);
        like.performClick();
        waitFor(() -> image(like) == R.mipmap.zan1);
        // Like for a single reply, checked the same way as a comment's like: the icon turns zan1
        // and stays zan1 when position 0 is bound again.
        ImageView replyLike = replies.getChildAt(0).findViewById(R.id.im_zan);
        replyLike.performClick();
        waitFor(() -> image(replyLike) == R.mipmap.zan1);
        assertEquals(R.mipmap.zan1, image(replies.getAdapter().getView(0, null, replies).findViewById(R.id.im_zan)));

        // button_second_topic opens the reply input. checkbox_topic asks for the reply to be
        // synced to the topic, and the final reloadTopic check confirms it: the topic list then
        // shows the reply with "//@author:comment" appended.
        second.findViewById(R.id.button_second_topic).performClick();
        ((EditText) second.findViewById(R.id.et_second_topic)).setText("冷藏车回程可以拼冷库的货。");
        ((CheckBox) second.findViewById(R.id.checkbox_topic)).setChecked(true);
        second.findViewById(R.id.button).performClick();
        waitFor(() -> replies.getChildCount() == 3);

        // im_hui on reply 0 targets that reply. The second input's hint then names its author, and
        // the posted text gets "//@author:reply" appended.
        replies.getChildAt(0).findViewById(R.id.im_hui).performClick();
        EditText box = second.findViewById(R.id.et_second_topic1);
        assertEquals("回复:@13900000002", box.getHint().toString());
        box.setText("好主意！");
        second.findViewById(R.id.button1).performClick();
        waitFor(() -> texts(replies).contains("好主意！//@13900000002:回头货可以挂到平台的落货分流里试试。"));

        reloadTopic();
        waitFor(() -> texts(topic).contains("冷藏车回程可以拼冷库的货。//@13900000001:我们今年加了两台冷藏车，回头货是最大难题。"));
    }

    /** The past topics; the chosen one opens with its comments. */
    @Test
    public void pastTopicsOpenTheChosenTopic() {
        // No login here: the past topics and a chosen topic's comments load without one.
        View topic = openTopic();
        topic.findViewById(R.id.img_topic).performClick();
        PastActivity past = Robolectric.buildActivity(PastActivity.class,
                shadowOf(logistics.get()).getNextStartedActivity()).setup().get();
        ListView list = past.findViewById(R.id.listview_past);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("油价上涨，运价该不该跟着调？", text(list.getChildAt(0), R.id.text_topic_title));
        // Selects the second past topic. Its screen must show that topic's title and its single
        // comment, and not this week's TOPIC.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Past1Activity chosen = Robolectric.buildActivity(Past1Activity.class,
                shadowOf(past).getNextStartedActivity()).setup().get();
        View screen = chosen.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("年底旺季，你们的专线运力够用吗？"));
        assertTrue(texts(screen).containsAll(Arrays.asList("1人评论", "旺季提前两周排班，临时车只做补位。")));
        assertFalse(texts(screen).contains(TOPIC));
    }

    /** 与我相关 lists others' replies to my posts; one opens in ReflexActivity, where I answer. */
    @Test
    public void repliesToMeAndAnsweringOne() throws Exception {
        loginAs(ME);
        // Builds a reply to ME over HTTP. ME comments on topic 3, the second user takes the tc_id
        // of the first entry in the comment list returned for that user's token, and then replies
        // to it with is_sync set to "0".
        String mine = token();
        // StandIn.user returns an array whose element 0 is used below as that user's token.
        String other = StandIn.user("13833334444", "123456")[0];
        httpPost(IpAddressConstants.TOPIC, "token", mine, "topic_id", "3", "content", "冷链车队求合作。");
        String tcId = new JSONObject(httpPost(IpAddressConstants.TOPIC_COMMENT, "token", other))
                .getJSONObject("data").getJSONArray("commont_list").getJSONObject(0).getString("tc_id");
        httpPost(IpAddressConstants.SECOND_TOPIC, "token", other, "tc_id", tcId, "content", "可以，电话联系。", "is_sync", "0");

        // The text_correlation entry on the topic view opens CorrelationActivity.
        openTopic().findViewById(R.id.text_correlation).performClick();
        CorrelationActivity related = Robolectric.buildActivity(CorrelationActivity.class,
                shadowOf(logistics.get()).getNextStartedActivity()).setup().get();
        ListView list = related.findViewById(R.id.listview);
        // Exactly one row: the reply made above.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).containsAll(Arrays.asList("13833334444", "可以，电话联系。", TOPIC)));
        list.getChildAt(0).performClick();

        ReflexActivity reply = Robolectric.buildActivity(ReflexActivity.class,
                shadowOf(related).getNextStartedActivity()).setup().get();
        View screen = reply.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("可以，电话联系。"));
        assertTrue(texts(screen).containsAll(Arrays.asList("13833334444", "冷链车队求合作。", TOPIC)));
        ((EditText) reply.findViewById(R.id.et_reflex)).setText("好的，稍后打给您。");
        // The answer is sent. The other user's related list, read through CORRELATION_URL with
        // that user's token, must then hold it in "answer//@replier:reply" form.
        reply.findViewById(R.id.reflex_huifu).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(httpPost(IpAddressConstants.CORRELATION_URL, "token", other)
                .contains("好的，稍后打给您。//@13833334444:可以，电话联系。"));
    }

    // ---------------------------------------------------------------- the screens' steps

    /** LogisticsActivity as Home's 物流资讯 entry opens it, on the tab 今日话题, once the topic shows. */
    private View openTopic() {
        // Built with a plain Intent that has no extras. The third tab is then clicked through the
        // TabLayout's inner strip (child 0), whose child 2 is that tab's view.
        logistics = Robolectric.buildActivity(LogisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)).setup();
        TabLayout tabs = logistics.get().findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // fragment returns only a TopicFragment whose view exists, so this waits until the tab has
        // been created and inflated.
        waitFor(() -> fragment(logistics.get(), TopicFragment.class) != null);
        View topic = fragment(logistics.get(), TopicFragment.class).getView();
        waitFor(() -> texts(topic).contains(TOPIC) && shown(topic.findViewById(R.id.listview_topic)));
        // TopicFragment loads the topic twice (initData and onResume): let the second answer land too.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        return topic;
    }

    /** Writes a comment and sends it, then waits for the loading dialog to close. */
    private void comment(View topic, String text) {
        // button_topic reveals the input and button_topic1 sends it.
        topic.findViewById(R.id.button_topic).performClick();
        ((EditText) topic.findViewById(R.id.et_topic)).setText(text);
        topic.findViewById(R.id.button_topic1).performClick();
        // The send shows a loading dialog. Waiting for it to close means the request has finished
        // before the caller checks the toast or reloads.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Leaving the screen and coming back reloads the topic (TopicFragment.onResume). */
    private void reloadTopic() {
        // Pausing then resuming fires TopicFragment's onResume. Idling the main looper runs the
        // work posted by that resume before the list is polled.
        logistics.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View topic = fragment(logistics.get(), TopicFragment.class).getView();
        waitFor(() -> shown(topic.findViewById(R.id.listview_topic)));
    }

    /** Every row of the list is laid out. */
    private static boolean shown(ListView list) {
        // A null adapter counts as not shown. Because the screen qualifier is tall enough for
        // every row, equal child and item counts mean every row is bound.
        return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
    }

    /**
     * Returns the first fragment of exactly the given class (subclasses do not match) whose view
     * has been created. It returns null otherwise, which callers poll on.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Robolectric records the resource a drawable was created from, so tests compare it with
     * R.mipmap constants.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
