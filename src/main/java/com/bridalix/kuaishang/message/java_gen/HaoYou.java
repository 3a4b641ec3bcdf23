package com.bridalix.kuaishang.message.java_gen;

/**
 * Entity mapped to table "HAO_YOU": one chat conversation of the logged-in user uid with the friend
 * hyId, with the friend's real name and avatar path and the number of messages not yet seen.
 * Written by hand in the form greenDAO's generator gives; hyId is the primary key.
 */
public class HaoYou {

    private String hyId;
    private String uid;
    private String realname;
    private String avator;
    private int count;

    public HaoYou() {
    }

    public HaoYou(String hyId) {
        this.hyId = hyId;
    }

    public HaoYou(String hyId, String uid, String realname, String avator, int count) {
        this.hyId = hyId;
        this.uid = uid;
        this.realname = realname;
        this.avator = avator;
        this.count = count;
    }

    public String getHyId() {
        return hyId;
    }

    public void setHyId(String hyId) {
        this.hyId = hyId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * A path on the app's server, joined to IpAddressConstants.MYIP when shown; null when the friend
     * has none.
     */
    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
