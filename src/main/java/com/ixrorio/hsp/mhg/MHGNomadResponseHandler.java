/*
 * Callbacks that match the boolean MobileIxrorioNomad calls: each name is a call's name plus Res,
 * and each takes a context object and a typed answer. Both getRankingTable overloads answer
 * through getRankingTableRes. The calls that return a String directly (getLaunchingServerInfo,
 * getUserPhoto and getUserPhotoMetaInfo) have no callback here.
 */
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.AchieveInfoList;
import com.ixrorio.hsp.mhg.response.AchieveList;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.ErrorPageUrl;
import com.ixrorio.hsp.mhg.response.FriendListPlayerGame;
import com.ixrorio.hsp.mhg.response.GameUserDataMap;
import com.ixrorio.hsp.mhg.response.LaunchingServerInfoMap;
import com.ixrorio.hsp.mhg.response.MessageCountInfo;
import com.ixrorio.hsp.mhg.response.NoticeCountInfo;
import com.ixrorio.hsp.mhg.response.RankingInfoList;
import com.ixrorio.hsp.mhg.response.RankingScoreList;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserMutualRelation;
import com.ixrorio.hsp.mhg.response.UserProfile;

/**
 * Answers of the MobileIxrorioNomad calls.
 */
public interface MHGNomadResponseHandler {

	/**
	 * Paired with getLaunchingServerInfoMap, which takes the launching server URL.
	 */
	void getLaunchingServerInfoMapRes(Object context, LaunchingServerInfoMap launchingServerInfo);

	void getErrorPageUrlRes(Object context, ErrorPageUrl errorPageUrl);

	void getAchieveInfoListRes(Object context, AchieveInfoList achieveInfoList);

	void checkAchieveListRes(Object context, AchieveList achieveList);

	void getAchieveTotalPointRes(Object context, AchieveTotalPoint achieveTotalPoint);

	void getRankingInfoListRes(Object context, RankingInfoList rankingInfoList);

	void getRankingScoreListRes(Object context, RankingScoreList rankingScoreList);

	void getRankingTableRes(Object context, RankingTable rankingTable);

	/**
	 * getRelations answers with a UserList, the same type that addUserListToRelationsRes receives.
	 */
	void getRelationsRes(Object context, UserList userList);

	void getUserProfileRes(Object context, UserProfile profile);

	void getGameUserDataRes(Object context, GameUserDataMap gameUserDataMap);

	/**
	 * setGameUserData, the one write in this list, gets a plain Response instead of a typed
	 * answer.
	 */
	void setGameUserDataRes(Object context, Response res);

	void getNewMessageCountRes(Object context, MessageCountInfo messageCountInfo);

	void getNewNoticeCountRes(Object context, NoticeCountInfo noticeCountInfo);

	void getFriendListPlayedGameRes(Object context, FriendListPlayerGame friendListPlayerGame);

	void getUserMutualRelationRes(Object context, UserMutualRelation userMutualRelation);
}
