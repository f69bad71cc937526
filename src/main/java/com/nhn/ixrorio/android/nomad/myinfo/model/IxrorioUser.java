/*
 * Holds one member's number, nickname, photo and online flag for a list row, with empty or zero
 * defaults so a fresh object can be shown before every setter has run.
 */
package com.nhn.ixrorio.android.nomad.myinfo.model;

/**
 * A member shown in the friend picker.
 */
public class IxrorioUser {

    private long    memberNo = 0;
    private String  nickName = "";
    private String  photo    = "";
    /**
     * Chooses the on or off image in the row.
     */
    private boolean online   = false;

    public long getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(long memberNo) {
        this.memberNo = memberNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
