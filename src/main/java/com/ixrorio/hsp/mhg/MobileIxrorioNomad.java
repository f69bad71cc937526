/*
 * Social, achievement and ranking calls. Most take a Context and return a boolean, while
 * getLaunchingServerInfo, getUserPhoto and getUserPhotoMetaInfo return a String directly. Paged
 * lists take an offset and a count.
 */
package com.ixrorio.hsp.mhg;

import android.content.Context;

import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;

import java.util.List;

/**
 * The SDK's social and ranking calls.
 */
public interface MobileIxrorioNomad {

	/**
	 * Period codes run from 0 to 3, TOTAL to DAILY, and value holds that byte.
	 */
	public enum RankingPeriod {
		TOTAL((byte) 0),
		MONTHLY((byte) 1),
		WEEKLY((byte) 2),
		DAILY((byte) 3);

		public final byte value;

		private RankingPeriod(byte value) {
			this.value = value;
		}
	}

	boolean getLaunchingServerInfoMap(Context context, String launchingServerUrl);

	String getLaunchingServerInfo(String key);

	boolean getErrorPageUrl(Context context, int errorCode, String launchingServerUrl);

	boolean getAchieveInfoList(Context context);

	boolean checkAchieveList(Context context, long memberNo, List<String> achieveIdList);

	boolean getAchieveTotalPoint(Context context, long memberNo);

	boolean getRankingInfoList(Context context);

	boolean getRankingScoreList(Context context, long memberNo, RankingPeriod period, List<Integer> factorList);

	/**
	 * The two getRankingTable overloads differ only by the int rankingType;
	 * MHGNomadResponseHandler has one getRankingTableRes for both.
	 */
	boolean getRankingTable(Context context, RankingPeriod period, int factor, int offset, int count);

	boolean getRankingTable(Context context, int rankingType, RankingPeriod period, int factor, int offset, int count);

	/**
	 * Relations are chosen by MobileIxrorio.RelationsType, the same enum that
	 * addUserListToRelations takes.
	 */
	boolean getRelations(Context context, RelationsType type, int offset, int count);

	boolean getUserProfile(Context context, long memberNo);

	String getUserPhoto(Context context, long memberNo, int photoNo, boolean thumbnail);

	String getUserPhotoMetaInfo(Context context, long memberNo);

	boolean getGameUserData(Context context, long memberNo, int gameNo);

	boolean setGameUserData(Context context, String data);

	boolean getNewMessageCount(Context context);

	boolean getNewNoticeCount(Context context);

	boolean getUserMutualRelation(Context context, long memberNo);

	boolean getFriendListPlayedGame(Context context, int offset, int count);
}
