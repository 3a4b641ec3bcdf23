// Stand-in for the app's server (the real one can't be had): uploaded and operator pictures.
package standin;

import java.io.IOException;

/**
 * Serves the pictures the app loads with MYIP + path: /uploads/... (files users uploaded,
 * kept by the store) and /static/... (the operators' pictures: the files in
 * stubs/server/standin/static/, named by data.json).
 */
final class Pictures {

    private Pictures() {
    }

    static void register(Router r) {
        r.addPrefix("/uploads/", Pictures::upload);
        r.addPrefix("/static/", Pictures::operatorFile);
    }

    static Reply upload(Req req, Store store) {
        String name = req.path.substring("/uploads/".length());
        Req.Upload file = store.uploads.get(name);
        if (file == null) {
            return Reply.notFound(req.path);
        }
        return Reply.bytes(type(name), file.bytes);
    }

    static Reply operatorFile(Req req, Store store) throws IOException {
        String name = req.path.substring("/static/".length());
        byte[] bytes = name.matches("[A-Za-z0-9_.-]+") ? Data.resource("static/" + name) : null;
        if (bytes == null) {
            return Reply.notFound(req.path);
        }
        return Reply.bytes(type(name), bytes);
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
