// Stand-in for the app's server (the real one can't be had): the in-memory store.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What users create through the app, kept in memory: accounts and their sessions, the SMS
 * codes "sent", published lines (seeded with data.json's sample lines), feedback and uploaded
 * files. Handlers run one at a time (StandIn holds a lock), so nothing here is synchronized.
 */
final class Store {

    /** An SMS code "sent" to a phone, with the tag the app sent it for (1, 2 or 3). */
    static final class Sms {
        final String code;
        final String tag;

        Sms(String code, String tag) {
            this.code = code;
            this.tag = tag;
        }
    }

    static final class Feedback {
        final int uid;
        final String msg;
        final String created;

        Feedback(int uid, String msg, String created) {
            this.uid = uid;
            this.msg = msg;
            this.created = created;
        }
    }

    private final SecureRandom random = new SecureRandom();

    Data data;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** token -> uid */
    final Map<String, Integer> sessions = new HashMap<>();
    /** phone -> the last code sent to it */
    final Map<String, Sms> sms = new HashMap<>();
    final Map<Integer, Line> lines = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    /** upload name -> file, served under /uploads/ */
    final Map<String, Req.Upload> uploads = new HashMap<>();
    /** Each area's own state (what its users create), made on first use and dropped by reset(). */
    private final Map<Class<?>, Object> areas = new HashMap<>();
    /**
     * Ids are never reused while the JVM runs, not even after reset(): a chat connection the
     * app left open before a reset must not count as a new user's.
     */
    private int nextUid = 1;
    private int nextSid = 1;

    /**
     * Empties the store and seeds it with the operators' companies and sample lines.
     */
    void reset(Data data) {
        this.data = data;
        accounts.clear();
        sessions.clear();
        sms.clear();
        lines.clear();
        feedback.clear();
        uploads.clear();
        areas.clear();
        for (Account company : data.companies) {
            Account copy = Json.GSON.fromJson(Json.GSON.toJson(company), Account.class);
            accounts.put(copy.uid, copy);
            nextUid = Math.max(nextUid, copy.uid + 1);
        }
        for (Line line : data.lines) {
            Line copy = Json.GSON.fromJson(Json.GSON.toJson(line), Line.class);
            lines.put(copy.sid, copy);
            nextSid = Math.max(nextSid, copy.sid + 1);
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account the token was given to, or null when the token is unknown.
     */
    Account byToken(String token) {
        Integer uid = token == null ? null : sessions.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    Account create(String phone, String pwd, Integer parent) {
        Account account = new Account();
        account.uid = nextUid++;
        account.phone = phone;
        account.parent = parent;
        account.created = now();
        setPassword(account, pwd);
        accounts.put(account.uid, account);
        return account;
    }

    void remove(Account account) {
        dropSessions(account.uid);
        accounts.remove(account.uid);
    }

    List<Account> subAccounts(int uid) {
        List<Account> subs = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.parent != null && account.parent == uid) {
                subs.add(account);
            }
        }
        return subs;
    }

    void setPassword(Account account, String pwd) {
        account.salt = hex(16);
        account.pwd_hash = hash(account.salt, pwd);
    }

    boolean checkPassword(Account account, String pwd) {
        return account.pwd_hash != null && account.pwd_hash.equals(hash(account.salt, pwd));
    }

    /**
     * Starts a session: a new token for the account. A session ends at logout, when the
     * password or the phone changes, or when another device takes over (Chat.logoutLastClient).
     */
    String login(Account account) {
        String token = hex(16);
        sessions.put(token, account.uid);
        return token;
    }

    void dropSessions(int uid) {
        dropSessions(uid, null);
    }

    /**
     * Ends the account's sessions, except the one of keepToken (null: all).
     */
    void dropSessions(int uid, String keepToken) {
        Iterator<Map.Entry<String, Integer>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> session = it.next();
            if (session.getValue() == uid && !session.getKey().equals(keepToken)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- SMS codes

    String sendCode(String phone, String tag) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, tag));
        return code;
    }

    /**
     * True when code is the last one sent to phone for one of the tags; the code is used up.
     */
    boolean takeCode(String phone, String code, String... tags) {
        Sms sent = sms.get(phone);
        if (sent == null || !sent.code.equals(code) || !Arrays.asList(tags).contains(sent.tag)) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    /**
     * The area's state object (a class of the area with a no-argument constructor).
     */
    <T> T area(Class<T> type) {
        return type.cast(areas.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    // ---------------------------------------------------------------- lines

    Line addLine(Line line) {
        line.sid = nextSid++;
        line.created = now();
        lines.put(line.sid, line);
        return line;
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Keeps an uploaded file and returns the path it is served at, relative to the host as the
     * app expects (it prefixes IpAddressConstants.MYIP).
     */
    String saveUpload(Req.Upload upload) {
        String ext = ".jpg";
        if (upload.fileName != null) {
            int dot = upload.fileName.lastIndexOf('.');
            if (dot >= 0 && upload.fileName.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
                ext = upload.fileName.substring(dot).toLowerCase();
            }
        }
        String name = hex(8) + ext;
        uploads.put(name, upload);
        return "/uploads/" + name;
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String hash(String salt, String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
