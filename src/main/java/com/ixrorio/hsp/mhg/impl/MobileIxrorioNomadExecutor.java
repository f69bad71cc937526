/*
 * Runs one queued MobileIxrorioNomad call on a pool thread and delivers its result to the parent's
 * handler. A byte-array request is sent through connectionManager.syncCall. A null answer ends the
 * run with an empty, timed-out result for that command. Otherwise a second switch on the command
 * does the work: the launching and error-page commands fetch through MHGContainer or HttpUtil, and
 * every server command parses the answer bytes into its XDR answer with load. Each server command
 * then copies the answer's fields into the matching response object, which carries the header
 * status, and passes it with the caller's context to one handler callback.
 */
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.MHGErrorCode;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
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
import com.ixrorio.hsp.util.android.HttpUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AchieveInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetFriendListPlayedGame;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMutualRelation;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankUser;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingScore;

import XDR.IMessage;

import java.util.Map;

/**
 * Runs one MobileIxrorioNomad call: the launching lookups over HTTP, the others as one Nomad
 * request whose answer goes to the parent's response handler.
 */
public class MobileIxrorioNomadExecutor extends AbstractExecutor {
	/**
	 * Log tag for the warnings and errors below.
	 */
	private final static String TAG = MobileIxrorioNomadExecutor.class.getSimpleName();

	/**
	 * Picks both the answer type to parse and the handler callback. It must match the kind of
	 * request object, because run casts request to String or ErrorPageUrlRequest on that basis
	 * alone.
	 */
	private final MobileIxrorioNomadImpl.Command command;
	/**
	 * Source of the response handler, which run fetches at its start.
	 */
	private final MobileIxrorioNomadImpl parent;

	/**
	 * request is the request's bytes for server commands, the launching URL for
	 * getLaunchingServerInfoMap and an ErrorPageUrlRequest for getErrorPageUrl.
	 */
	public MobileIxrorioNomadExecutor(Object request, Object context, MobileIxrorioNomadImpl.Command command,
			MobileIxrorioNomadImpl parent) {
		// The context is not read here; it is handed back unchanged as the first argument of
		// whichever callback answers.
		super(request, context);
		this.command = command;
		this.parent = parent;
	}

