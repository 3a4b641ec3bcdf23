// Stand-in for the app's server (the real one can't be had): start, stop, and what tests read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's server (IpAddressConstants.MYIP, http://app.freightapp.example):
 * an HTTP server on the loopback address answering the paths the app calls, from an in-memory
 * store (what users create) and data.json (what the operators create). The host names are
 * mapped to 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file), so the app reaches it on port 80.
 * It also starts the chat WebSocket (ChatSocket) on port 8283.
 *
 * Start command: java -cp ... standin.StandIn [port]   (port 80 when none is given)
 * Tests: StandIn.start(port) / StandIn.reset() / StandIn.stop(), and the readers below.
 */
public final class StandIn {

    /** MainActivity connects to ws://admin.freight.example:8283. */
    public static final int CHAT_PORT = 8283;

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;
    private static Router router;

    private StandIn() {
    }

    /**
     * Registers every area's paths. A new area adds its class here.
     */
    private static Router routes() {
        Router r = new Router();
        Home.register(r);
        Lines.register(r);
        Accounts.register(r);
        Profile.register(r);
        Chat.register(r);
        Pictures.register(r);
        Logistics.register(r);
        Payments.register(r);
        Ads.register(r);
        Help.register(r);
        Registry.register(r);
        Print.register(r);
        Services.register(r);
        Jobs.register(r);
        Finding.register(r);
        Contacts.register(r);
        Messages.register(r);
        Publish.register(r);
        return r;
    }

    public static void start(int port) throws IOException {
        synchronized (LOCK) {
            if (server != null) {
                stop();
            }
            store = new Store();
            store.reset(Data.load());
            router = routes();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StandIn::serve);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
            Registry.start(pool, StandIn::serve);
            ChatSocket.start(CHAT_PORT);
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            ChatSocket.stop();
            Registry.stop();
            if (server != null) {
                server.stop(0);
                pool.shutdownNow();
                server = null;
                pool = null;
            }
        }
    }

    /**
     * Forgets everything users created and reloads data.json.
     */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            store.reset(Data.load());
        }
    }

    /**
     * The SMS code last "sent" to the phone (REGISTER_SENDMSG_URL), or null.
     */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            Store.Sms sms = store.sms.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /**
     * A registered user (as RegisterActivity makes one) who has logged in: {token, uid}.
     * Tests use it for the users they need.
     */
    public static String[] user(String phone, String pwd) {
        synchronized (LOCK) {
            Account account = store.create(phone, pwd, null);
            return new String[]{store.login(account), String.valueOf(account.uid)};
        }
    }

    /**
     * The feedback texts received (RECODEFEEDBACK), oldest first.
     */
    public static List<String> feedback() {
        synchronized (LOCK) {
            List<String> texts = new ArrayList<>();
            for (Store.Feedback f : store.feedback) {
                texts.add(f.msg);
            }
            return texts;
        }
    }

    /**
     * The operators' review of the company information a user submitted ("完善信息"):
     * passed, or failed with a cause that the app shows.
     */
    public static void approve(String phone) {
        review(phone, Account.AUTH_PASSED, "");
    }

    public static void reject(String phone, String cause) {
        review(phone, Account.AUTH_FAILED, cause);
    }

    /**
     * The operators' review of the lines a user published or edited (they wait until then):
     * passed, or failed with a cause that the app shows.
     */
    public static void approveLines(String phone) {
        reviewLines(phone, 1, "");
    }

    public static void rejectLines(String phone, String cause) {
        reviewLines(phone, 2, cause);
    }

    private static void reviewLines(String phone, int checks, String cause) {
        synchronized (LOCK) {
            Account account = store.byPhone(phone);
            for (Line line : store.lines.values()) {
                if (line.uid == account.uid && line.checks == 0) {
                    line.checks = checks;
                    line.cause = cause;
                }
            }
        }
    }

    /** The user has submitted the company information, which waits for the review. */
    public static void submitted(String phone) {
        review(phone, Account.AUTH_PENDING, "");
    }

    private static void review(String phone, String state, String cause) {
        synchronized (LOCK) {
            Account account = store.byPhone(phone);
            if (account == null) {
                throw new IllegalArgumentException("no account for " + phone);
            }
            account.auth = state;
            account.auth_cause = cause;
        }
    }

    /**
     * Runs an area's action on the store outside a request (what only the platform does, e.g.
     * Print.advance), under the same lock as the requests.
     */
    static <T> T withStore(java.util.function.Function<Store, T> action) {
        synchronized (LOCK) {
            return action.apply(store);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Req req = Form.parse(exchange, path);
            synchronized (LOCK) {
                Router.Route route = router.find(path);
                reply = route == null ? Reply.notFound(path) : route.handle(req, store);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "stand-in error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port + " (chat on " + CHAT_PORT + ")");
    }
}
