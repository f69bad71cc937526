/*
 * Flat record of one profile answer: online state, nickname, today word, age, gender, phone,
 * expose flags, relation, game, achievements, representative ranking and the recently played game.
 * Only status is set at construction, so every other field keeps its Java default until assigned.
 */
package com.ixrorio.hsp.mhg.response;

/**
 * A member's profile as the game sees it.
 */
public class UserProfile {
	public int status;
	public boolean online;
	public String nickname;
	public boolean nicknameChanged;
	public String todayWord;
	public int todayWordCount;
	public boolean todayWordPunished;
	public String todayWordReleaseDate;
	public int age;
	public byte gender;
	public String phoneNo;
	public String me2dayId;
	public boolean exposeOnline;
	public boolean exposeAge;
	public boolean exposeGender;
	public boolean exposeMe2day;
	public byte relationType;
	public String gameName;
	public String gameIconUrl;
	public int achieveCount;
	public int achieveTotalScore;
	public boolean hasRepRanking;
	public int repRankingFactor;
	public String repRankingName;
	public int repRankingGrade;
	public int recentlyPlayedGameNo;
	public String recentlyPlayedGameName;
	public boolean allowedPhoneBook;

	public UserProfile(int status) {
		this.status = status;
	}
}
