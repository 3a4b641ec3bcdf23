// Stand-in for the app's server (the real one can't be had): one parsed request.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the handlers see it: the path, the form fields (query string, url-encoded or
 * multipart body) and the uploaded files by field name. A field sent more than once (e.g.
 * "sc_id_arr[]") keeps its first value in form and all of them in values().
 */
public final class Req {

    public final String method;
    public final String path;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final Map<String, List<String>> all = new LinkedHashMap<>();

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * The field's value, trimmed; "" when it wasn't sent.
     */
    public String str(String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    /**
     * Every value sent for the field, in order; empty when it wasn't sent.
     */
    public List<String> values(String name) {
        List<String> values = all.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    void add(String name, String value) {
        form.putIfAbsent(name, value);
        all.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    public boolean has(String name) {
        return !str(name).isEmpty();
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /**
     * A file part of a multipart body.
     */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
