// Stand-in for the app's server (the real one can't be had): charity help (爱心援助).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * LoveActivity (intro, conditions, may the user ask for help), InformationActivity (a request),
 * HelpActivity (the requests) and AssistanceActivity (one request, a donation). The intro, the
 * conditions and the operators' published requests come from data-help.json; the requests users
 * post are kept in the area's state. A user may ask for help once the company information has
 * passed review. Donations are payments: no payment is made here, so they are refused unpaid.
 */
final class Help {

    static final class Entry {
        int lh_id;
        int uid;
        String content;
        String created;
    }

    static final class HelpData {
        String intro = "";
        String issue_condition = "";
        List<Entry> entries = new ArrayList<>();
    }

    static final class State {
        final HelpData data;
        /** Newest first: the users' requests, then the operators'. */
        final List<Entry> entries = new ArrayList<>();

        State() {
            try {
                data = Data.load("data-help.json", HelpData.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entries.addAll(data.entries);
        }
    }

    private Help() {
    }

    static void register(Router r) {
        r.add("/api/pubInfo/liebeHelp/liebeHelp", Help::intro);             // LOVE_URL
        r.add("/api/pubInfo/liebeHelp/checkUserAuth", Help::check);          // TESTING
        r.add("/api/pubInfo/liebeHelp/addLiebeHelp", Help::add);             // INFORMATION
        r.add("/api/pubInfo/liebeHelp/liebeHelpList", Help::list);           // ALLHELP_URL
        r.add("/api/pubInfo/liebeHelp/liebeHelpDetail", Help::detail);       // SINGLE
        r.add("/api/pubInfo/liebeHelp/doLiebeHelp", Help::donate);           // JUANQIAN
    }

    /** LoveBean {code, data{intro, issue_condition}}. */
    static Reply intro(Req req, Store store) {
        HelpData d = store.area(State.class).data;
        return Reply.ok("爱心援助", Json.obj("intro", d.intro, "issue_condition", d.issue_condition));
    }

    /** TestingBean {code, msg, data{avator, company_name, phone, realname}}: the applicant, when allowed. */
    static Reply check(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        if (!Account.AUTH_PASSED.equals(me.auth)) {
            return Reply.fail(Codes.AUTH_NONE, "企业信息通过审核后才能发布求助！");
        }
        return Reply.ok("可以发布", Json.obj("avator", picture(me), "company_name", me.company_name,
                "phone", me.phone, "realname", me.realname));
    }

    /** content, token -> {code, msg}. */
    static Reply add(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null || !Account.AUTH_PASSED.equals(me.auth)) {
            return check(req, store);
        }
        if (!req.has("content")) {
            return Reply.fail(Codes.BAD_FIELD, "请填写求助内容！");
        }
        State s = store.area(State.class);
        Entry e = new Entry();
        for (Entry old : s.entries) {
            e.lh_id = Math.max(e.lh_id, old.lh_id);
        }
        e.lh_id++;
        e.uid = me.uid;
        e.content = req.str("content");
        e.created = Store.now();
        s.entries.add(0, e);
        return Reply.ok("提交成功");
    }

    /** getAllhelpUrl(tag, token) -> AllHelpBean {code, data[]{lh_id, avator, company_name, realname, content, created}}; tag "all", else the user's own. */
    static Reply list(Req req, Store store) {
        Account me = Accounts.user(req, store);
        boolean all = "all".equals(req.str("tag"));
        if (!all && me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> list = Json.list();
        for (Entry e : store.area(State.class).entries) {
            if (store.accounts.containsKey(e.uid) && (all || e.uid == me.uid)) {
                list.add(view(store, e));
            }
        }
        return Reply.ok("援助列表", list);
    }

    /** getSingleUrl(lh_id, token) -> SingleHelpBean {code, msg, data{avator, company_name, realname, phone, content, created}}. */
    static Reply detail(Req req, Store store) {
        Entry e = entry(req, store);
        if (e == null) {
            return Reply.fail(Codes.BAD_FIELD, "该求助不存在！");
        }
        Map<String, Object> data = view(store, e);
        data.put("phone", store.accounts.get(e.uid).phone);
        return Reply.ok("援助详情", data);
    }

    /** getJuanQianUrl(lh_id, token, money) -> {code, msg}: checked, then refused unpaid. */
    static Reply donate(Req req, Store store) {
        if (Accounts.user(req, store) == null) {
            return Reply.notLoggedIn();
        }
        if (entry(req, store) == null) {
            return Reply.fail(Codes.BAD_FIELD, "该求助不存在！");
        }
        try {
            if (new BigDecimal(req.str("money")).signum() <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return Reply.fail(Codes.BAD_FIELD, "请输入正确的捐助金额！");
        }
        return Reply.fail(Payments.UNPAID, "支付未完成，捐助未成功！");
    }

    private static Entry entry(Req req, Store store) {
        for (Entry e : store.area(State.class).entries) {
            if (String.valueOf(e.lh_id).equals(req.str("lh_id")) && store.accounts.containsKey(e.uid)) {
                return e;
            }
        }
        return null;
    }

    private static Map<String, Object> view(Store store, Entry e) {
        Account a = store.accounts.get(e.uid);
        return Json.obj("lh_id", String.valueOf(e.lh_id), "avator", picture(a),
                "company_name", a.company_name, "realname", a.realname, "content", e.content, "created", e.created);
    }

    /** The avatar's path, or null (left out) when there is none: the app then shows its default. */
    private static String picture(Account a) {
        return a.avator == null || a.avator.isEmpty() ? null : a.avator;
    }
}