	@Override
	public void run() {
		MHGNomadResponseHandler handler = parent.getResponseHandler();
		byte[] response = null;

		// Only server commands carry bytes, so the launching and error-page commands skip the
		// network call and go straight to the second switch.
		if (request instanceof byte[]) {
			// Blocks this pool thread until the answer arrives or the call gives up with null.
			response = connectionManager.syncCall((byte[]) request);
			if (response == null) {
				Log.w(TAG, "Response of " + command + " is null.");
				// Any null answer is reported as MHG_ERR_REQUESTTIMEOUT, whatever its cause. Each
				// case builds the empty result type its callback expects, so the caller still
				// receives one reply.
				int status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
				switch (command) {
				case getAchieveInfoList:
					handler.getAchieveInfoListRes(context, new AchieveInfoList(status));
					break;
				case checkAchieveList:
					handler.checkAchieveListRes(context, new AchieveList(status));
					break;
				case getAchieveTotalPoint:
					handler.getAchieveTotalPointRes(context, new AchieveTotalPoint(status));
					break;
				case getRankingInfoList:
					handler.getRankingInfoListRes(context, new RankingInfoList(status));
					break;
				case getRankingScoreList:
					handler.getRankingScoreListRes(context, new RankingScoreList(status));
					break;
				case getRankingTable:
					handler.getRankingTableRes(context, new RankingTable(status));
					break;
				case getRelations:
					handler.getRelationsRes(context, new UserList(status));
					break;
				case getUserProfile:
					handler.getUserProfileRes(context, new UserProfile(status));
					break;
				case getGameUserData:
					handler.getGameUserDataRes(context, new GameUserDataMap(status));
					break;
				case setGameUserData:
					handler.setGameUserDataRes(context, new Response(status));
					break;
				case getNewMessageCount:
					handler.getNewMessageCountRes(context, new MessageCountInfo(status));
					break;
				case getNewNoticeCount:
					handler.getNewNoticeCountRes(context, new NoticeCountInfo(status));
					break;
				case getUserMutualRelation:
					handler.getUserMutualRelationRes(context, new UserMutualRelation(status));
					break;
				case getFriendListPlayedGame:
					handler.getFriendListPlayedGameRes(context, new FriendListPlayerGame(status));
					break;
				// The launching and error-page commands have no case here, so a null answer for
				// them produces no callback.
				default:
					break;
				}
				// Returning here keeps the parsing switch below from ever receiving a null array.
				return;
			}
		}

		switch (command) {
		case getLaunchingServerInfoMap: {
			// For this command the request is the launching URL string. A null map is treated as a
			// failed fetch.
			Map<String, Object> result = MHGContainer.getInstance().getLaunchingServerInfoMap((String) request, true);
			// For example, a null result gives status MHG_ERR_REQUESTTIMEOUT and an empty infoMap;
			// a result with three entries gives status 0 and those three entries.
			LaunchingServerInfoMap res = new LaunchingServerInfoMap((result == null) ? MHGErrorCode.MHG_ERR_REQUESTTIMEOUT : 0);
			if (result != null) {
				res.infoMap.putAll(result);
			}
			handler.getLaunchingServerInfoMapRes(context, res);
			break;
		}
		case getErrorPageUrl: {
			ErrorPageUrlRequest errorPageUrlRequest = (ErrorPageUrlRequest) request;
			String lncUrl = errorPageUrlRequest.url;
			// A null or empty URL from the caller falls back to the launching URL the container
			// already holds.
			if (lncUrl == null || lncUrl.equals("")) {
				lncUrl = MHGContainer.getInstance().getLaunchingServerUrl();
			}
			// The error code is sent as its decimal text, so 503 becomes "503".
			String url = HttpUtil.getErrorPageUrl(lncUrl, String.valueOf(errorPageUrlRequest.errorCode));
			// A null URL is reported as a timeout, and res.url stays null in that case.
			ErrorPageUrl res = new ErrorPageUrl((url == null) ? MHGErrorCode.MHG_ERR_REQUESTTIMEOUT : 0);
			res.url = url;
			handler.getErrorPageUrlRes(context, res);
			break;
		}
		case getAchieveInfoList: {
			// load does not throw. After a parse failure the answer's header status carries the
			// error code instead, so the handler still gets a callback.
			AnsGetAchieveInfoList ans = load(new AnsGetAchieveInfoList(), response);
			// The server's header status is passed through as is, and the list below is still
			// copied when that status is nonzero.
			AchieveInfoList res = new AchieveInfoList(ans.header.status);
			// Each XDR entry is copied field by field into a new API object, so the handler
			// receives only the API types.
			for (AchieveInfo src : ans.achieveInfoList) {
				AchieveInfoList.AchieveInfo info = new AchieveInfoList.AchieveInfo();
				info.achieveScore = src.achieveScore;
				info.achieveId = src.achieveId;
				info.achieveName = src.achieveName;
				info.achieveDetailName = src.achieveDetailName;
				info.achievedIconUrl = src.achievedIconUrl;
				info.unachievedIconUrl = src.unachievedIconUrl;
				res.achieveInfoList.add(info);
			}
			handler.getAchieveInfoListRes(context, res);
			break;
		}
		case checkAchieveList: {
			AnsIsAchievedList ans = load(new AnsIsAchievedList(), response);
			AchieveList res = new AchieveList(ans.header.status);
			// The achieved entries are added in the order the answer lists them.
			res.achieved.addAll(ans.achieved);
			handler.checkAchieveListRes(context, res);
			break;
		}
		case getAchieveTotalPoint: {
			AnsGetAchieveTotalPoint ans = load(new AnsGetAchieveTotalPoint(), response);
			AchieveTotalPoint res = new AchieveTotalPoint(ans.header.status);
			res.achieveTotalScore = ans.achieveTotalScore;
			handler.getAchieveTotalPointRes(context, res);
			break;
		}
		case getRankingInfoList: {
			AnsGetRankingInfoList ans = load(new AnsGetRankingInfoList(), response);
			RankingInfoList res = new RankingInfoList(ans.header.status);
			// The representative ranking's factor id and name sit at list level, apart from the
			// per-ranking entries.
			res.repRankingFactorId = ans.repRankingFactorId;
			res.repRankingName = ans.repRankingName;
			for (RankingInfo src : ans.rankingInfoList) {
				RankingInfoList.RankingInfo info = new RankingInfoList.RankingInfo();
				info.rankingFactor = src.rankingFactor;
				info.rankingPeriod = src.rankingPeriod;
				info.rankingName = src.rankingName;
				info.unitTxt = src.unitTxt;
				res.rankingInfoList.add(info);
			}
			handler.getRankingInfoListRes(context, res);
			break;
		}
		case getRankingScoreList: {
			AnsGetRankingScoreList ans = load(new AnsGetRankingScoreList(), response);
			RankingScoreList res = new RankingScoreList(ans.header.status);
			for (RankingScore src : ans.rankingScoreList) {
				RankingScoreList.RankingScore score = new RankingScoreList.RankingScore();
				score.rankingGrade = src.rankingGrade;
				score.rankingScore = src.rankingScore;
				res.rankingScoreList.add(score);
			}
			handler.getRankingScoreListRes(context, res);
			break;
		}
		case getRankingTable: {
			AnsGetRankingTable ans = load(new AnsGetRankingTable(), response);
			RankingTable res = new RankingTable(ans.header.status);
			// Each ranked user is copied in answer order; the XDR memberNo becomes userMemberNo.
			for (RankUser src : ans.rankUserList) {
				RankingTable.RankUser user = new RankingTable.RankUser();
				user.rankingGrade = src.rankingGrade;
				user.rankingScore = src.rankingScore;
				user.userMemberNo = src.memberNo;
				user.nickname = src.nickname;
				res.rankUserList.add(user);
			}
			handler.getRankingTableRes(context, res);
			break;
		}
		case getRelations: {
			AnsGetRelationList ans = load(new AnsGetRelationList(), response);
			// The XDR user list is handed to the UserList constructor without conversion.
			UserList res = new UserList(ans.header.status, ans.userInfoList);
			handler.getRelationsRes(context, res);
			break;
		}
		case getUserProfile: {
			// Every profile field of the answer is copied one to one; nothing is derived or
			// filtered.
			AnsGetUserMashupProfile ans = load(new AnsGetUserMashupProfile(), response);
			UserProfile res = new UserProfile(ans.header.status);
			res.online = ans.online;
			res.nickname = ans.nickname;
			res.nicknameChanged = ans.nicknameChanged;
			res.todayWord = ans.todayWord;
			res.todayWordCount = ans.todayWordCount;
			res.todayWordPunished = ans.todayWordPunished;
			res.todayWordReleaseDate = ans.todayWordReleaseDate;
			res.age = ans.age;
			res.gender = ans.gender;
			res.phoneNo = ans.phoneNo;
			res.me2dayId = ans.me2dayId;
			res.exposeOnline = ans.exposeOnline;
			res.exposeAge = ans.exposeAge;
			res.exposeGender = ans.exposeGender;
			res.exposeMe2day = ans.exposeMe2day;
			res.relationType = ans.relationType;
			res.gameName = ans.gameName;
			res.gameIconUrl = ans.gameIconUrl;
			res.achieveCount = ans.achieveCount;
			res.achieveTotalScore = ans.achieveTotalScore;
			res.hasRepRanking = ans.hasRepRanking;
			res.repRankingFactor = ans.repRankingFactor;
			res.repRankingName = ans.repRankingName;
			res.repRankingGrade = ans.repRankingGrade;
			res.recentlyPlayedGameNo = ans.recentlyPlayedGameNo;
			res.recentlyPlayedGameName = ans.recentlyPlayedGameName;
			res.allowedPhoneBook = ans.allowedPhoneBook;
			handler.getUserProfileRes(context, res);
			break;
		}
		case getGameUserData: {
			AnsGetGameUserData ans = load(new AnsGetGameUserData(), response);
			// The stored data arrives as the XDR info value and is passed on unchanged.
			GameUserDataMap res = new GameUserDataMap(ans.header.status);
			res.info = ans.info;
			handler.getGameUserDataRes(context, res);
			break;
		}
		case setGameUserData: {
			AnsSetGameUserData ans = load(new AnsSetGameUserData(), response);
			handler.setGameUserDataRes(context, new Response(ans.header.status));
			break;
		}
		case getNewMessageCount: {
			// Message and notice counts come in the same answer type. This command exposes only
			// msgCount, and the notice case below exposes only noticeCount.
			AnsGetNewMsgNotice ans = load(new AnsGetNewMsgNotice(), response);
			MessageCountInfo res = new MessageCountInfo(ans.header.status);
			res.newMessageCount = ans.msgCount;
			handler.getNewMessageCountRes(context, res);
			break;
		}
		case getNewNoticeCount: {
			AnsGetNewMsgNotice ans = load(new AnsGetNewMsgNotice(), response);
			NoticeCountInfo res = new NoticeCountInfo(ans.header.status);
			res.newNoticeCount = ans.noticeCount;
			handler.getNewNoticeCountRes(context, res);
			break;
		}
		case getUserMutualRelation: {
			AnsGetUserMutualRelation ans = load(new AnsGetUserMutualRelation(), response);
			UserMutualRelation res = new UserMutualRelation(ans.header.status);
			res.forwardRelationType = ans.forwardRelationType;
			res.backwardRelationType = ans.backwardRelationType;
			handler.getUserMutualRelationRes(context, res);
			break;
		}
		case getFriendListPlayedGame: {
			AnsGetFriendListPlayedGame ans = load(new AnsGetFriendListPlayedGame(), response);
			FriendListPlayerGame res = new FriendListPlayerGame(ans.header.status);
			// The friends are passed on as member numbers, in answer order.
			res.memberList.addAll(ans.memberNoList);
			handler.getFriendListPlayedGameRes(context, res);
			break;
		}
		default:
			// Reached by any Command constant without a case above; no callback is made.
			Log.e(TAG, "PROGRAM BUG!");
			break;
		}
	}

	/**
	 * Loads the answer; a parse error is logged and the header status is set to an error code so
	 * that it is reported as failed.
	 */
	private static <T extends IMessage> T load(T ans, byte[] response) {
		try {
			// Parses the whole byte array from offset 0 into the given instance.
			ans.Load(response, 0);
		} catch (Exception e) {
			Log.e(TAG, "bad answer " + ans.GetName(), e);
			try {
				// Reflection is used because IMessage exposes no header. This relies on the answer
				// having a public header field whose public status field is an int.
				Object header = ans.getClass().getField("header").get(ans);
				header.getClass().getField("status").setInt(header, MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
			} catch (Exception statusError) {
				// If the answer lacks those fields, the status stays as the failed Load left it,
				// and the handler may see it as successful.
				Log.e(TAG, "cannot mark answer " + ans.GetName() + " as failed", statusError);
			}
		}
		// The same instance that was passed in, whether or not parsing succeeded.
		return ans;
	}
}
