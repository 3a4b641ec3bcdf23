package com.bridalix.kuaishang.message.java_gen;

/**
 * Entity mapped to table "XIN_XI": one message of the user uid. Chat messages carry the friend's
 * id in hyId; system messages carry hyId "-1". xxId, the server's msg_id, is the primary key.
 * Written by hand in the form greenDAO's generator gives.
 *
 * type is the chat row type (see ChatActivity): 0 text, 2 image, 4 voice received; 1 text,
 * 3 image, 5 voice sent. userVoiceUrl holds the read state of a system message ("0" once opened).
 */
public class XinXi {

    private String xxId;
    private String hyId;
    private String uid;
    private String userName;
    private String userContent;
    private String userHeadIcon;
    private String time;
    private int type;
    private String imageUrl;
    private String imageLocal;
    private String userVoicePath;
    private String userVoiceUrl;
    private float userVoiceTime;
    private int sendState;

    public XinXi() {
    }

    public XinXi(String xxId) {
        this.xxId = xxId;
    }

    public XinXi(String xxId, String hyId, String uid, String userName, String userContent, String userHeadIcon,
                 String time, int type, String imageUrl, String imageLocal, String userVoicePath, String userVoiceUrl,
                 float userVoiceTime, int sendState) {
        this.xxId = xxId;
        this.hyId = hyId;
        this.uid = uid;
        this.userName = userName;
        this.userContent = userContent;
        this.userHeadIcon = userHeadIcon;
        this.time = time;
        this.type = type;
        this.imageUrl = imageUrl;
        this.imageLocal = imageLocal;
        this.userVoicePath = userVoicePath;
        this.userVoiceUrl = userVoiceUrl;
        this.userVoiceTime = userVoiceTime;
        this.sendState = sendState;
    }

    public String getXxId() {
        return xxId;
    }

    public void setXxId(String xxId) {
        this.xxId = xxId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }

    public float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    /**
     * How the send of a sent row went; ChatRecyclerAdapter.SEND_FAILED marks a failed one.
     */
    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

}
