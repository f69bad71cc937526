/*
 * Holds the data of one achievement row as plain fields with getters and setters. The strings
 * start empty and the score at 0, so a getter returns null only if a setter was given null.
 */
package com.nhn.ixrorio.android.nomad.myinfo.model;

/**
 * One achievement of a game: its texts, points and the icon for the player (and the compared
 * member), achieved or not.
 */
public class ChallengeRecord {

    private String title                    = "";
    private String subTitle                 = "";
    /**
     * A plain int; no range is enforced.
     */
    private int    score                    = 0;
    private String challengeImageUrl        = "";
    /**
     * Both image URLs are set independently; nothing here keeps them in step or checks them.
     */
    private String compareChallengeImageUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getChallengeImageUrl() {
        return challengeImageUrl;
    }

    public void setChallengeImageUrl(String challengeImageUrl) {
        this.challengeImageUrl = challengeImageUrl;
    }

    public String getCompareChallengeImageUrl() {
        return compareChallengeImageUrl;
    }

    public void setCompareChallengeImageUrl(String compareChallengeImageUrl) {
        this.compareChallengeImageUrl = compareChallengeImageUrl;
    }
}
