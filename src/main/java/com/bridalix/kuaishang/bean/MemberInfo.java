/*
 * Mutable pair of memberName and position. The setters store values as given with no checks, so
 * either may stay null.
 */
package com.bridalix.kuaishang.bean;

/**
 * 工商信息：主要人员
 */
public class MemberInfo {

    private String memberName;
    private String position;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
