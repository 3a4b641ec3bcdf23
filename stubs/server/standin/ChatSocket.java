// Stand-in for the app's chat WebSocket server (ws://admin.freight.example:8283; the real one can't be had).
package standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat socket the app's WebSocketBuilderImp connects to. Each connection gets a client id;
 * the HTTP side ties it to a user (bind) and pushes that user's messages through it (send).
 *
 * Frames (JSON text, each with a "type"; the app sends nothing over the socket):
 * <ul>
 * <li>{"type":"init","client_id":".."}: sent here when a connection opens.</li>
 * <li>{"type":"message","msg_id":"..","sender_id":"..","content_type":"text|image|voice",
 * "content":"..","time":"yyyy-MM-dd HH:mm:ss","realname":"..","avator":".."|null}: a chat message,
 * pushed with send(receiverUid, json) by the send path (XIAOXI_URL). content is the text, or the
 * stored file's path on the server (or a full URL); realname/avator are the sender's.</li>
 * <li>{"type":"revoke","msg_id":"..","sender_id":".."}: a message taken back (CX_URL), pushed with
 * send to the receiver.</li>
 * <li>{"type":"system","msg_id":"..","title":"..","time":".."}: a system message (its detail is
 * read from SYSTEM_URL by msg_id), pushed with send.</li>
 * <li>{"type":"close","msg":".."}: forced logout, sent by kick, which then closes the connection.</li>
 * </ul>
 * The HTTP side, as the app reads it:
 * <ul>
 * <li>chatInit (BANGDING) with token, client_id, uid: when isOnline(uid) the user is online on
 * another client, so the reply is {"type":"logined","msg":".."} (the app asks whether to log that
 * client out); otherwise bind(client_id, uid) and the reply {"type":"bind"}.</li>
 * <li>logoutLastClient (JIXUDENGLU) with token, client_id, uid: kick(uid, msg) the other clients,
 * then bind(client_id, uid), reply {"type":"bind"}.</li>
 * </ul>
 */
public final class ChatSocket {

    private static Server server;

    private ChatSocket() {
    }

    /**
     * Listens on the loopback address at port; returns once the port is bound.
     */
    public static synchronized void start(int port) {
        if (server != null) {
            stop();
        }
        server = new Server(port);
        server.setReuseAddr(true);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("chat socket did not start on " + port);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (server.failure != null) {
            Server failed = server;
            server = null;
            throw new IllegalStateException("chat socket could not start on " + port, failed.failure);
        }
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
    }

    /**
     * Ties the open connection clientId to the user uid. False when no such connection is open.
     */
    public static boolean bind(String clientId, String uid) {
        Server s = server;
        if (s == null) {
            return false;
        }
        WebSocket conn = s.clients.get(clientId);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        s.uids.put(clientId, uid);
        return true;
    }

    /**
     * Whether the user uid has a bound connection that is open.
     */
    public static boolean isOnline(String uid) {
        return !connections(uid).isEmpty();
    }

    /**
     * Pushes the frame json to every connection bound to uid; none when the user is offline.
     */
    public static void send(String uid, String json) {
        for (WebSocket conn : connections(uid)) {
            conn.send(json);
        }
    }

    /**
     * Forced logout: sends {"type":"close","msg":msg} to each connection of uid, unbinds it and
     * closes it.
     */
    public static void kick(String uid, String msg) {
        Server s = server;
        if (s == null) {
            return;
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "close");
        frame.addProperty("msg", msg);
        for (WebSocket conn : connections(uid)) {
            s.uids.remove((String) conn.getAttachment());
            conn.send(frame.toString());
            conn.close();
        }
    }

    private static List<WebSocket> connections(String uid) {
        List<WebSocket> list = new ArrayList<>();
        Server s = server;
        if (s == null) {
            return list;
        }
        for (Map.Entry<String, String> entry : s.uids.entrySet()) {
            WebSocket conn = s.clients.get(entry.getKey());
            if (entry.getValue().equals(uid) && conn != null && conn.isOpen()) {
                list.add(conn);
            }
        }
        return list;
    }

    private static final class Server extends WebSocketServer {
        /** client id -> connection, for every open connection. */
        final Map<String, WebSocket> clients = new ConcurrentHashMap<>();
        /** client id -> uid, for the bound ones. */
        final Map<String, String> uids = new ConcurrentHashMap<>();
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Server(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String clientId = UUID.randomUUID().toString().replace("-", "");
            conn.setAttachment(clientId);
            clients.put(clientId, conn);
            JsonObject frame = new JsonObject();
            frame.addProperty("type", "init");
            frame.addProperty("client_id", clientId);
            conn.send(frame.toString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String clientId = conn.getAttachment();
            if (clientId != null) {
                clients.remove(clientId);
                uids.remove(clientId);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // The app sends nothing over the socket.
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed (e.g. the port is taken): start() reports it.
                failure = ex;
                started.countDown();
            } else {
                ex.printStackTrace();
            }
        }
    }
}
