// Stand-in for the app's server (the real one can't be had): chat messages and system messages.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat's messages over HTTP (ChatActivity, SystemActivity) and what goes out over the chat
 * socket (ChatSocket, frames as its top comment gives them): a message sent is stored and pushed
 * to the receiver as a "message" frame, and stays unread until the receiver reports it seen
 * (responseAction); a recalled one is pushed as "revoke". The operators' system messages
 * (data-chat.json) go out as "system" frames. Whatever could not be pushed because the receiver
 * was offline goes out when the receiver's socket binds (Chat, through bound()).
 */
final class Messages {

    static final class Msg {
        String id;
        int from;
        int to;
        String type;
        /** The text, or the stored file's path. */
        String content;
        String time;
        boolean read;
        boolean revoked;
        boolean pushed;
        /** Users who deleted the message from their own record. */
        final Set<Integer> deletedBy = new HashSet<>();
    }

    /** A system message of the operators (data-chat.json). */
    static final class Notice {
        String id;
        String title;
        String content;
        String time;
    }

    static final class Notices {
        List<Notice> system = new ArrayList<>();
    }

    static final class State {
        final Map<String, Msg> messages = new LinkedHashMap<>();
        /** "uid/notice id" of every system message pushed. */
        final Set<String> noticesPushed = new HashSet<>();
        final Notices notices;
        int nextId = 1;

        State() {
            try {
                notices = Data.load("data-chat.json", Notices.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Messages() {
    }

    static void register(Router r) {
        r.add("/chat/service/Message/sendMsg", Messages::send);                 // XIAOXI_URL
        r.add("/chat/service/Message/responseAction", Messages::seen);          // FANKUI_URL
        r.add("/chat/service/Message/getUnreadData", Messages::unread);         // WEIDUXIAOXI_URL
        r.add("/chat/service/ChatUser/delChatRecode", Messages::delete);        // SC_URL
        r.add("/chat/service/ChatUser/revocationMsg", Messages::revoke);        // CX_URL
        r.add("/chat/service/Message/sysMsgDetail", Messages::notice);          // SYSTEM_URL
    }

    /**
     * token, reciver_uid, content_type (text, image or voice), send_data (the text, or the file),
     * tag -> ChatBean {code, msg, data{tag (echoed), msg_id}}.
     */
    static Reply send(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Account to = Contacts.account(store, req.str("reciver_uid"));
        if (to == null) {
            return Reply.fail(Codes.ACCOUNT, "对方不存在！");
        }
        String type = req.str("content_type");
        String content;
        if (type.equals("text")) {
            content = req.str("send_data");
        } else if (type.equals("image") || type.equals("voice")) {
            Req.Upload file = req.file("send_data");
            content = file == null || file.bytes.length == 0 ? "" : store.saveUpload(file);
        } else {
            return Reply.fail(Codes.BAD_FIELD, "未知的消息类型！");
        }
        if (content.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "消息内容不能为空！");
        }
        State state = store.area(State.class);
        Msg msg = new Msg();
        msg.id = "m" + state.nextId++;
        msg.from = me.uid;
        msg.to = to.uid;
        msg.type = type;
        msg.content = content;
        msg.time = Store.now();
        state.messages.put(msg.id, msg);
        push(store, msg);
        return Reply.ok("发送成功", Json.obj("tag", req.str("tag"), "msg_id", msg.id));
    }

    /**
     * token, send_uid -> {code, msg}: the messages from send_uid to the user were seen.
     */
    static Reply seen(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        for (Msg m : store.area(State.class).messages.values()) {
            if (m.to == me.uid && String.valueOf(m.from).equals(req.str("send_uid"))) {
                m.read = true;
            }
        }
        return Reply.ok("已读");
    }

    /**
     * token, send_msg_uid -> WeiDuBean {code, data[]{msg_id, content_type, content, time}}: the
     * messages from send_msg_uid the user has not seen, oldest first.
     */
    static Reply unread(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> list = Json.list();
        for (Msg m : store.area(State.class).messages.values()) {
            if (m.to == me.uid && String.valueOf(m.from).equals(req.str("send_msg_uid")) && !m.read && !m.revoked
                    && !m.deletedBy.contains(me.uid)) {
                list.add(Json.obj("msg_id", m.id, "content_type", m.type, "content", m.content, "time", m.time));
            }
        }
        return Reply.ok("未读消息", list);
    }

    /**
     * user_msg_id, token -> {code, msg}: the message leaves the user's own record.
     */
    static Reply delete(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Msg m = store.area(State.class).messages.get(req.str("user_msg_id"));
        if (m == null || (m.from != me.uid && m.to != me.uid)) {
            return Reply.fail(Codes.BAD_FIELD, "消息不存在！");
        }
        m.deletedBy.add(me.uid);
        return Reply.ok("删除成功");
    }

    /**
     * msg_id, token -> {code, msg}: the sender takes the message back; the receiver is told.
     */
    static Reply revoke(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Msg m = store.area(State.class).messages.get(req.str("msg_id"));
        if (m == null || m.from != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "只能撤回自己发送的消息！");
        }
        m.revoked = true;
        ChatSocket.send(String.valueOf(m.to), Json.write(Json.obj("type", "revoke", "msg_id", m.id,
                "sender_id", String.valueOf(m.from))));
        return Reply.ok("撤回成功");
    }

    /**
     * msg_id, token -> SystemBean {code, data{title, time, content}}.
     */
    static Reply notice(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        for (Notice n : store.area(State.class).notices.system) {
            if (n.id.equals(req.str("msg_id"))) {
                return Reply.ok("系统消息", Json.obj("title", n.title, "time", n.time, "content", n.content));
            }
        }
        return Reply.fail(Codes.BAD_FIELD, "消息不存在！");
    }

    /**
     * The user's socket was bound: what waits for the user goes out now. Returns the bind reply.
     */
    static Reply bound(Store store, String uid, Reply reply) {
        if (!ChatSocket.isOnline(uid)) {
            return reply;
        }
        State state = store.area(State.class);
        for (Msg m : state.messages.values()) {
            if (String.valueOf(m.to).equals(uid) && !m.pushed && !m.revoked) {
                push(store, m);
            }
        }
        for (Notice n : state.notices.system) {
            if (state.noticesPushed.add(uid + "/" + n.id)) {
                ChatSocket.send(uid, Json.write(Json.obj("type", "system", "msg_id", n.id, "title", n.title,
                        "time", n.time)));
            }
        }
        return reply;
    }

    /**
     * Pushes the message to its receiver when online. The sender is named as the receiver's
     * book names them, else by their own name.
     */
    private static void push(Store store, Msg m) {
        String to = String.valueOf(m.to);
        if (!ChatSocket.isOnline(to)) {
            return;
        }
        Account from = store.accounts.get(m.from);
        Contacts.Entry entry = Contacts.entryOf(m.to, String.valueOf(m.from), store.area(Contacts.State.class));
        String picture = Contacts.picture(from);
        ChatSocket.send(to, Json.write(Json.obj("type", "message", "msg_id", m.id, "sender_id", String.valueOf(m.from),
                "content_type", m.type, "content", m.content, "time", m.time,
                "realname", entry != null ? entry.name : Contacts.name(from),
                "avator", picture.isEmpty() ? null : picture)));
        m.pushed = true;
    }
}
