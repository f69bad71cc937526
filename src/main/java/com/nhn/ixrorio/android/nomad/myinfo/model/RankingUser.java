/*
 * Holds one member's number, nickname, place and score in a ranking table, with zero or empty
 * defaults.
 */
package com.nhn.ixrorio.android.nomad.myinfo.model;

/**
 * One member's line of a ranking table.
 */
public class RankingUser {

    /**
     * A long, like the member numbers FriendProvider takes.
     */
    private long    memberNo = 0;
    private String  nickName = "";
    private int     ranking  = 0;
    /**
     * A double, so fractional scores fit, while ranking holds the place as an int.
     */
    private double  score    = 0;
    /** The member left the service. */
    private boolean deleted  = false;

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

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean getDeleted() {
        return deleted;
    }
}
