// Stand-in for the app's server (the real one can't be had): a user account.
package standin;

/**
 * A user: a phone number with a password, and the company information the user fills in
 * (profile screen, "完善信息"). Sub-accounts have parent set to the main account's uid.
 * Seeded companies (data.json) have no password and can't log in.
 */
final class Account {

    /** Review states of the submitted company information (PUBLISH_CHECK_URL). */
    static final String AUTH_NONE = "none";
    static final String AUTH_PENDING = "pending";
    static final String AUTH_PASSED = "passed";
    static final String AUTH_FAILED = "failed";

    int uid;
    String phone;
    String pwd_hash;
    String salt;
    Integer parent;

    String realname = "";
    String company_name = "";
    String company_addr = "";
    String business_phone = "";
    String business_tel = "";
    /** Relative paths, the app prefixes IpAddressConstants.MYIP. */
    String avator = "";
    String company_logo = "";
    /** The company's place; lines without their own place are measured from here. */
    Double lng;
    Double lat;

    String auth = AUTH_NONE;
    String auth_cause = "";
    String created = "";
}
