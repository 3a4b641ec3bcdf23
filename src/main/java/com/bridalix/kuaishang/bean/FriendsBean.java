/*
 * Plain holder for one friend-list entry: three string fields with getter/setter pairs. The field
 * names match the keys in the sample above, including the capitalized Friendsname.
 */
package com.bridalix.kuaishang.bean;

public class FriendsBean {
    /**
     * 获取好友列表
     *
     friendsid :1
     f_uid :3
     Friendsname :pppp
     */

    String friendsid;
    String f_uid;
    String Friendsname;

    public String getFriendsid() {
        return friendsid;
    }

    public void setFriendsid(String friendsid) {
        this.friendsid = friendsid;
    }

    public String getF_uid() {
        return f_uid;
    }

    public void setF_uid(String f_uid) {
        this.f_uid = f_uid;
    }

    public String getFriendsname() {
        return Friendsname;
    }

    public void setFriendsname(String friendsname) {
        Friendsname = friendsname;
    }
}
