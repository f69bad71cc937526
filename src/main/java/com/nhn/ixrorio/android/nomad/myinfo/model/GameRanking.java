package com.nhn.ixrorio.android.nomad.myinfo.model;

/**
 * One ranking of a game with the player's grade and score in it, and in compare mode the other
 * member's. A grade of 0 means not ranked.
 */
public class GameRanking {

    private String rankingName  = "";
    private String scoreUnit    = "";
    /** Shown in the list; the game's representative ranking comes first. */
    private boolean represent   = false;
    private int    grade        = 0;
    private double score        = 0;
    private int    compareGrade = 0;

    public String getRankingName() {
        return rankingName;
    }

    public void setRankingName(String rankingName) {
        this.rankingName = rankingName;
    }

    public String getScoreUnit() {
        return scoreUnit;
    }

    public void setScoreUnit(String scoreUnit) {
        this.scoreUnit = scoreUnit;
    }

    public boolean isRepresent() {
        return represent;
    }

    public void setRepresent(boolean represent) {
        this.represent = represent;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCompareGrade() {
        return compareGrade;
    }

    public void setCompareGrade(int compareGrade) {
        this.compareGrade = compareGrade;
    }
}
