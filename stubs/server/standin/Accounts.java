// Stand-in for the app's server (the real one can't be had): accounts, sessions and sub-accounts.
package standin;

import java.util.List;

/**
 * Register (RegisterActivity), log in and out (LoginActivity, MineFragment), reset the password
 * (MyChangePasswordActivity), change the phone (MyChangePhoneActivity) and sub-accounts
 * (RelationActivity, BindingActivity).
 *
 * SMS codes (REGISTER_SENDMSG_URL) are kept by the store, not sent; StandIn.smsCode(phone)
 * reads the last one, and the start command prints it. The tag says what the code is for:
 * "1" a number that is not registered yet (register, new phone), "2" a registered number
 * (forgotten password), "3" the logged-in user's own number (sub-account binding, password
 * change; the token is needed).
 */
final class Accounts {

    private Accounts() {
    }

    static void register(Router r) {
        r.add("/api/user/account/sendSms", Accounts::sendSms);                  // REGISTER_SENDMSG_URL
        r.add("/api/user/register/submitReg", Accounts::submitReg);             // REGISTER_URL
        r.add("/api/user/login/index", Accounts::login);                        // LOGIN_URL
        r.add("/api/user/logout/index", Accounts::logout);                      // EXIT_URL
        r.add("/api/user/account/resetPwd", Accounts::resetPwd);                // CHANGEPWD_URL
        r.add("/api/user/account/changeAccount", Accounts::changeAccount);      // REPLACE_URL
        r.add("/api/user/account/subAccountList", Accounts::subAccountList);    // GUANLIAN
        r.add("/api/user/account/checkSubAccount", Accounts::checkSubAccount);  // TESTING_URL
        r.add("/api/user/account/bindSubAccount", Accounts::bindSubAccount);    // BINDING
        r.add("/api/user/account/unbindSubAccount", Accounts::unbindSubAccount); // RELIEVE_URL
    }

