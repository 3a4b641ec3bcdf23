// Stand-in for the app's server (the real one can't be had): finding lines (issue 9's area).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collecting lines (SearchLineDetailsActivity, CollectionAdapter), the company card with its
 * visitors (SearchLineCompanyActivity) and voice search (SearchLineActivity).
 */
final class Finding {

    static final int COLLECTED = 1800;
    static final int UNCOLLECTED = 1802;
    static final int CANT_COLLECT = 1804;

    /** What users create here: collected line ids per uid, newest last. */
    static final class State {
        final Map<Integer, List<Integer>> collects = new HashMap<>();
    }

    private Finding() {
    }

    static void register(Router r) {
        r.add("/api/user/userInfo/collect", Finding::collect);                  // COLLECT_URL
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
        Line line = null;
        try {
            line = store.lines.get(Integer.parseInt(req.str("g_id")));
        } catch (NumberFormatException e) {
            line = null;
        }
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
}
