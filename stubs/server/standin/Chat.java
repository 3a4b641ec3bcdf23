// Stand-in for the app's server (the real one can't be had): the chat paths over HTTP.
package standin;

/**
 * The chat's HTTP side. The socket itself is ChatSocket (ws://admin.freight.example:8283): on
 * connecting, the app gets a client id ({"type":"init","client_id":..}) and posts it here with
 * its token, which ties the connection to the user. Replies carry "type", as
 * WebSocketBuilderImp and BaseFragment read them: "bind" when bound, "logined" when the user is
 * online on another device; the app may then take over (logoutLastClient), which sends the
 * other device the forced logout ("close", BaseFragment's dialog) and ends its session.
 */
final class Chat {

    static final String ELSEWHERE = "您的账号已在其他设备登录，是否重新登录？";
    static final String TAKEN_OVER = "您的账号已在其他设备登录，您已被迫下线。如非本人操作，请及时修改密码。";

    private Chat() {
    }

    static void register(Router r) {
        r.add("/chat/service/ChatApp/chatInit", Chat::chatInit);                 // BANGDING
        r.add("/chat/service/ChatApp/logoutLastClient", Chat::logoutLastClient); // JIXUDENGLU
    }

    /**
     * client_id, token, uid -> {code, msg, type "bind" | "logined"}.
     */
    static Reply chatInit(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String uid = String.valueOf(me.uid);
        if (ChatSocket.isOnline(uid)) {
            return Reply.json(Json.obj("code", Codes.OK, "msg", ELSEWHERE, "type", "logined"));
        }
        return Messages.bound(store, uid, bind(req, uid));
    }

    /**
     * client_id, token, uid -> {code, msg, type "bind"}: the user's other connections get the
     * forced logout and their sessions end; this connection is bound.
     */
    static Reply logoutLastClient(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String uid = String.valueOf(me.uid);
        ChatSocket.kick(uid, TAKEN_OVER);
        store.dropSessions(me.uid, req.str("token"));
        return Messages.bound(store, uid, bind(req, uid));
    }

    private static Reply bind(Req req, String uid) {
        if (!ChatSocket.bind(req.str("client_id"), uid)) {
            return Reply.fail(Codes.BAD_FIELD, "聊天连接不存在，请重新连接");
        }
        return Reply.json(Json.obj("code", Codes.OK, "msg", "绑定成功", "type", "bind"));
    }
}
