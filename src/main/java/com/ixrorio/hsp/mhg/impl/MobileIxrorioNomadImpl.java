/*
 * Turns each MobileIxrorioNomad call into a queued MobileIxrorioNomadExecutor. Server calls build
 * an XDR request, stamp its header with the current member number and this game's number, and
 * serialize it on the caller's thread. The executor later answers through the shared response
 * handler. A boolean result of true means only that the work was handed to the pool; false means
 * serialization failed and nothing was queued. The photo URL methods run at once, built from the
 * launching info cached in MHGContainer, so they return null until that info holds a photo server
 * URL.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.MobileIxrorioNomad;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetFriendListPlayedGame;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMutualRelation;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetGameUserData;

import XDR.IMessage;

import java.util.List;
import java.util.Map;

/**
 * MobileIxrorioNomad implementation: every call is queued on the thread pool as a
 * MobileIxrorioNomadExecutor, which answers through the MHGNomadResponseHandler.
 */
public class MobileIxrorioNomadImpl extends AbstractMHGImpl implements MobileIxrorioNomad {
	private static final String TAG = MobileIxrorioNomadImpl.class.getSimpleName();
	/**
	 * Key of the photo server base URL in the launching info map.
	 */
	private static final String PHOTO_SERVER_URL = "photoServerUrl";

	/**
	 * One constant per asynchronous call. The executor switches on it both to parse the answer and
	 * to choose the callback.
	 */
	public enum Command {
		getLaunchingServerInfoMap,
		getErrorPageUrl,
		getAchieveInfoList,
		checkAchieveList,
		getAchieveTotalPoint,
		getRankingInfoList,
		getRankingScoreList,
		getRankingTable,
		getRelations,
		getUserProfile,
		getGameUserData,
		setGameUserData,
		getNewMessageCount,
		getNewNoticeCount,
		getUserMutualRelation,
		getFriendListPlayedGame,
	}

	/**
	 * Shared by every executor this instance queues, and read on pool threads.
	 */
	private final MHGNomadResponseHandler responseHandler;

	public MobileIxrorioNomadImpl(GameData gameDataInterface, MHGNomadResponseHandler responseHandler,
			UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		// Registering in the container singleton makes this instance reachable through
		// MHGContainer once it is constructed.
		MHGContainer.getInstance().setMobileIxrorioEx(this);
	}

	public MHGNomadResponseHandler getResponseHandler() {
		return responseHandler;
	}

	/**
	 * Returns true once the executor is handed to the pool; a later failure shows up only as the
	 * status in the callback.
	 */
	private boolean execute(Object request, Object context, Command command) {
		threadPool.execute(new MobileIxrorioNomadExecutor(request, context, command, this));
		return true;
	}

	private boolean execute(IMessage request, Object context, Command command) {
		try {
			// Serializes on the caller's thread. The cast picks the Object overload, so the
			// executor receives bytes; on a Save exception the error is logged, false is returned
			// and no callback will follow.
			return execute((Object) request.Save(), context, command);
		} catch (Exception e) {
			Log.e(TAG, command + " failed", e);
			return false;
		}
	}

	private MobileIxrorioImpl getMobileIxrorio() {
		return MHGContainer.getInstance().getMobileIxrorio();
	}

	private void makeHeader(ReqHeader header) {
		// Reads the current member number at each call, so a member change between calls shows up
		// in later requests.
		header.memberNo = getMobileIxrorio().getMemberNo();
		header.gameNo = gameDataInterface.getGameNo();
	}

	@Override
	public boolean getLaunchingServerInfoMap(Context context, String launchingServerUrl) {
		// The cast picks the Object overload, so the URL is queued as a plain string and not
		// serialized.
		return execute((Object) launchingServerUrl, context, Command.getLaunchingServerInfoMap);
	}

	/**
	 * One value of the last launching answer, as text; null when absent.
	 */
	@Override
	public String getLaunchingServerInfo(String key) {
		// Reads only the container's cached map; nothing is fetched here.
		Map<String, Object> infoMap = MHGContainer.getInstance().getLaunchingServerInfoMap();
		Object value = (infoMap == null) ? null : infoMap.get(key);
		return (value == null) ? null : value.toString();
	}

	@Override
	public boolean getErrorPageUrl(Context context, int errorCode, String launchingServerUrl) {
		// Bundles the URL and code for the executor, which resolves a null or empty URL there.
		return execute(new ErrorPageUrlRequest(launchingServerUrl, errorCode), context, Command.getErrorPageUrl);
	}

	@Override
	public boolean getAchieveInfoList(Context context) {
		ReqGetAchieveInfoList request = new ReqGetAchieveInfoList();
		makeHeader(request.header);
		// The game number goes in both the header and the request body.
		request.gameNo = gameDataInterface.getGameNo();
		return execute(request, context, Command.getAchieveInfoList);
	}

	@Override
	public boolean checkAchieveList(Context context, long memberNo, List<String> achieveIdList) {
		ReqIsAchievedList request = new ReqIsAchievedList();
		makeHeader(request.header);
		request.memberNo = memberNo;
		// The ids are copied into the request; a null list makes addAll throw before anything is
		// queued.
		request.achieveIdList.addAll(achieveIdList);
		return execute(request, context, Command.checkAchieveList);
	}

	@Override
	public boolean getAchieveTotalPoint(Context context, long memberNo) {
		ReqGetAchieveTotalPoint request = new ReqGetAchieveTotalPoint();
		makeHeader(request.header);
		request.memberNo = memberNo;
		request.gameNo = gameDataInterface.getGameNo();
		return execute(request, context, Command.getAchieveTotalPoint);
	}

