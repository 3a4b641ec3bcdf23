// Stand-in for the app's server (the real one can't be had): the address book and the chat friends.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's address book (AddFriends, AddMallActivity, DetailsActivity), adding a found user
 * (SearchLineCompanyActivity's add, AddMall1Activity), and the chat friends
 * (NewsAddFriendsActivity): the book's entries that are users of the app. An entry typed in by
 * hand has f_uid "-1"; one added from a found user carries that user's uid. All need a login.
 */
final class Contacts {

    static final String BY_HAND = "-1";

    static final class Entry {
        int id;
        int owner;
        String f_uid = BY_HAND;
        String name = "";
        String phone = "";
        String ide = "";
        String remark = "";
        /** A path on the server ("" for none). */
        String avator = "";
    }

    /** Every user's book entries by id. */
    static final class State {
        final Map<Integer, Entry> entries = new LinkedHashMap<>();
        int nextId = 1;
    }

    private Contacts() {
    }

    static void register(Router r) {
        r.add("/api/user/addressBook/myAddrBook", Contacts::book);           // MALL_LIST
        r.add("/chat/service/ChatUser/myChatAddrBook", Contacts::friends);   // CHATBOOK_URL
        r.add("/api/user/addressBook/addrUserInfo", Contacts::userInfo);     // ADD_MALL_URSE
        r.add("/api/user/addressBook/addUserToBook", Contacts::save);        // ADD_MALL
        r.add("/api/user/addressBook/addrDetail", Contacts::detail);         // DETAILS_BEAN
        r.add("/api/user/addressBook/delUserFromBook", Contacts::delete);    // DELET_FRIENT
    }

    /**
     * token -> MallBean {code, data[]{id, f_uid, name}}: the whole book, oldest entry first.
     */
    static Reply book(Req req, Store store) {
        return list(req, store, false);
    }

    /**
     * token -> NewsFriendsBean {code, data[]{id, f_uid, name}}: the entries that are users.
     */
    static Reply friends(Req req, Store store) {
        return list(req, store, true);
    }

    private static Reply list(Req req, Store store, boolean usersOnly) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> list = Json.list();
        for (Entry e : store.area(State.class).entries.values()) {
            if (e.owner == me.uid && !(usersOnly && e.f_uid.equals(BY_HAND))) {
                list.add(Json.obj("id", String.valueOf(e.id), "f_uid", e.f_uid, "name", e.name));
            }
        }
        return Reply.ok(usersOnly ? "好友列表" : "通讯录", list);
    }

    /**
     * addr_uid, token -> AddMallUser {code, msg, data{name, phone, ide, avator}}: the user as a
     * new entry would hold them (ide is the user's id, avator the avatar or else the logo).
     */
    static Reply userInfo(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Account user = account(store, req.str("addr_uid"));
        if (user == null) {
            return Reply.fail(Codes.ACCOUNT, "该用户不存在！");
        }
        if (user.uid == me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "不能添加自己为联系人！");
        }
        return Reply.ok("用户信息", Json.obj("name", name(user), "phone", user.phone,
                "ide", String.valueOf(user.uid), "avator", picture(user)));
    }

    /**
     * tag "add" (name, phone, ide, remark, f_uid of a found user or none) or tag "edit" (id of
     * the entry, the same fields) -> {code, msg}. The avatar comes as a file (AddMallActivity's
     * crop) or as the found user's picture path (AddMall1Activity). A name and a phone number are
     * needed; a user is in a book once.
     */
    static Reply save(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State state = store.area(State.class);
        if (req.str("name").isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "请添加好友姓名！");
        }
        if (!Accounts.isPhone(req.str("phone"))) {
            return Reply.fail(Codes.BAD_FIELD, "请输入正确的电话号码！");
        }
        boolean edit = req.str("tag").equals("edit");
        Entry entry;
        if (edit) {
            entry = entry(req.str("id"), me, state);
            if (entry == null) {
                return Reply.fail(Codes.BAD_FIELD, "联系人不存在！");
            }
        } else {
            String fUid = req.has("f_uid") ? req.str("f_uid") : BY_HAND;
            if (!fUid.equals(BY_HAND)) {
                if (account(store, fUid) == null) {
                    return Reply.fail(Codes.ACCOUNT, "该用户不存在！");
                }
                if (entryOf(me.uid, fUid, state) != null) {
                    return Reply.fail(Codes.ACCOUNT, "该用户已在通讯录中！");
                }
            }
            entry = new Entry();
            entry.id = state.nextId++;
            entry.owner = me.uid;
            entry.f_uid = fUid;
            state.entries.put(entry.id, entry);
        }
        entry.name = req.str("name");
        entry.phone = req.str("phone");
        entry.ide = req.str("ide");
        entry.remark = req.str("remark");
        Req.Upload picture = req.file("avator");
        if (picture != null && picture.bytes.length > 0) {
            entry.avator = store.saveUpload(picture);
        } else if (req.has("avator")) {
            entry.avator = req.str("avator");
        }
        return Reply.ok(edit ? "修改成功" : "添加成功");
    }

    /**
     * aid, f_uid, token -> UsreBean {code, data{name, ide, f_uid (a number), avator, phone, remark}}.
     */
    static Reply detail(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Entry e = entry(req.str("aid"), me, store.area(State.class));
        if (e == null) {
            return Reply.fail(Codes.BAD_FIELD, "联系人不存在！");
        }
        return Reply.ok("联系人详情", Json.obj("name", e.name, "ide", e.ide, "f_uid", Integer.parseInt(e.f_uid),
                "avator", e.avator, "phone", e.phone, "remark", e.remark));
    }

    /**
     * addr_book_id, token -> {code, msg}.
     */
    static Reply delete(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State state = store.area(State.class);
        Entry e = entry(req.str("addr_book_id"), me, state);
        if (e == null) {
            return Reply.fail(Codes.BAD_FIELD, "联系人不存在！");
        }
        state.entries.remove(e.id);
        return Reply.ok("删除成功");
    }

    /**
     * The entry of owner's book for the user fUid, or null.
     */
    static Entry entryOf(int owner, String fUid, State state) {
        for (Entry e : state.entries.values()) {
            if (e.owner == owner && e.f_uid.equals(fUid)) {
                return e;
            }
        }
        return null;
    }

    /**
     * How a user is called: the real name, else the phone number.
     */
    static String name(Account user) {
        return user.realname.isEmpty() ? user.phone : user.realname;
    }

    /**
     * A user's picture: the avatar, else the company logo ("" for none).
     */
    static String picture(Account user) {
        return user.avator.isEmpty() ? user.company_logo : user.avator;
    }

    static Account account(Store store, String uid) {
        try {
            return store.accounts.get(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Entry entry(String id, Account me, State state) {
        try {
            Entry e = state.entries.get(Integer.parseInt(id));
            return e != null && e.owner == me.uid ? e : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
