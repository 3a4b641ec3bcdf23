package com.bridalix.kuaishang.message.websocket.builder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.db.ChatDbManger;
import com.bridalix.kuaishang.message.db.HaoYouManger;
import com.bridalix.kuaishang.message.java_gen.HaoYou;
import com.bridalix.kuaishang.message.java_gen.HaoYouDao;
import com.bridalix.kuaishang.message.java_gen.XinXi;
import com.bridalix.kuaishang.utils.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * The app's one chat WebSocket (MainActivity connects it; logout and the forced-logout dialog close
 * it).
 *
 * Wire format. The server sends JSON text frames, each with a "type"; the app sends nothing over
 * the socket (chat messages go out over HTTP, IpAddressConstants.XIAOXI_URL).
 * <ul>
 * <li>{"type":"init","client_id":"7f3a..."}: sent when the connection opens. The app binds the
 * connection to its user: POST IpAddressConstants.BANGDING (chatInit) with token, client_id and uid
 * from login_token. The reply is {"type":"bind"} when bound, or {"type":"logined","msg":"..."} when
 * the user is already online on another client: the app then broadcasts "close" with type
 * "logined", msg and client_id, and BaseFragment's dialog can log the other client out and bind
 * this one (JIXUDENGLU, logoutLastClient, with token, client_id and uid; a reply of the same
 * shape).</li>
 * <li>{"type":"message","msg_id":"..","sender_id":"..","content_type":"text|image|voice",
 * "content":"..","time":"yyyy-MM-dd HH:mm:ss","realname":"..","avator":".."|null}: a chat message
 * to this user. content is the text, or the address of the image or voice file (a path on MYIP or
 * a full URL); realname and avator are the sender's. The app adds one to the unread count of the
 * sender's conversation (HaoYou, created if new) and broadcasts "message" with the whole frame in
 * the extra "message". An open ChatActivity of that sender stores and shows it and reports it seen;
 * otherwise the server keeps it unread and ChatActivity reads it from WEIDUXIAOXI_URL when the
 * conversation is opened.</li>
 * <li>{"type":"revoke","msg_id":"..","sender_id":".."}: the sender took a message back
 * (CX_URL). The stored message is deleted; one never stored was still unread, so the sender's
 * unread count goes down by one.</li>
 * <li>{"type":"system","msg_id":"..","title":"..","time":".."}: a system message, stored as an XinXi
 * with hyId "-1", the title as userContent and userVoiceUrl "1" (unread; SystemFragment writes "0"
 * when it is opened; SystemActivity reads the whole message by msg_id).</li>
 * <li>{"type":"close","msg":".."}: forced logout; broadcasts "close" with type "close" and msg
 * (BaseFragment's dialog). The server closes the connection after it.</li>
 * </ul>
 */
public class WebSocketBuilderImp {
    private static final String TAG = "WebSocketBuilderImp";

    private static WebSocketBuilderImp instance;

    private WebSocketClient client;
    /**
     * Set by getmessage; the login_token prefs and the local broadcasts are reached through it.
     */
    private Context context;

    private WebSocketBuilderImp() {
    }

    public static synchronized WebSocketBuilderImp getInstance() {
        if (instance == null) {
            instance = new WebSocketBuilderImp();
        }
        return instance;
    }

    /**
     * Opens the socket to url; timeout is the connect timeout in milliseconds. A socket opened before
     * is closed first, so the app holds one connection.
     */
    public void connect(String url, int timeout) {
        if (client != null) {
            client.close();
        }
        client = new WebSocketClient(URI.create(url), new Draft_6455(), null, timeout) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "连接成功");
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "连接关闭：" + code + " " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "连接出错", ex);
            }
        };
        client.connect();
    }

    /**
     * Hands the socket the context whose login_token it binds with and through which it stores and
     * broadcasts what arrives.
     */
    public void getmessage(Context context) {
        this.context = context.getApplicationContext();
    }

    public void close() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Runs on the socket's thread for each frame; see the wire format above.
     */
    private void receive(String message) {
        SharedPreferences info = context.getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String token = info.getString("token", "");
        String uid = info.getString("uid", "");
        try {
            JSONObject object = new JSONObject(message);
            String type = object.getString("type");
            if (type.equals("init")) {
                bind(object.getString("client_id"), token, uid);
            } else if (type.equals("message")) {
                addUnread(object, uid);
                Intent intent = new Intent("message");
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (type.equals("revoke")) {
                revoke(object.getString("msg_id"), object.getString("sender_id"), uid);
            } else if (type.equals("system")) {
                XinXi xinXi = new XinXi();
                xinXi.setXxId(object.getString("msg_id"));
                xinXi.setHyId("-1");
                xinXi.setUid(uid);
                xinXi.setUserContent(object.getString("title"));
                xinXi.setTime(object.getString("time"));
                xinXi.setUserVoiceUrl("1");
                new ChatDbManger().insert(xinXi);
            } else if (type.equals("close")) {
                Intent intent = new Intent("close");
                intent.putExtra("type", "close");
                intent.putExtra("msg", object.getString("msg"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds client_id to the logged-in user. When the user is online elsewhere, the "close"
     * broadcast of type "logined" lets BaseFragment ask whether to take over.
     */
    private void bind(final String client_id, String token, String uid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("client_id", client_id);
        params.addBodyParameter("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.BANGDING, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String result = obj.getString("type");
                    if (result.equals("bind")) {
                        Log.i(TAG, "绑定成功");
                    } else if (result.equals("logined")) {
                        Intent intent = new Intent("close");
                        intent.putExtra("type", "logined");
                        intent.putExtra("msg", obj.getString("msg"));
                        intent.putExtra("client_id", client_id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "绑定失败：" + s);
            }
        });
    }

    /**
     * One more unread message in the sender's conversation; the row takes the sender's name and
     * avatar from the message.
     */
    private void addUnread(JSONObject object, String uid) throws JSONException {
        String sender_id = object.getString("sender_id");
        HaoYouManger haoYouManger = new HaoYouManger();
        HaoYou haoYou = haoYouManger.getAbstractDao().queryBuilder()
                .where(HaoYouDao.Properties.HyId.eq(sender_id), HaoYouDao.Properties.Uid.eq(uid)).build().unique();
        if (haoYou == null) {
            haoYou = new HaoYou();
            haoYou.setHyId(sender_id);
            haoYou.setUid(uid);
            haoYou.setCount(0);
        }
        haoYou.setRealname(object.getString("realname"));
        haoYou.setAvator(object.isNull("avator") ? null : object.getString("avator"));
        haoYou.setCount(haoYou.getCount() + 1);
        haoYouManger.getAbstractDao().insertOrReplace(haoYou);
    }

    /**
     * A stored message is deleted. A message not stored was never seen in ChatActivity, so it is
     * still counted as unread in the sender's conversation.
     */
    private void revoke(String msg_id, String sender_id, String uid) {
        ChatDbManger chatDbManger = new ChatDbManger();
        if (chatDbManger.getAbstractDao().load(msg_id) != null) {
            chatDbManger.getAbstractDao().deleteByKey(msg_id);
        } else {
            HaoYouManger haoYouManger = new HaoYouManger();
            HaoYou haoYou = haoYouManger.getAbstractDao().queryBuilder()
                    .where(HaoYouDao.Properties.HyId.eq(sender_id), HaoYouDao.Properties.Uid.eq(uid)).build().unique();
            if (haoYou != null && haoYou.getCount() > 0) {
                haoYou.setCount(haoYou.getCount() - 1);
                haoYouManger.getAbstractDao().update(haoYou);
            }
        }
    }
}
