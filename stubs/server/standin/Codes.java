// Stand-in for the app's server (the real one can't be had): the reply codes.
package standin;

/**
 * Reply codes, as the app's screens read them.
 */
public final class Codes {

    /** Success everywhere. */
    public static final int OK = 200;

    /**
     * The token is unknown (never logged in, logged out, or logged in elsewhere). See
     * Reply.notLoggedIn().
     */
    public static final int NOT_LOGGED_IN = 7010;

    /** A field is missing or malformed (phone number, empty text, unknown field name). */
    public static final int BAD_FIELD = 7000;
    /** Wrong SMS code. MyChangePasswordActivity and MyChangePhoneActivity show msg for 7001/7002. */
    public static final int WRONG_CODE = 7001;
    /** The phone number's account state doesn't fit: not registered, or already registered. */
    public static final int ACCOUNT = 7002;
    /** Wrong password at login (LoginActivity shows msg for any code but 200 and 7005). */
    public static final int WRONG_PASSWORD = 7003;
    /** No sub-account slot left. */
    public static final int NO_SLOT = 7004;

    /** PUBLISH_CHECK_URL (HomeFragment): company information not submitted yet. */
    public static final int AUTH_NONE = 1600;
    /** PUBLISH_CHECK_URL: submitted, waiting for review. */
    public static final int AUTH_PENDING = 1601;
    /** PUBLISH_CHECK_URL: review failed; msg holds the cause. */
    public static final int AUTH_FAILED = 1602;
    /** PUBLISH_CHECK_URL: lines can't be published for this city (not an open city). */
    public static final int CITY_CLOSED = 1617;

    private Codes() {
    }
}
