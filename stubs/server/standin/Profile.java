// Stand-in for the app's server (the real one can't be had): profile and company information.
package standin;

/**
 * The user's profile (MineFragment, MyDataActivity), the company information submitted for
 * review (PublishLinesActivity, "完善信息") and the publish check (HomeFragment's 专线发布),
 * which need a login; and feedback (MyAboutUsUserFeedBackActivity), which doesn't.
 */
final class Profile {

    private Profile() {
    }

    static void register(Router r) {
        r.add("/api/user/userInfo/myData", Profile::myData);               // MYDATA_URL
        r.add("/api/user/userInfo/myDetailData", Profile::myDetailData);   // MINEWO_URL
        r.add("/api/user/userInfo/editMyData", Profile::editMyData);       // XIUGAIDATA_URL
        r.add("/api/user/UserAuth/userAuthData", Profile::userAuthData);   // CHONGXIN_URL
        r.add("/api/user/userAuth/spAuthData", Profile::spAuthData);       // RECOGNIZED_URL
        r.add("/api/user/userAuth/checkAuth", Profile::checkAuth);         // PUBLISH_CHECK_URL
        r.add("/api/pubInfo/feedBack/recodeFeedBack", Profile::feedback);  // RECODEFEEDBACK, ERROR_URL
    }

    /**
     * getMyData(token) -> MyData {code, data: the avatar's path, "" when none}.
     */
    static Reply myData(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        return Reply.ok("我的信息", me.avator);
    }

    /**
     * getMyCollectPanel(token) -> MineWoBean {code, data{avator, realname, company_name,
     * company_addr, company_logo, business_phone, business_tel}}.
     */
    static Reply myDetailData(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        return Reply.ok("我的资料", Json.obj(
                "avator", me.avator,
                "realname", me.realname,
                "company_name", me.company_name,
                "company_addr", me.company_addr,
                "company_logo", me.company_logo,
                "business_phone", me.business_phone,
                "business_tel", me.business_tel));
    }

    /**
     * getXiuDataUrl(data, token, tag) -> {code, msg}: tag cp_tel, cp_phone or cp_addr with the
     * text in data; or (multipart) tag avator or cp_logo with the picture file in data.
     */
    static Reply editMyData(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        String tag = req.str("tag");
        if (tag.equals("avator") || tag.equals("cp_logo")) {
            Req.Upload picture = req.file("data");
            if (picture == null || picture.bytes.length == 0) {
                return Reply.fail(Codes.BAD_FIELD, "请选择图片！");
            }
            String path = store.saveUpload(picture);
            if (tag.equals("avator")) {
                me.avator = path;
            } else {
                me.company_logo = path;
            }
            return Reply.ok("修改成功", path);
        }
        String text = req.str("data");
        if (text.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "内容不能为空！");
        }
        switch (tag) {
            case "cp_tel":
                me.business_tel = text;
                break;
            case "cp_phone":
                me.business_phone = text;
                break;
            case "cp_addr":
                me.company_addr = text;
                break;
            default:
                return Reply.fail(Codes.BAD_FIELD, "未知的资料项！");
        }
        return Reply.ok("修改成功");
    }

    /**
     * getChongxin_URL(token) -> ShenheBean {code, data{cp_name, realname, cp_tel, cp_phone,
     * cp_addr, avator, cp_logo}}: the company information on file, to correct and resubmit.
     */
    static Reply userAuthData(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        return Reply.ok("认证信息", Json.obj(
                "cp_name", me.company_name,
                "realname", me.realname,
                "cp_tel", me.business_tel,
                "cp_phone", me.business_phone,
                "cp_addr", me.company_addr,
                "avator", me.avator,
                "cp_logo", me.company_logo));
    }

    /**
     * Multipart cp_name, realname, cp_tel, cp_phone, cp_addr, token, uid, avator, cp_logo, tag
     * -> {code, msg}. Each picture is a file, or the address of the one on file (a resubmission
     * that keeps it). The information waits for the operators' review (StandIn.approve/reject).
     */
    static Reply spAuthData(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        if (!req.has("cp_name") || !req.has("realname") || !req.has("cp_tel") || !req.has("cp_phone") || !req.has("cp_addr")) {
            return Reply.fail(Codes.BAD_FIELD, "请填写完整的公司信息！");
        }
        String avator = picture(req, store, "avator");
        if (avator.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "请上传头像！");
        }
        String logo = picture(req, store, "cp_logo");
        if (logo.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "请上传公司门头！");
        }
        me.company_name = req.str("cp_name");
        me.realname = req.str("realname");
        me.business_tel = req.str("cp_tel");
        me.business_phone = req.str("cp_phone");
        me.company_addr = req.str("cp_addr");
        me.avator = avator;
        me.company_logo = logo;
        me.auth = Account.AUTH_PENDING;
        me.auth_cause = "";
        return Reply.ok("提交成功，请等待审核");
    }

    /**
     * getPublishCheck(token, uid, auth, cname) -> BaseBean {code, msg}: 1600 no company
     * information yet, 1601 waiting for review, 1602 review failed (msg: the cause), 1617 the
     * city isn't open, 200 the user may publish there.
     */
    static Reply checkAuth(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        switch (me.auth) {
            case Account.AUTH_PENDING:
                return Reply.fail(Codes.AUTH_PENDING, "您的信息正在审核中，请耐心等待！");
            case Account.AUTH_FAILED:
                return Reply.fail(Codes.AUTH_FAILED, me.auth_cause.isEmpty() ? "审核未通过，请重新提交！" : me.auth_cause);
            case Account.AUTH_PASSED:
                break;
            default:
                return Reply.fail(Codes.AUTH_NONE, "请先完善公司信息！");
        }
        if (store.data.openCity(req.str("cname")) == null) {
            return Reply.fail(Codes.CITY_CLOSED, "该城市暂未开通，暂不能发布专线！");
        }
        return Reply.ok("认证已通过");
    }

    /**
     * getRecodeUrl(token, msg) -> {code, msg}: feedback, and the error codes ErrorMa reports to
     * the same path (ERROR_URL). Public like the other pubInfo paths: an error report may come
     * with a token that is no longer valid; it is kept with uid 0.
     */
    static Reply feedback(Req req, Store store) {
        Account me = Accounts.user(req, store);
        String msg = req.str("msg");
        if (msg.isEmpty()) {
            return Reply.fail(Codes.BAD_FIELD, "内容不能为空!");
        }
        store.feedback.add(new Store.Feedback(me == null ? 0 : me.uid, msg, Store.now()));
        return Reply.ok("提交成功");
    }

    /**
     * A picture field: an uploaded file is kept; a text is the address of a picture on file,
     * kept as its path (the app sends MYIP + path).
     */
    private static String picture(Req req, Store store, String name) {
        Req.Upload file = req.file(name);
        if (file != null && file.bytes.length > 0) {
            return store.saveUpload(file);
        }
        String address = req.str(name);
        int scheme = address.indexOf("://");
        if (scheme >= 0) {
            int slash = address.indexOf('/', scheme + 3);
            address = slash < 0 ? "" : address.substring(slash);
        }
        return address;
    }
}