    /**
     * The account of the request's token, or null (the handler then answers Reply.notLoggedIn()).
     */
    static Account user(Req req, Store store) {
        return store.byToken(req.str("token"));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * getSSM(phone, tag, token) -> {code, msg}.
     */
    static Reply sendSms(Req req, Store store) {
        String phone = req.str("phone");
        String tag = req.str("tag");
        if (!isPhone(phone)) {
            return Reply.fail(Codes.BAD_FIELD, "手机号格式有误！");
        }
        Account owner = store.byPhone(phone);
        switch (tag) {
            case "1":
                if (owner != null) {
                    return Reply.fail(Codes.ACCOUNT, "该手机号已注册！");
                }
                break;
            case "2":
                if (owner == null) {
                    return Reply.fail(Codes.ACCOUNT, "该手机号未注册！");
                }
                break;
            case "3":
                Account me = user(req, store);
                if (me == null) {
                    return Reply.notLoggedIn();
                }
                if (!phone.equals(me.phone)) {
                    return Reply.fail(Codes.ACCOUNT, "请使用本账号的手机号接收验证码！");
                }
                break;
            default:
                return Reply.fail(Codes.BAD_FIELD, "未知的验证码类型！");
        }
        String code = store.sendCode(phone, tag);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return Reply.ok("验证码已发送");
    }

    /**
     * phone, pwd, code -> {code, msg}.
     */
    static Reply submitReg(Req req, Store store) {
        String phone = req.str("phone");
        String pwd = req.str("pwd");
        if (!isPhone(phone)) {
            return Reply.fail(Codes.BAD_FIELD, "手机号格式有误！");
        }
        if (pwd.length() < 6) {
            return Reply.fail(Codes.BAD_FIELD, "密码不能小于6位数！");
        }
        if (store.byPhone(phone) != null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号已注册！");
        }
        if (!store.takeCode(phone, req.str("code"), "1")) {
            return Reply.fail(Codes.WRONG_CODE, "验证码错误！");
        }
        store.create(phone, pwd, null);
        return Reply.ok("注册成功");
    }

    /**
     * phone, pwd -> {code, msg, data{uid, phone, token, version_number, version_code}} and a
     * session cookie. When the user is still online on another device, the app hears of it when
     * its chat socket binds (Chat.chatInit).
     */
    static Reply login(Req req, Store store) {
        Account account = store.byPhone(req.str("phone"));
        if (account == null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号未注册！");
        }
        if (!store.checkPassword(account, req.str("pwd"))) {
            return Reply.fail(Codes.WRONG_PASSWORD, "密码错误，请重新输入！");
        }
        String token = store.login(account);
        Data.Version version = store.data.version;
        return Reply.ok("登录成功", Json.obj(
                "uid", String.valueOf(account.uid),
                "phone", account.phone,
                "token", token,
                "version_number", version.number,
                "version_code", version.code)).cookie("ks_session", token);
    }

    /**
     * exit(uid, token) -> {code, msg}. Ending a session that is already gone is fine too.
     */
    static Reply logout(Req req, Store store) {
        store.sessions.remove(req.str("token"));
        return Reply.ok("退出成功");
    }

    /**
     * phone, pwd, code (and tag "2"/"3" when sent) -> {code, msg}. The account's session ends.
     */
    static Reply resetPwd(Req req, Store store) {
        Account account = store.byPhone(req.str("phone"));
        if (account == null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号未注册！");
        }
        String pwd = req.str("pwd");
        if (pwd.length() < 6) {
            return Reply.fail(Codes.BAD_FIELD, "密码不能小于6位数！");
        }
        String[] tags = req.has("tag") ? new String[]{req.str("tag")} : new String[]{"2", "3"};
        if (!store.takeCode(account.phone, req.str("code"), tags)) {
            return Reply.fail(Codes.WRONG_CODE, "验证码错误！");
        }
        store.setPassword(account, pwd);
        store.dropSessions(account.uid);
        return Reply.ok("密码修改成功");
    }

    /**
     * getReplace(new_phone, pwd, code, token) -> {code, msg}: the account moves to the new number
     * (its code sent with tag "1") with the new password; the session ends.
     */
    static Reply changeAccount(Req req, Store store) {
        Account me = user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String phone = req.str("new_phone");
        String pwd = req.str("pwd");
        if (!isPhone(phone)) {
            return Reply.fail(Codes.BAD_FIELD, "手机号格式有误！");
        }
        if (store.byPhone(phone) != null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号已注册！");
        }
        if (pwd.length() < 6) {
            return Reply.fail(Codes.BAD_FIELD, "密码不能小于6位数！");
        }
        if (!store.takeCode(phone, req.str("code"), "1")) {
            return Reply.fail(Codes.WRONG_CODE, "验证码错误！");
        }
        me.phone = phone;
        store.setPassword(me, pwd);
        store.dropSessions(me.uid);
        return Reply.ok("更换成功");
    }

    /**
     * getMyCollectPanel(token) -> RelationBean {code, data{sub_list[]{id, phone}, sub_used, sub_count}}.
     */
    static Reply subAccountList(Req req, Store store) {
        Account me = user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Object> list = Json.list();
        List<Account> subs = store.subAccounts(me.uid);
        for (Account sub : subs) {
            list.add(Json.obj("id", String.valueOf(sub.uid), "phone", sub.phone));
        }
        return Reply.ok("关联账号", Json.obj(
                "sub_list", list,
                "sub_used", subs.size(),
                "sub_count", store.data.sub_account_limit));
    }

    /**
     * getTesting(sub_phone, token) -> {code, msg}: is the number free to become a sub-account.
     */
    static Reply checkSubAccount(Req req, Store store) {
        Account me = user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String phone = req.str("sub_phone");
        if (!isPhone(phone)) {
            return Reply.fail(Codes.BAD_FIELD, "请输入正确的手机号码");
        }
        if (store.byPhone(phone) != null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号已注册，不能关联！");
        }
        return Reply.ok("检测帐号可用！");
    }

    /**
     * getBinding(sub_phone, pwd, code, token) -> {code, msg}: a sub-account that logs in with
     * sub_phone and pwd; the code is the one sent to the user's own number (tag "3").
     */
    static Reply bindSubAccount(Req req, Store store) {
        Account me = user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String phone = req.str("sub_phone");
        String pwd = req.str("pwd");
        if (store.subAccounts(me.uid).size() >= limit(store)) {
            return Reply.fail(Codes.NO_SLOT, "关联账号数量已达上限！");
        }
        if (!isPhone(phone)) {
            return Reply.fail(Codes.BAD_FIELD, "请输入正确的手机号码");
        }
        if (store.byPhone(phone) != null) {
            return Reply.fail(Codes.ACCOUNT, "该手机号已注册，不能关联！");
        }
        if (pwd.length() < 6) {
            return Reply.fail(Codes.BAD_FIELD, "密码不能小于6位数！");
        }
        if (!store.takeCode(me.phone, req.str("code"), "3")) {
            return Reply.fail(Codes.WRONG_CODE, "验证码错误！");
        }
        store.create(phone, pwd, me.uid);
        return Reply.ok("绑定成功");
    }

    /**
     * getRelieve(sub_id, token) -> {code, msg}: the sub-account is removed.
     */
    static Reply unbindSubAccount(Req req, Store store) {
        Account me = user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Account sub = null;
        try {
            sub = store.accounts.get(Integer.parseInt(req.str("sub_id")));
        } catch (NumberFormatException e) {
            sub = null;
        }
        if (sub == null || sub.parent == null || sub.parent != me.uid) {
            return Reply.fail(Codes.ACCOUNT, "关联账号不存在！");
        }
        store.remove(sub);
        return Reply.ok("解除绑定成功");
    }

    private static int limit(Store store) {
        try {
            return Integer.parseInt(store.data.sub_account_limit);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
