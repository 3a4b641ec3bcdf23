// Stand-in for the app's server (the real one can't be had): publishing lines.
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Publishing a line or a special-price line (TabLineActivity: PublishLineFragment,
 * PublishLinePriceFragment), the user's published lines (MyAdvActivity, AdvItemFragment) and
 * collected lines (MyCollectionActivity, MyCollectionItemActivity; collecting is Finding's).
 * Published and edited lines wait for the operators' review (StandIn.approveLines/rejectLines);
 * only passed lines are listed and searched (Lines). The operators' settings are in
 * data-publish.json.
 */
final class Publish {

    /** The reply code of a publish refused for want of the ad slot it needs. */
    static final int NO_SLOT = 1605;
    /** The reply code of a special-price line refused because the month's quota is used. */
    static final int QUOTA = 1606;

    /** data-publish.json: what the operators set. */
    static final class Settings {
        /** Special-price lines a company may publish per month. */
        int special_per_month;
        /** Ad slots of each kind ("head" 首页滚动, "great" 精品) the platform offers. */
        Map<String, Integer> city_slots = new HashMap<>();
        /** The "我的发布" and "我的收藏" panels: {id, svc_name}. */
        List<Map<String, String>> svc_panel = new ArrayList<>();
        List<Map<String, String>> collect_panel = new ArrayList<>();
    }

    /** What users hold here: the ad slots ("head", "inner", "great") per uid. */
    static final class State {
        final Map<Integer, Set<String>> slots = new HashMap<>();
    }

    private static Settings settings;

    private Publish() {
    }

    static void register(Router r) {
        r.add("/api/special/specialAdd/spBaseInfo", Publish::baseInfo);     // PUBLISH_GETMSG_URL
        r.add("/api/special/specialAdd/issueSpecial", Publish::issue);      // PUBLISH_LINE_URL
        r.add("/api/user/userInfo/mySvcPanel", Publish::svcPanel);          // MYSVCPANEL_URL
        r.add("/api/user/userInfo/issueList", Publish::issueList);          // ISSUELIST_URL
        r.add("/api/special/specialUpdate/delSp", Publish::delete);         // ISSUELIST_DELET_URL
        r.add("/api/user/userInfo/myCollectPanel", Publish::collectPanel);  // MYCOLLECT_URL
        r.add("/api/user/userInfo/myCollect", Publish::collectList);        // MYCOLLECTLIST_URL
    }

    static Settings settings() throws IOException {
        if (settings == null) {
            settings = Data.load("data-publish.json", Settings.class);
        }
        return settings;
    }

    /** The ad slots the user holds (granted by a free trial or a paid ad order). */
    static Set<String> slots(Store store, int uid) {
        return store.area(State.class).slots.computeIfAbsent(uid, k -> new HashSet<>());
    }

    /**
     * getMessage(cname, token) -> GetBaseMessage {code, data{transport[]{id,name,status},
     * company{...,pic[]}, sub_cp[] (the sub-accounts), have_inner_adv, have_head_adv,
     * have_great_adv (0/1: the user holds the slot), head_adv, great_adv (slots the city has
     * left), s_line{count, used} (special-price lines this month)}}.
     */
    static Reply baseInfo(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> transport = Json.list();
        for (Data.Item item : store.data.transport) {
            transport.add(Json.obj("id", item.id, "name", item.name, "status", "有"));
        }
        List<Object> subs = Json.list();
        for (Account sub : store.subAccounts(me.uid)) {
            subs.add(Json.obj("company_addr", sub.company_addr, "business_phone", sub.business_phone,
                    "business_tel", sub.business_tel, "realname", sub.realname));
        }
        List<Object> pic = Json.list();
        if (!me.company_logo.isEmpty()) {
            pic.add(me.company_logo);
        }
        Set<String> held = slots(store, me.uid);
        return Reply.ok("用户公司信息", Json.obj(
                "transport", transport,
                "company", Json.obj("company_name", me.company_name, "business_phone", me.business_phone,
                        "business_tel", me.business_tel, "company_addr", me.company_addr,
                        "realname", me.realname, "cp_introduction", "", "pic", pic),
                "sub_cp", subs,
                "have_inner_adv", held.contains("inner") ? 1 : 0,
                "have_head_adv", held.contains("head") ? 1 : 0,
                "have_great_adv", held.contains("great") ? 1 : 0,
                "head_adv", left(store, "head"),
                "great_adv", left(store, "great"),
                "s_line", Json.obj("count", settings().special_per_month, "used", specialsThisMonth(store, me.uid))));
    }

    /**
     * Multipart token, uid, type ("1" line, "2" special price), s_city, s_county, e_city,
     * e_county, transport, affect_city, company_name, business_phone, business_tel, remark,
     * realname, company_addr, e_phone, e_tel, e_name, e_addr, head_adv, great_adv, sub_company,
     * company_have, cost, lack, load_time, tag ("add", or "edit" with sid), photo files "0".."5",
     * sp_video -> {code, msg}. The line then waits for review.
     */
    static Reply issue(Req req, Store store) throws IOException {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        if (!Account.AUTH_PASSED.equals(me.auth)) {
            return Reply.fail(Codes.AUTH_NONE, "请先完善公司信息，审核通过后再发布！");
        }
        String type = req.str("type");
        boolean edit = "edit".equals(req.str("tag"));
        Line line = null;
        if (edit) {
            try {
                line = store.lines.get(Integer.parseInt(req.str("sid")));
            } catch (NumberFormatException e) {
                line = null;
            }
            if (line == null || line.uid != me.uid) {
                return Reply.fail(Codes.BAD_FIELD, "专线不存在");
            }
        }
        if (!Line.DIRECT.equals(type) && !Line.SPECIAL.equals(type)) {
            return Reply.fail(Codes.BAD_FIELD, "未知的专线类型！");
        }
        if (store.data.openCity(req.str("s_city")) == null) {
            return Reply.fail(Codes.CITY_CLOSED, "该城市暂未开通，暂不能发布专线！");
        }
        if (!req.has("e_city")) {
            return Reply.fail(Codes.BAD_FIELD, "请选择目的地！");
        }
        if (!transportKnown(store, req.str("transport"))) {
            return Reply.fail(Codes.BAD_FIELD, "请选择运输方式！");
        }
        if (!req.has("company_name") || !req.has("realname") || !req.has("business_phone")) {
            return Reply.fail(Codes.BAD_FIELD, "请填写公司名称、联系人和业务手机！");
        }
        Map<String, String> cost = map(req.str("cost"));
        if (Line.SPECIAL.equals(type) && blank(cost.get("heavy")) && blank(cost.get("soft")) && blank(cost.get("heavy_soft"))) {
            return Reply.fail(Codes.BAD_FIELD, "请填写特价价格！");
        }
        Set<String> held = slots(store, me.uid);
        String head = "1".equals(req.str("head_adv")) ? "1" : "0";
        String great = "1".equals(req.str("great_adv")) ? "1" : "0";
        if (Line.DIRECT.equals(type)) {
            if (!edit && !held.contains("inner")) {
                return Reply.fail(NO_SLOT, "您还没有购买广告位！");
            }
            if (head.equals("1") && !held.contains("head") || great.equals("1") && !held.contains("great")) {
                return Reply.fail(NO_SLOT, "您还没有购买所选的广告位！");
            }
        } else if (!edit && specialsThisMonth(store, me.uid) >= settings().special_per_month) {
            return Reply.fail(QUOTA, "本月特价发布次数已用完！");
        }
        List<String> pic = new ArrayList<>();
        for (int i = 0; req.file(String.valueOf(i)) != null; i++) {
            pic.add(store.saveUpload(req.file(String.valueOf(i))));
        }
        if (pic.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "请至少上传一张图片！");
        }
        if (line == null) {
            line = new Line();
            line.uid = me.uid;
            store.addLine(line);
        }
        line.type = type;
        line.s_city = req.str("s_city");
        line.s_county = req.str("s_county");
        line.e_city = req.str("e_city");
        line.e_county = req.str("e_county");
        line.transport = req.str("transport");
        line.affect_city = req.str("affect_city");
        line.company_name = req.str("company_name");
        line.business_phone = req.str("business_phone");
        line.business_tel = req.str("business_tel");
        line.realname = req.str("realname");
        line.company_addr = req.str("company_addr");
        line.remark = req.str("remark");
        line.e_name = req.str("e_name");
        line.e_phone = req.str("e_phone");
        line.e_tel = req.str("e_tel");
        line.e_addr = req.str("e_addr");
        line.head_adv = Line.DIRECT.equals(type) ? head : "0";
        line.great_adv = Line.DIRECT.equals(type) ? great : "0";
        line.cost = cost;
        line.company_have = map(req.str("company_have"));
        line.lack = Line.SPECIAL.equals(type) ? map(req.str("lack")) : null;
        line.load_time = req.str("load_time");
        line.sub_company = Json.GSON.fromJson(req.has("sub_company") ? req.str("sub_company") : "[]",
                new TypeToken<List<Map<String, String>>>() { }.getType());
        line.pic = pic;
        if (req.file("sp_video") != null) {
            line.video = store.saveUpload(req.file("sp_video"));
        }
        line.checks = 0;
        line.cause = "";
        return Reply.ok(edit ? "修改成功，请等待审核" : "发布成功，请等待审核");
    }

    /** getMySvcPanel(token) -> MyAvcPanel {code, data[]{id, svc_name}}. */
    static Reply svcPanel(Req req, Store store) throws IOException {
        if (Accounts.user(req, store) == null) {
            return Reply.notLoggedIn();
        }
        return Reply.ok("我的发布", settings().svc_panel);
    }

    /** getMyCollectPanel(token) -> MyAvcPanel {code, data[]{id, svc_name}}. */
    static Reply collectPanel(Req req, Store store) throws IOException {
        if (Accounts.user(req, store) == null) {
            return Reply.notLoggedIn();
        }
        return Reply.ok("我的收藏", settings().collect_panel);
    }

    /**
     * getIssueList(token, svc_id "1") -> IssueList {code, data{normal{header[], inner[],
     * great[]}, special[]}}: the user's lines, newest first, by the slot they hold (direct lines)
     * or special; each row as Lines.row with checks (0 waiting, 1 passed, 2 failed) and cause.
     */
    static Reply issueList(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        if (!"1".equals(req.str("svc_id"))) {
            return Reply.fail(Codes.BAD_FIELD, "未知的服务类型！");
        }
        List<Object> header = Json.list();
        List<Object> inner = Json.list();
        List<Object> great = Json.list();
        List<Object> special = Json.list();
        for (Line line : Lines.newestFirst(store)) {
            if (line.uid != me.uid) {
                continue;
            }
            Map<String, Object> row = Lines.row(store, line, null, null, 0);
            row.put("checks", line.checks);
            row.put("cause", line.cause);
            if (Line.SPECIAL.equals(line.type)) {
                special.add(row);
            } else {
                ("1".equals(line.head_adv) ? header : "1".equals(line.great_adv) ? great : inner).add(row);
            }
        }
        return Reply.ok("我的发布", Json.obj("normal", Json.obj("header", header, "inner", inner, "great", great),
                "special", special));
    }

    /** getIssueDelet(token, sid) -> {code, msg}: deletes one of the user's lines. */
    static Reply delete(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Line line = null;
        try {
            line = store.lines.get(Integer.parseInt(req.str("sid")));
        } catch (NumberFormatException e) {
            line = null;
        }
        if (line == null || line.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "专线不存在或已删除");
        }
        store.lines.remove(line.sid);
        return Reply.ok("删除成功");
    }

    /**
     * getMyColletList(token, svc_id "1") -> CollectionBean {code, data[]}: the lines the user
     * collected (Finding), newest collected first, as Lines.row; lines since deleted are left out.
     */
    static Reply collectList(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        if (!"1".equals(req.str("svc_id"))) {
            return Reply.fail(Codes.BAD_FIELD, "未知的收藏类型！");
        }
        List<Object> rows = Json.list();
        List<Integer> mine = Finding.collects(store, me);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Line line = store.lines.get(mine.get(i));
            if (line != null) {
                rows.add(Lines.row(store, line, null, null, 0));
            }
        }
        return Reply.ok("专线收藏", rows);
    }

    /** Slots of a kind the operators offer less those users hold. */
    private static int left(Store store, String kind) throws IOException {
        int held = 0;
        for (Set<String> s : store.area(State.class).slots.values()) {
            held += s.contains(kind) ? 1 : 0;
        }
        return Math.max(0, settings().city_slots.getOrDefault(kind, 0) - held);
    }

    /** The user's special-price lines published this month (created yyyy-MM matches). */
    private static int specialsThisMonth(Store store, int uid) {
        String month = Store.now().substring(0, 7);
        int n = 0;
        for (Line line : store.lines.values()) {
            n += line.uid == uid && Line.SPECIAL.equals(line.type) && line.created.startsWith(month) ? 1 : 0;
        }
        return n;
    }

    private static boolean transportKnown(Store store, String id) {
        for (Data.Item item : store.data.transport) {
            if (item.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> map(String json) {
        Map<String, String> map = json.isEmpty() ? null
                : Json.GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        return map == null ? new HashMap<>() : map;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
