// Stand-in for the app's server (the real one can't be had): the path -> handler registry.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the app's paths to handlers. Each area of the app registers its paths in one class
 * (Accounts, Profile, Home, Lines, ...) through add(); a later area adds a class and one line
 * in StandIn.routes(). Paths are matched without case and without a trailing "/", because
 * IpAddressConstants spells some of them both ways ("/api/pubInfo/..." and "/api/pubinfo/...").
 */
final class Router {

    /** What a path does: read the request, work on the store, answer. */
    interface Route {
        Reply handle(Req req, Store store) throws Exception;
    }

    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    /**
     * Registers a path, given either as the full address from IpAddressConstants or as a path.
     */
    void add(String address, Route route) {
        exact.put(key(address), route);
    }

    /**
     * Registers every path under a prefix, e.g. "/uploads/".
     */
    void addPrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    Route find(String path) {
        Route route = exact.get(key(path));
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    static String key(String address) {
        String path = address;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.toLowerCase();
    }
}
