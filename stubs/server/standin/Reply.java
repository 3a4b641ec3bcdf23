// Stand-in for the app's server (the real one can't be had): one HTTP reply.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a handler answers. The app's replies are {"code":...,"msg":...,"data":...}; ok() and
 * fail() build them. Codes are sent as JSON numbers, the "not logged in" reply's too: the
 * screens show msg for a number other than 200, while a string code is what they report to
 * the server as an error (ErrorMa, ERROR_URL) and show the user nothing.
 */
public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    final List<String> cookies = new ArrayList<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8",
                Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply ok(String msg) {
        return ok(msg, null);
    }

    public static Reply ok(String msg, Object data) {
        Map<String, Object> map = Json.obj("code", Codes.OK, "msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return json(map);
    }

    public static Reply fail(int code, String msg) {
        return json(Json.obj("code", code, "msg", msg));
    }

    public static Reply notLoggedIn() {
        return json(Json.obj("code", Codes.NOT_LOGGED_IN, "msg", "登录已失效，请重新登录"));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply notFound(String path) {
        return new Reply(404, "application/json; charset=utf-8",
                Json.write(Json.obj("code", 404, "msg", "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds a Set-Cookie header, e.g. the session cookie that login hands out.
     */
    public Reply cookie(String name, String value) {
        cookies.add(name + "=" + value + "; Path=/");
        return this;
    }
}
