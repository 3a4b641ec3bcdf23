// Stand-in for the company registry service (api.qianzhan.com, which can't be had).
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GongShangActivity asks https://api.qianzhan.com for a token (GetToken) and then for a
 * company's registration record (OrgCompanyDetail). This answers both, over HTTPS on port 443,
 * for the companies of data-registry.json. The key is the self-signed one the build makes
 * (.build/android.sh, target/standin-tls.p12), which the test JVM trusts through
 * javax.net.ssl.trustStore; without it the registry is not served. Replies are
 * {status, message, result}, with no "result" when status isn't "200".
 */
final class Registry {

    static final int PORT = 443;

    static final class RegistryData {
        List<Map<String, Object>> companies = new ArrayList<>();
    }

    static final class State {
        final RegistryData data;
        final Set<String> tokens = new HashSet<>();

        State() {
            try {
                data = Data.load("data-registry.json", RegistryData.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static HttpsServer server;

    private Registry() {
    }

    static void register(Router r) {
        r.add("/OpenPlatformService/GetToken", Registry::token);             // GongShangActivity
        r.add("/OpenPlatformService/OrgCompanyDetail", Registry::detail);    // GongShangActivity
    }

    /** Serves the router (handler) over HTTPS as well, when the key store is there. */
    static void start(Executor pool, HttpHandler handler) throws IOException {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null || !Files.isRegularFile(Paths.get(file))) {
            System.out.println("[stand-in] no key store (javax.net.ssl.trustStore): the registry is not served");
            return;
        }
        char[] pwd = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = Files.newInputStream(Path.of(file))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, pwd);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pwd);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now: once Robolectric has put Conscrypt first among the
            // providers (per test), their set-up fails; SSLContext.getInstance then picks Conscrypt.
            tls.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", handler);
        server.setExecutor(pool);
        server.start();
    }

    static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** appkey, seckey -> {status "200", result{token}}. */
    static Reply token(Req req, Store store) {
        if (!req.has("appkey") || !req.has("seckey")) {
            return answer("401", "appkey或seckey不能为空", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.area(State.class).tokens.add(token);
        return answer("200", "成功", Json.obj("token", token, "expiresIn", "7200"));
    }

    /** token, companyName -> {status "200", result: the company's record}, else "401"/"404" with a message. */
    static Reply detail(Req req, Store store) {
        State s = store.area(State.class);
        if (!s.tokens.contains(req.str("token"))) {
            return answer("401", "token无效或已过期", null);
        }
        for (Map<String, Object> company : s.data.companies) {
            if (req.has("companyName") && req.str("companyName").equals(company.get("companyName"))) {
                return answer("200", "成功", company);
            }
        }
        return answer("404", "未查询到该企业的工商信息", null);
    }

    private static Reply answer(String status, String message, Object result) {
        return Reply.json(Json.obj("status", status, "message", message, "result", result));
    }
}
