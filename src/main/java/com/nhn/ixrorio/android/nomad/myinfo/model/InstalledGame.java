/*
 * A mutable holder for one game in the installed-game list. ChallengeProvider fills it from a
 * server game brief and a device package check, and UserInstalledGameAdapter reads it to draw a
 * row.
 */
package com.nhn.ixrorio.android.nomad.myinfo.model;

/**
 * 설치된 게임 정보에 대한 Bean
 *
 */
public class InstalledGame {

    /** 게임 번호 */
    private int     gameNo               = 0;
    /** 게임 아이콘 */
    private String  gameIcon             = "";
    /** 게임 명 */
    private String  gameTitle            = "";
    /** 설치 여부 */
    private boolean installed            = false;
    /** 게임 점수 */
    private int     gameScore            = 0;
    /** 비교 대상 게임 점수 */
    private int     compareGameScore     = 0;
    /** 패키지 명 */
    private String  packageName          = null;
    /** 앱 스토어 URL */
    private String  appStoreUrl          = null;

    public int getGameNo() {
        return gameNo;
    }

    public void setGameNo(int gameNo) {
        this.gameNo = gameNo;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    /**
     * In the providers, this is the result of checking the device for the package name.
     */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Stays 0 unless the game is installed, because the providers only fetch this score for
     * installed games.
     */
    public int getGameScore() {
        return gameScore;
    }

    public void setGameScore(int gameScore) {
        this.gameScore = gameScore;
    }

    /**
     * In the comparison list, this is the total score of the other member being compared against.
     */
    public int getCompareGameScore() {
        return compareGameScore;
    }

    public void setCompareGameScore(int compareGameScore) {
        this.compareGameScore = compareGameScore;
    }

    /**
     * Null by default. The adapter attaches the app-store action only when this is non-empty.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

}