	@Override
	public boolean getRankingInfoList(Context context) {
		ReqGetRankingInfoList request = new ReqGetRankingInfoList();
		makeHeader(request.header);
		request.gameNo = gameDataInterface.getGameNo();
		return execute(request, context, Command.getRankingInfoList);
	}

	@Override
	public boolean getRankingScoreList(Context context, long memberNo, RankingPeriod period, List<Integer> factorList) {
		ReqGetRankingScoreList request = new ReqGetRankingScoreList();
		makeHeader(request.header);
		request.memberNo = memberNo;
		// period must be non-null, since only its value is sent.
		request.rankingPeriod = period.value;
		request.rankingFactorList.addAll(factorList);
		return execute(request, context, Command.getRankingScoreList);
	}

	@Override
	public boolean getRankingTable(Context context, RankingPeriod period, int factor, int offset, int count) {
		// Delegates with rankingType 0.
		return getRankingTable(context, 0, period, factor, offset, count);
	}

	@Override
	public boolean getRankingTable(Context context, int rankingType, RankingPeriod period, int factor, int offset,
			int count) {
		ReqGetRankingTable request = new ReqGetRankingTable();
		makeHeader(request.header);
		request.rankingType = rankingType;
		request.rankingPeriod = period.value;
		request.rankingFactor = factor;
		request.offset = offset;
		request.count = count;
		return execute(request, context, Command.getRankingTable);
	}

	@Override
	public boolean getRelations(Context context, RelationsType type, int offset, int count) {
		ReqGetRelationList request = new ReqGetRelationList();
		makeHeader(request.header);
		// A null relations type is sent as 0.
		request.relationType = (type == null) ? 0 : type.value;
		request.offset = offset;
		request.count = count;
		return execute(request, context, Command.getRelations);
	}

	@Override
	public boolean getUserProfile(Context context, long memberNo) {
		ReqGetUserMashupProfile request = new ReqGetUserMashupProfile();
		makeHeader(request.header);
		request.memberNo = memberNo;
		request.gameNo = gameDataInterface.getGameNo();
		return execute(request, context, Command.getUserProfile);
	}

	/**
	 * URL of a member's photo in a slot (1..4) on the photo server the launching answer names;
	 * null before that answer.
	 */
	@Override
	public String getUserPhoto(Context context, long memberNo, int photoNo, boolean thumbnail) {
		String profileUrl = getPhotoProfileUrl(memberNo);
		if (profileUrl == null) {
			return null;
		}
		// For member 7, slot 2 and thumbnail true, this yields the profile URL followed by
		// "/slots/2/photo", then auth, thumbnail=true, and userNo set to the calling member's
		// number, not to 7. photoNo is not range-checked here.
		return profileUrl + "/slots/" + photoNo + "/photo?auth=" + getMobileIxrorio().getTicket() + "&thumbnail="
				+ thumbnail + "&userNo=" + getMobileIxrorio().getMemberNo();
	}

	/**
	 * URL of the list of a member's filled photo slots; null before the launching answer.
	 */
	@Override
	public String getUserPhotoMetaInfo(Context context, long memberNo) {
		String profileUrl = getPhotoProfileUrl(memberNo);
		if (profileUrl == null) {
			return null;
		}
		// Same query as the photo URL, minus the slot path and the thumbnail flag.
		return profileUrl + "/slots?auth=" + getMobileIxrorio().getTicket() + "&userNo="
				+ getMobileIxrorio().getMemberNo();
	}

	private String getPhotoProfileUrl(long memberNo) {
		String baseUrl = getLaunchingServerInfo(PHOTO_SERVER_URL);
		// The base URL is joined without a separator, so it must already end in "/". For example,
		// such a base with member 7 ends in "profiles/7".
		return (baseUrl == null) ? null : baseUrl + "profiles/" + memberNo;
	}

	@Override
	public boolean getGameUserData(Context context, long memberNo, int gameNo) {
		ReqGetGameUserData request = new ReqGetGameUserData();
		makeHeader(request.header);
		request.memberNo = memberNo;
		// The request body uses the caller's gameNo, which may differ from this game's number in
		// the header.
		request.gameNo = gameNo;
		return execute(request, context, Command.getGameUserData);
	}

	@Override
	public boolean setGameUserData(Context context, String data) {
		ReqSetGameUserData request = new ReqSetGameUserData();
		makeHeader(request.header);
		// The data string is sent unchanged; the result carries only a status.
		request.info = data;
		return execute(request, context, Command.setGameUserData);
	}

	@Override
	public boolean getNewMessageCount(Context context) {
		ReqGetNewMsgNotice request = new ReqGetNewMsgNotice();
		makeHeader(request.header);
		// Shares its request type with getNewNoticeCount; only the Command decides which count the
		// executor returns.
		return execute(request, context, Command.getNewMessageCount);
	}

	@Override
	public boolean getNewNoticeCount(Context context) {
		ReqGetNewMsgNotice request = new ReqGetNewMsgNotice();
		makeHeader(request.header);
		return execute(request, context, Command.getNewNoticeCount);
	}

	@Override
	public boolean getUserMutualRelation(Context context, long memberNo) {
		ReqGetUserMutualRelation request = new ReqGetUserMutualRelation();
		makeHeader(request.header);
		request.memberNo = memberNo;
		// The header holds the caller and the body holds the other member; the answer gives the
		// relation in each direction.
		return execute(request, context, Command.getUserMutualRelation);
	}

	@Override
	public boolean getFriendListPlayedGame(Context context, int offset, int count) {
		ReqGetFriendListPlayedGame request = new ReqGetFriendListPlayedGame();
		makeHeader(request.header);
		request.offset = offset;
		// offset and count are sent as given, without checks.
		request.count = count;
		return execute(request, context, Command.getFriendListPlayedGame);
	}
}
