// Stand-in for the app's server (the real one can't be had): finding lines.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Collecting lines (SearchLineDetailsActivity, CollectionAdapter), the company card with its
 * visitors (SearchLineCompanyActivity) and voice search (SearchLineActivity).
 */
final class Finding {

    static final int COLLECTED = 1800;
    static final int UNCOLLECTED = 1802;
    static final int CANT_COLLECT = 1804;

    /** Visitors per page of the company card. */
    static final int VISITS = 4;

    /** What users create here: collected line ids per uid, newest last; visitors per company uid, latest first. */
    static final class State {
        final Map<Integer, List<Integer>> collects = new HashMap<>();
        final Map<Integer, List<Integer>> visitors = new HashMap<>();
    }

    private Finding() {
    }

    static void register(Router r) {
        r.add("/api/user/userInfo/collect", Finding::collect);                  // COLLECT_URL
        r.add("/api/user/userInfo/cpInfo", Finding::company);                   // SEARCH_COMPANY_URL
        r.add("/api/user/userInfo/visitInfo", Finding::moreVisitors);           // SEARCH_COMPANY_MORE_URL
        r.add("/api/special/specialList/voiceSearch", Finding::voice);          // VOICE
    }

    /** The line ids the user collected, oldest first. */
    static List<Integer> collects(Store store, Account user) {
        return store.area(State.class).collects.computeIfAbsent(user.uid, k -> new ArrayList<>());
    }

    /**
     * getCollect(token, g_id, svc_id "1" a line) -> {code, msg}: toggles the collection, 1800
     * collected, 1802 removed, 1804 refused with a message (the app shows it).
     */
    static Reply collect(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Line line = line(store, req.str("g_id"));
        List<Integer> mine = collects(store, me);
        if (line != null && mine.remove(Integer.valueOf(line.sid))) {
            return Reply.fail(UNCOLLECTED, "取消收藏成功");
        }
        if (!"1".equals(req.str("svc_id")) || line == null || line.checks != 1) {
            return Reply.fail(CANT_COLLECT, "该专线不存在或已下架");
        }
        if (line.uid == me.uid) {
            return Reply.fail(CANT_COLLECT, "不能收藏自己发布的专线");
        }
        mine.add(line.sid);
        return Reply.fail(COLLECTED, "收藏成功");
    }

    /**
     * getCompanyMessage(sid, token, uid) -> SearchLogisticsCompany {code, data{cp_name, phone, tel,
     * realname, addr, avator, count, visit[]{avator, phone}}}: the company of uid (else of the line
     * sid), the line's own company fields first. A logged-in visitor other than the owner is
     * recorded (latest first); count is the number of visitors, visit their first page.
     */
    static Reply company(Req req, Store store) {
        Line line = line(store, req.str("sid"));
        Account owner = store.accounts.get(number(req.str("uid")));
        if (owner == null && line != null) {
            owner = store.accounts.get(line.uid);
        }
        if (owner == null) {
            return Reply.fail(Codes.BAD_FIELD, "该公司不存在");
        }
        Account me = Accounts.user(req, store);
        List<Integer> visitors = visitors(store, owner.uid);
        if (me != null && me.uid != owner.uid) {
            visitors.remove(Integer.valueOf(me.uid));
            visitors.add(0, me.uid);
        }
        boolean own = line != null && line.uid == owner.uid;
        return Reply.ok("公司信息", Json.obj(
                "cp_name", own && !line.company_name.isEmpty() ? line.company_name : owner.company_name,
                "phone", own && !line.business_phone.isEmpty() ? line.business_phone : owner.business_phone,
                "tel", own && !line.business_tel.isEmpty() ? line.business_tel : owner.business_tel,
                "realname", own && !line.realname.isEmpty() ? line.realname : owner.realname,
                "addr", own && !line.company_addr.isEmpty() ? line.company_addr : owner.company_addr,
                "avator", owner.avator,
                "count", visitors.size(),
                "visit", visitPage(store, visitors, 0)));
    }

    /**
     * getCompanyMore(sid, token, s_index) -> {code, data{count, visit[]}}: the visitors of the
     * line's company from the offset s_index.
     */
    static Reply moreVisitors(Req req, Store store) {
        Line line = line(store, req.str("sid"));
        if (line == null) {
            return Reply.fail(Codes.BAD_FIELD, "该专线不存在");
        }
        List<Integer> visitors = visitors(store, line.uid);
        return Reply.ok("访客", Json.obj("count", visitors.size(),
                "visit", visitPage(store, visitors, Math.max(0, number(req.str("s_index"))))));
    }

    /**
     * getVoice(lng, lat, token, word, cname) -> VoiceBean {code, data{start_city, end_city,
     * transport[], curr_count, sp_count, county[], top_sp_list[], sp_list[]}}: the spoken phrase
     * names the places ("从杭州到上海的专线"; "到上海" starts in cname); the lines between them,
     * as the line lists answer them.
     */
    static Reply voice(Req req, Store store) {
        String word = req.str("word").replace("至", "到");
        int to = word.indexOf('到');
        String start = to > 0 ? place(store, word.substring(0, to)) : "";
        if (start.isEmpty()) {
            start = req.str("cname");
        }
        String end = place(store, to >= 0 ? word.substring(to + 1) : word);
        final String from = start;
        Predicate<Line> filter = line -> (Places.same(line.s_city, from) || Places.same(line.s_county, from))
                && (end.isEmpty() || Places.same(line.e_city, end) || Places.same(line.e_county, end));
        Map<String, Object> data = Lines.pageData(req, store, from, filter, true);
        data.put("start_city", from);
        data.put("end_city", end);
        return Reply.ok("语音搜索", data);
    }

    /** The longest place name (open city, district, or a line's end) said in the text, or "". */
    private static String place(Store store, String text) {
        List<String> names = new ArrayList<>();
        for (Data.Place city : store.data.open_cities) {
            names.add(city.name);
            for (Data.Place county : city.county) {
                names.add(county.name);
            }
        }
        for (Line line : store.lines.values()) {
            names.add(line.e_city);
            names.add(line.e_county);
        }
        String found = "";
        for (String name : names) {
            String key = Places.key(name);
            if (!key.isEmpty() && text.contains(key) && key.length() > Places.key(found).length()) {
                found = name;
            }
        }
        return found;
    }

    private static List<Integer> visitors(Store store, int company) {
        return store.area(State.class).visitors.computeIfAbsent(company, k -> new ArrayList<>());
    }

    private static List<Object> visitPage(Store store, List<Integer> visitors, int offset) {
        List<Object> page = Json.list();
        for (int i = offset; i < Math.min(visitors.size(), offset + VISITS); i++) {
            Account visitor = store.accounts.get(visitors.get(i));
            if (visitor != null) {
                page.add(Json.obj("avator", visitor.avator.isEmpty() ? null : visitor.avator, "phone", visitor.phone));
            }
        }
        return page;
    }

    private static Line line(Store store, String sid) {
        return store.lines.get(number(sid));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
