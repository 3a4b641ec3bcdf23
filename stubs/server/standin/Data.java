// Stand-in for the app's server (the real one can't be had): the operators' data (data.json).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What only the platform's operators create: open cities with their districts, the transport
 * catalogue, rolling messages, news headlines, tender banners, the app version, the
 * sub-account quota, the user agreement, and the companies with their published sample lines
 * (seeded into the store, where publishing through the app adds more).
 * Read from standin/data.json on the class path, else from stubs/server/standin/ under the
 * working directory (the project folder when Maven or the start command runs); the companies and
 * lines of data-finding.json (Hangzhou's) are added to data.json's.
 */
final class Data {

    static final class Version {
        String number = "";
        String code = "";
    }

    static final class Place {
        String id;
        String name;
        List<Place> county = new ArrayList<>();
    }

    static final class Item {
        String id;
        String name;
    }

    static final class News {
        String title;
        String type;
    }

    static final class Bid {
        String id;
        String city;
        String img;
    }

    static final class Agreement {
        String title = "";
        List<String> paragraphs = new ArrayList<>();
    }

    Version version = new Version();
    String sub_account_limit = "0";
    Agreement agreement = new Agreement();
    List<Place> open_cities = new ArrayList<>();
    List<Item> transport = new ArrayList<>();
    List<String> roll_msg = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Bid> bids = new ArrayList<>();
    List<Account> companies = new ArrayList<>();
    List<Line> lines = new ArrayList<>();

    static Data load() throws IOException {
        byte[] bytes = resource("data.json");
        if (bytes == null) {
            throw new IOException("standin/data.json not found");
        }
        Data data = Json.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Data.class);
        Data finding = load("data-finding.json", Data.class);
        data.companies.addAll(finding.companies);
        data.lines.addAll(finding.lines);
        return data;
    }

    /**
     * An area's own data file beside data.json (e.g. data-print.json), read into its class.
     */
    static <T> T load(String name, Class<T> type) throws IOException {
        byte[] bytes = resource(name);
        if (bytes == null) {
            throw new IOException("standin/" + name + " not found");
        }
        return Json.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }

    /**
     * The open city whose name matches (see Places.same), or null.
     */
    Place openCity(String name) {
        for (Place city : open_cities) {
            if (Places.same(city.name, name)) {
                return city;
            }
        }
        return null;
    }

    /**
     * A file of the stand-in's folder (data.json, static/...), or null when there is none.
     */
    static byte[] resource(String name) throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("/standin/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        Path file = Paths.get("stubs", "server", "standin").resolve(name).normalize();
        if (file.startsWith(Paths.get("stubs", "server", "standin")) && Files.isRegularFile(file)) {
            return Files.readAllBytes(file);
        }
        return null;
    }
}
