// Stand-in for the app's server (the real one can't be had): 物流资讯, the news pages and the topic forum.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LogisticsActivity's tabs: the news pages shown in a WebView (CURRENT_URL + "type/1|2", an
 * item at CURRENT_URL + "id/n", n its index in data.json's news) and the weekly topic with its
 * comments (tc_id), the replies to a comment (cr_id) and likes, past topics and "与我相关"
 * (replies to the user's posts). Topics and article texts come from data-logistics.json,
 * which also seeds sample posts; what users post is kept in State. Reading is public, posting
 * and liking need a login.
 */
final class Logistics {

    private static final String NEWS = "/api/web/LogisticsNews/news/";

    private Logistics() {
    }

    static void register(Router r) {
        r.addPrefix(NEWS, Logistics::news);                                                // CURRENT_URL
        r.add("/api/pubInfo/topic/thisWeekTopicAndCommontList", Logistics::topic);        // TOPIC_COMMENT
        r.add("/api/pubInfo/topic/topicCommont", Logistics::comment);                     // TOPIC
        r.add("/api/pubInfo/topic/userCommontList", Logistics::commentThread);            // USER_TOPIC
        r.add("/api/pubInfo/topic/replyCommont", Logistics::replyToComment);              // SECOND_TOPIC
        r.add("/api/pubInfo/topic/reply", Logistics::replyToReply);                       // CHASE_RATING
        r.add("/api/pubInfo/topic/clickPraise", Logistics::like);                         // GIVE_URL
        r.add("/api/pubInfo/topic/oldTopicList", Logistics::pastTopics);                  // PAST_TOPIC
        r.add("/api/pubInfo/topic/aboutMe", Logistics::aboutMe);                          // CORRELATION_URL, REFLEX_URL
    }

    // ---------------------------------------------------------------- data and state

    static final class Article {
        String title;
        String created;
        List<String> paragraphs = new ArrayList<>();
    }

    static final class Topic {
        int topic_id;
        String content;
        String created;
    }

    static final class Comment {
        int tc_id;
        int topic_id;
        int uid;
        String content;
        String created;
        Set<Integer> likes = new HashSet<>();
    }

    /** A reply under a comment; to_uid and last: whose post it answers, and that post's text. */
    static final class Answer {
        int cr_id;
        int tc_id;
        int uid;
        Integer to_uid;
        String last;
        String content;
        String created;
        Set<Integer> likes = new HashSet<>();
    }

    static final class LogisticsData {
        List<Article> articles = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Answer> replies = new ArrayList<>();
    }

    /** What users post, seeded with the data file's sample posts on first use. */
    static final class State {
        final Map<Integer, Comment> comments = new LinkedHashMap<>();
        final Map<Integer, Answer> replies = new LinkedHashMap<>();
        final Map<Integer, Set<Integer>> topicLikes = new HashMap<>();
        int nextTc = 1;
        int nextCr = 1;
        boolean seeded;
    }

    private static LogisticsData data;

    private static LogisticsData data() throws IOException {
        if (data == null) {
            data = Data.load("data-logistics.json", LogisticsData.class);
        }
        return data;
    }

    private static State state(Store store) throws IOException {
        State s = store.area(State.class);
        if (!s.seeded) {
            s.seeded = true;
            for (Comment c : data().comments) {
                Comment copy = Json.GSON.fromJson(Json.GSON.toJson(c), Comment.class);
                s.comments.put(copy.tc_id, copy);
                s.nextTc = Math.max(s.nextTc, copy.tc_id + 1);
            }
            for (Answer a : data().replies) {
                Answer copy = Json.GSON.fromJson(Json.GSON.toJson(a), Answer.class);
                Comment on = s.comments.get(copy.tc_id);
                copy.to_uid = on.uid;
                copy.last = on.content;
                s.replies.put(copy.cr_id, copy);
                s.nextCr = Math.max(s.nextCr, copy.cr_id + 1);
            }
        }
        return s;
    }

    /** This week's topic: the newest one. */
    private static Topic current() throws IOException {
        return data().topics.stream().max(Comparator.comparing(t -> t.created)).orElse(null);
    }

    private static Topic topic(int id) throws IOException {
        for (Topic t : data().topics) {
            if (t.topic_id == id) {
                return t;
            }
        }
        return null;
    }

    private static int id(String value) {
        return value.matches("\\d{1,9}") ? Integer.parseInt(value) : -1;
    }

    // ---------------------------------------------------------------- news pages

    /**
     * CURRENT_URL + "type/1" (时事) or "type/2" (热点): the headlines of that type, each linking
     * to CURRENT_URL + "id/n"; "id/n": the article.
     */
    static Reply news(Req req, Store store) throws IOException {
        String[] kv = req.path.substring(NEWS.length()).split("/");
        String key = kv.length > 1 ? kv[0] : "";
        String value = kv.length > 1 ? kv[1] : "";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        List<Data.News> news = store.data.news;
        if (key.equals("type")) {
            html.append("<ul>");
            for (int i = 0; i < news.size(); i++) {
                if (news.get(i).type.equals(value)) {
                    Article a = article(news.get(i).title);
                    html.append("<li><a href=\"").append(NEWS).append("id/").append(i).append("\">")
                            .append(escape(news.get(i).title)).append("</a> <small>")
                            .append(a == null ? "" : a.created).append("</small></li>");
                }
            }
            html.append("</ul>");
        } else if (key.equals("id") && id(value) >= 0 && id(value) < news.size()) {
            Data.News n = news.get(id(value));
            Article a = article(n.title);
            html.append("<h3>").append(escape(n.title)).append("</h3>");
            if (a != null) {
                html.append("<small>").append(a.created).append("</small>");
                for (String p : a.paragraphs) {
                    html.append("<p>").append(escape(p)).append("</p>");
                }
            }
        } else {
            return Reply.notFound(req.path);
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    private static Article article(String title) throws IOException {
        for (Article a : data().articles) {
            if (a.title.equals(title)) {
                return a;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- topics and comments

    /**
     * getMyCollectPanel(token) [+ topic_id] -> TopicBean {code, data{topic_id, content, created,
     * topic_num (comments), praise_status, commont_list[]}}: this week's topic, or the topic_id
     * sent (a past topic, Past1Activity). Comments newest first.
     */
    static Reply topic(Req req, Store store) throws IOException {
        Topic t = req.has("topic_id") ? topic(id(req.str("topic_id"))) : current();
        if (t == null) {
            return Reply.fail(Codes.BAD_FIELD, "话题不存在！");
        }
        State s = state(store);
        Account me = Accounts.user(req, store);
        List<Object> rows = Json.list();
        for (Comment c : s.comments.values()) {
            if (c.topic_id == t.topic_id) {
                rows.add(0, Json.obj("tc_id", String.valueOf(c.tc_id), "uid", String.valueOf(c.uid),
                        "avator", avatar(store, c.uid), "phone", phone(store, c.uid), "created", c.created,
                        "content", c.content, "praise", String.valueOf(c.likes.size()),
                        "topic_num", replies(s, c.tc_id).size(), "praise_status", liked(c.likes, me)));
            }
        }
        Set<Integer> likes = s.topicLikes.getOrDefault(t.topic_id, new HashSet<>());
        return Reply.ok("话题", Json.obj("topic_id", t.topic_id, "content", t.content, "created", t.created,
                "topic_num", String.valueOf(rows.size()), "praise_status", liked(likes, me), "commont_list", rows));
    }

    /**
     * TOPIC (topic_id, token, content) -> {code, msg}: a comment on the topic.
     */
    static Reply comment(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Topic t = topic(id(req.str("topic_id")));
        if (t == null) {
            return Reply.fail(Codes.BAD_FIELD, "话题不存在！");
        }
        if (!req.has("content")) {
            return Reply.fail(Codes.BAD_FIELD, "评论内容不能为空！");
        }
        addComment(state(store), t.topic_id, me.uid, req.str("content"));
        return Reply.ok("评论成功");
    }

    private static Comment addComment(State s, int topicId, int uid, String content) {
        Comment c = new Comment();
        c.tc_id = s.nextTc++;
        c.topic_id = topicId;
        c.uid = uid;
        c.content = content;
        c.created = Store.now();
        s.comments.put(c.tc_id, c);
        return c;
    }

    /**
     * getUsertopic(token, tc_id) -> UserTopicBean {code, data{avator, phone, content, created,
     * praise_status, topic_num (replies), reply_list[]{cr_id, avator, phone, created, content,
     * praise, praise_status}}}, replies oldest first.
     */
    static Reply commentThread(Req req, Store store) throws IOException {
        State s = state(store);
        Comment c = s.comments.get(id(req.str("tc_id")));
        if (c == null) {
            return Reply.fail(Codes.BAD_FIELD, "评论不存在！");
        }
        Account me = Accounts.user(req, store);
        List<Object> rows = Json.list();
        for (Answer a : replies(s, c.tc_id)) {
            rows.add(Json.obj("cr_id", a.cr_id, "avator", avatar(store, a.uid), "phone", phone(store, a.uid),
                    "created", a.created, "content", a.content, "praise", String.valueOf(a.likes.size()),
                    "praise_status", liked(a.likes, me)));
        }
        return Reply.ok("评论详情", Json.obj("avator", avatar(store, c.uid), "phone", phone(store, c.uid),
                "content", c.content, "created", c.created, "praise_status", liked(c.likes, me),
                "topic_num", rows.size(), "reply_list", rows));
    }

    /**
     * SECOND_TOPIC (token, content, is_sync, tc_id) -> {code, msg}: a reply to the comment; with
     * is_sync "1" it is also posted as a comment on the topic, quoting the comment
     * ("reply//@phone:comment").
     */
    static Reply replyToComment(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        Comment c = s.comments.get(id(req.str("tc_id")));
        if (c == null) {
            return Reply.fail(Codes.BAD_FIELD, "评论不存在！");
        }
        if (!req.has("content")) {
            return Reply.fail(Codes.BAD_FIELD, "回复内容不能为空！");
        }
        addAnswer(s, c.tc_id, me.uid, c.uid, c.content, req.str("content"));
        if (req.str("is_sync").equals("1")) {
            addComment(s, c.topic_id, me.uid, req.str("content") + "//@" + phone(store, c.uid) + ":" + c.content);
        }
        return Reply.ok("评论成功");
    }

    /**
     * CHASE_RATING (token, content, cr_id) -> {code, msg}: a reply to a reply, under the same
     * comment, quoting it ("reply//@phone:reply").
     */
    static Reply replyToReply(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        Answer to = s.replies.get(id(req.str("cr_id")));
        if (to == null) {
            return Reply.fail(Codes.BAD_FIELD, "回复不存在！");
        }
        if (!req.has("content")) {
            return Reply.fail(Codes.BAD_FIELD, "回复内容不能为空！");
        }
        addAnswer(s, to.tc_id, me.uid, to.uid, to.content,
                req.str("content") + "//@" + phone(store, to.uid) + ":" + to.content);
        return Reply.ok("回复成功");
    }

    private static void addAnswer(State s, int tcId, int uid, int toUid, String last, String content) {
        Answer a = new Answer();
        a.cr_id = s.nextCr++;
        a.tc_id = tcId;
        a.uid = uid;
        a.to_uid = toUid;
        a.last = last;
        a.content = content;
        a.created = Store.now();
        s.replies.put(a.cr_id, a);
    }

    /**
     * getGive(token, obj_id, obj) -> {code, msg}: a like for a topic (obj "1"), a comment ("2")
     * or a reply ("3"), once per user.
     */
    static Reply like(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        int id = id(req.str("obj_id"));
        Set<Integer> likes = null;
        switch (req.str("obj")) {
            case "1":
                likes = topic(id) == null ? null : s.topicLikes.computeIfAbsent(id, k -> new HashSet<>());
                break;
            case "2":
                likes = s.comments.containsKey(id) ? s.comments.get(id).likes : null;
                break;
            case "3":
                likes = s.replies.containsKey(id) ? s.replies.get(id).likes : null;
                break;
        }
        if (likes == null) {
            return Reply.fail(Codes.BAD_FIELD, "点赞的内容不存在！");
        }
        if (!likes.add(me.uid)) {
            return Reply.fail(Codes.BAD_FIELD, "您已经点过赞了！");
        }
        return Reply.ok("点赞成功");
    }

    /**
     * getMyCollectPanel(token) -> PastBean {code, data[]{topic_id, content, topic_num, created}}:
     * the topics before this week's, newest first.
     */
    static Reply pastTopics(Req req, Store store) throws IOException {
        State s = state(store);
        Topic now = current();
        List<Topic> topics = new ArrayList<>(data().topics);
        topics.sort(Comparator.comparing((Topic t) -> t.created).reversed());
        List<Object> rows = Json.list();
        for (Topic t : topics) {
            if (t != now) {
                long count = s.comments.values().stream().filter(c -> c.topic_id == t.topic_id).count();
                rows.add(Json.obj("topic_id", t.topic_id, "content", t.content,
                        "topic_num", String.valueOf(count), "created", t.created));
            }
        }
        return Reply.ok("往期话题", rows);
    }

    /**
     * getMyCollectPanel(token) -> CorrelationBean {code, data[]{cr_id, avator, phone, cr_created,
     * cr_content, topic_content}}: others' replies to the user's posts, newest first.
     * getReflexUrl(cr_id, token) -> ReflexBean {code, data{topic_num, topic_content,
     * topic_created, avator, phone, cr_created, last_commont (the post replied to), cr_content}}.
     */
    static Reply aboutMe(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State s = state(store);
        if (req.has("cr_id")) {
            Answer a = s.replies.get(id(req.str("cr_id")));
            if (a == null) {
                return Reply.fail(Codes.BAD_FIELD, "回复不存在！");
            }
            Topic t = topic(s.comments.get(a.tc_id).topic_id);
            long count = s.comments.values().stream().filter(c -> c.topic_id == t.topic_id).count();
            return Reply.ok("回复详情", Json.obj("topic_num", String.valueOf(count), "topic_content", t.content,
                    "topic_created", t.created, "avator", avatar(store, a.uid), "phone", phone(store, a.uid),
                    "cr_created", a.created, "last_commont", a.last, "cr_content", a.content));
        }
        List<Object> rows = Json.list();
        for (Answer a : s.replies.values()) {
            if (a.to_uid != null && a.to_uid == me.uid && a.uid != me.uid) {
                rows.add(0, Json.obj("cr_id", String.valueOf(a.cr_id), "avator", avatar(store, a.uid),
                        "phone", phone(store, a.uid), "cr_created", a.created, "cr_content", a.content,
                        "topic_content", topic(s.comments.get(a.tc_id).topic_id).content));
            }
        }
        return Reply.ok("与我相关", rows);
    }

    // ---------------------------------------------------------------- helpers

    private static List<Answer> replies(State s, int tcId) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : s.replies.values()) {
            if (a.tc_id == tcId) {
                list.add(a);
            }
        }
        return list;
    }

    private static int liked(Set<Integer> likes, Account me) {
        return me != null && likes.contains(me.uid) ? 1 : 0;
    }

    private static String phone(Store store, int uid) {
        Account a = store.accounts.get(uid);
        return a == null ? "" : a.phone;
    }

    /** The avatar's path, or null (left out) when there is none: the app then shows its default. */
    private static String avatar(Store store, int uid) {
        Account a = store.accounts.get(uid);
        return a == null || a.avator == null || a.avator.isEmpty() ? null : a.avator;
    }
}
