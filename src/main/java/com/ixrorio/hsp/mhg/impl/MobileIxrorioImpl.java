/*
 * Implements the SDK core over the ConnectionManager singleton and the thread pool held by
 * AbstractMHGImpl. Server calls build an XDR request and fill its header with the signed-in SILOS
 * member number and the game number. Each request is serialized with Save on the caller's thread,
 * then queued as a MobileIxrorioExecutor given a Command and this instance; initialize, login and
 * tryAutoLogin queue no request. One UserState's connect state gates the screen launchers and
 * getTicket. The MHGContainer singleton holds the live instance, the UDID and the launching server
 * URL.
 */
package com.ixrorio.hsp.mhg.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.nomad.util.ActivityUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.address.Address;
import com.nhncorp.mrs.address.AddressDuplicationException;

import XDR.IMessage;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MobileIxrorio implementation: every call is queued on the thread pool as a MobileIxrorioExecutor.
 */
public class MobileIxrorioImpl extends AbstractMHGImpl implements MobileIxrorio {
	private static final String TAG = MobileIxrorioImpl.class.getSimpleName();
	/**
	 * The intent action for every in-app web page: launchWebView and the customer center, FAQ and
	 * notice pages.
	 */
	private static final String ACTION_PROVISION = "ixrorio.nomad.cs.provision";
	/**
	 * The class-name prefix for the two explicit intents, e.g. prefix plus ChallengeActivity for
	 * the achievements page.
	 */
	private static final String MYINFO_PACKAGE = "com.nhn.ixrorio.android.nomad.myinfo.activity.";
	/**
	 * isCracked checks these in this order; the first path that exists ends the search.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * Tells MobileIxrorioExecutor which call it is running; the request alone cannot, since
	 * several commands queue a null request.
	 */
	public enum Command {
		initialize,
		login,
		tryAutoLogin,
		logout,
		suspend,
		resume,
		postRankingScore,
		unlockAchievement,
		sendPacket,
		addUserListToRelations,
		reportGameMetaInfo,
		reportInflowStep,
		reportConnectedInfo,
		registerDeviceToken,
	}

	final ConnectionManager connectionManager = ConnectionManager.getInstance();
	private final MHGResponseHandler responseHandler;
	/**
	 * Lives as long as this instance; getUserState hands out this very object, so holders see
	 * later state changes.
	 */
	private final UserState userState = new UserState();
	/**
	 * Written by nomadLogin and read by getTicket and resume, which may run on different threads;
	 * volatile makes the latest write visible.
	 */
	private volatile String ticket;
	/**
	 * Non-null exactly while this instance has a send-packet hook registered; registerMRS and
	 * destroyMRS keep the two in step.
	 */
	private Address mrsAddress;

	public MobileIxrorioImpl(GameData gameDataInterface, MHGResponseHandler responseHandler,
			UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		// Starts as NOT_INITIALIZED, so launch methods and getTicket refuse until a login
		// succeeds.
		userState.setConnectState(ConnectState.NOT_INITIALIZED);
		MHGContainer.getInstance().setLaunchingServerUrl(gameDataInterface.getLaunchingServerUrl());
		// Unregisters the previous instance's packet hook before this one replaces it in the
		// container, so the replaced instance does not leave its hook registered.
		if (MHGContainer.getInstance().getMobileIxrorio() != null) {
			MHGContainer.getInstance().getMobileIxrorio().destroyMRS();
		}
		MHGContainer.getInstance().setMobileIxrorio(this);
	}

	public MHGResponseHandler getResponseHandler() {
		return responseHandler;
	}

	@Override
	public UserState getUserState() {
		return userState;
	}

	public void setConnectState(ConnectState state) {
		userState.setConnectState(state);
	}

	public void setErrorCode(int code) {
		userState.setErrorCode(code);
	}

	public void setErrorDetail(String detail) {
		userState.setErrorDetail(detail);
	}

	public void onLoginFailed() {
		uiNotificationHandler.onLoginFailed(getUserState());
	}

	/**
	 * Builds a new connector on every call, from the game's context, the game number and the
	 * container's UDID.
	 */
	private SilosConnectorApi getSilosConnector() {
		return new SilosConnectorApi(gameDataInterface.getContext(), gameDataInterface.getGameNo(),
				MHGContainer.getInstance().getUdid());
	}

	/**
	 * Logs the SILOS member in to the Nomad server. On success the player is online, the heart beat
	 * runs, pushed packets reach the response handler and the game hears onLogin.
	 */
	public boolean nomadLogin(Context context) throws IllegalMRSObjectException, AddressDuplicationException {
		SilosConnectorApi silosConnector = getSilosConnector();
		MemberInfo memberInfo = silosConnector.getLoginMemberInfo();
		// With no signed-in SILOS member, the login fails without setting an error code.
		if (memberInfo == null) {
			setConnectState(ConnectState.NOMAD_FAIL);
			return false;
		}
		String sessionTicket = null;
		// Missing session data is only logged, and the login goes ahead with a null ticket; new
		// String(bytes) decodes with the platform default charset.
		try {
			sessionTicket = new String(silosConnector.getSessionAuthData());
		} catch (Exception e) {
			Log.e(TAG, "no session ticket", e);
		}

		ReqLogin reqLogin = new ReqLogin();
		// Uses the member info already fetched instead of makeHeader, which would look the member
		// up again through a new connector.
		reqLogin.header.memberNo = memberInfo.s_no_;
		reqLogin.header.gameNo = gameDataInterface.getGameNo();
		reqLogin.ticket = sessionTicket;
		reqLogin.udid = MHGContainer.getInstance().getUdid();
		AnsLogin ansLogin = new AnsLogin();
		try {
			byte[] answer = connectionManager.syncCall(reqLogin.Save());
			// A null answer and any send or decode exception end the same way: NOMAD_FAIL and
			// false.
			if (answer == null) {
				setConnectState(ConnectState.NOMAD_FAIL);
				return false;
			}
			ansLogin.Load(answer, 0);
		} catch (Exception e) {
			Log.e(TAG, "Nomad login failed", e);
			setConnectState(ConnectState.NOMAD_FAIL);
			return false;
		}
		// Any non-zero status fails the login and is kept as the error code, e.g. status 5 leaves
		// NOMAD_FAIL with errorCode 5.
		if (ansLogin.header.status != 0) {
			setConnectState(ConnectState.NOMAD_FAIL);
			setErrorCode(ansLogin.header.status);
			return false;
		}

		// The ticket and the online state are set before onLogin, so getTicket inside that
		// callback already returns this ticket. If registerMRS throws, the state stays online and
		// onLogin is not called.
		ticket = sessionTicket;
		setConnectState(ansLogin.firstLogin ? ConnectState.ONLINE_FIRST_LOGIN : ConnectState.ONLINE);
		connectionManager.startHeartBeatTask();
		registerMRS();
		uiNotificationHandler.onLogin(ticket);
		return true;
	}

	private void registerMRS() throws IllegalMRSObjectException, AddressDuplicationException {
		// Registers at most once: the address is saved only after registerHooker returns, so the
		// next call retries a failed registration.
		if (mrsAddress == null) {
			Address address = connectionManager.getServerAddress();
			connectionManager.registerHooker(address, new ResponseHookerForSendPacket(responseHandler));
			mrsAddress = address;
		}
	}

	public void destroyMRS() {
		// Does nothing when no hook is registered; clearing the field lets resume register again.
		if (mrsAddress != null) {
			connectionManager.unregisterHooker(mrsAddress);
			mrsAddress = null;
		}
	}

	public boolean isLogined() {
		ConnectState state = userState.getConnectState();
		return state == ConnectState.ONLINE || state == ConnectState.ONLINE_FIRST_LOGIN;
	}

	/**
	 * Always returns true, which means queued, not answered.
	 */
	private boolean execute(Object request, Object context, Command command) {
		threadPool.execute(new MobileIxrorioExecutor(request, context, command, this));
		return true;
	}

	private boolean execute(IMessage request, Object context, Command command) {
		// A Save failure is logged and returns false, with nothing queued.
		try {
			return execute((Object) request.Save(), context, command);
		} catch (Exception e) {
			Log.e(TAG, command + " failed", e);
			return false;
		}
	}

	private void makeHeader(ReqHeader header) {
		// The member number is 0 when nobody is signed in to SILOS, since getMemberNo falls back
		// to 0.
		header.memberNo = getMemberNo();
		header.gameNo = gameDataInterface.getGameNo();
	}

	@Override
	public boolean initialize(Activity activity) {
		// The cast picks the Object overload. A bare null would pick the more specific IMessage
		// overload, whose Save call would throw and make this return false without queueing.
		return execute((Object) null, activity, Command.initialize);
	}

	@Override
	public boolean login(Activity activity) {
		return execute((Object) null, activity, Command.login);
	}

	@Override
	public boolean tryAutoLogin(Activity activity) {
		return execute((Object) null, activity, Command.tryAutoLogin);
	}

	@Override
	public boolean suspend(Activity activity) {
		ReqLogout reqLogout = new ReqLogout();
		makeHeader(reqLogout.header);
		return execute(reqLogout, activity, Command.suspend);
	}

	@Override
	public boolean resume(Activity activity) {
		try {
			// Re-registers the hook that destroyMRS may have removed; if that throws, nothing is
			// queued.
			registerMRS();
		} catch (Exception e) {
			Log.e(TAG, "resume failed", e);
			return false;
		}
		ReqLogin reqLogin = new ReqLogin();
		makeHeader(reqLogin.header);
		// Reuses the ticket from the last nomadLogin, or null if none succeeded.
		reqLogin.ticket = ticket;
		reqLogin.udid = MHGContainer.getInstance().getUdid();
		return execute(reqLogin, activity, Command.resume);
	}

	@Override
	public String getTicket() {
		// A held ticket is hidden once the state leaves the online states.
		return isLogined() ? ticket : null;
	}

	@Override
	public String getVersion() {
		return MHGContainer.getInstance().getVersion();
	}

	@Override
	public long getMemberNo() {
		MemberInfo memberInfo = getSilosConnector().getLoginMemberInfo();
		return (memberInfo == null) ? 0L : memberInfo.s_no_;
	}

	@Override
	public int getMemberAge() {
		MemberInfo memberInfo = getSilosConnector().getLoginMemberInfo();
		return (memberInfo == null) ? 0 : memberInfo.age_;
	}

	/**
	 * A device with an su binary can have the game altered.
	 */
	@Override
	public boolean isCracked() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDeviceUniqueId() {
		return MHGContainer.getInstance().getUdid();
	}

	/**
	 * Starts a Nomad screen for the logged-in player with the extras the screens read.
	 */
	private boolean launch(Activity activity, Intent intent) {
		if (!isLogined()) {
			return false;
		}
		MHGContainer container = MHGContainer.getInstance();
		Intent hostIntent = activity.getIntent();
		// Records the host intent's action and its first category for the screens. A missing
		// intent or an empty category set gives null, and with several categories the Set's
		// iteration order decides which one comes first.
		Set<String> categories = (hostIntent == null) ? null : hostIntent.getCategories();
		container.setGameActivtyInfo((hostIntent == null) ? null : hostIntent.getAction(),
				(categories == null || categories.isEmpty()) ? null : categories.iterator().next());
		container.setBaseNumActivity(ActivityUtil.getNumActivity(activity));

		intent.putExtra("appId", gameDataInterface.getGameId());
		intent.putExtra("gameNo", gameDataInterface.getGameNo());
		intent.putExtra("hideGNB", container.isMinimized());
		// startActivity throws ActivityNotFoundException when nothing matches the intent, and
		// nothing here catches it.
		activity.startActivity(intent);
		return true;
	}

	private Intent actionIntent(Activity activity, String action) {
		Intent intent = new Intent(action);
		// Limits resolution to the host's own package, so the game itself must declare each of
		// these actions.
		intent.setPackage(activity.getPackageName());
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private boolean launchWebPage(Activity activity, String title, String url) {
		Intent intent = actionIntent(activity, ACTION_PROVISION);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return launch(activity, intent);
	}

	private boolean launchLaunchingPage(Activity activity, String titleName, String urlKey) {
		Map<String, Object> infoMap = MHGContainer.getInstance().getLaunchingServerInfoMap();
		// A missing info map or key gives false before any resource lookup; e.g. with no faqUrl
		// entry, launchFAQPage returns false.
		String url = (infoMap == null) ? null : (String) infoMap.get(urlKey);
		if (url == null) {
			return false;
		}
		// getIdentifier returns 0 for a missing string resource, and getString(0) then throws
		// Resources.NotFoundException.
		int titleId = activity.getResources().getIdentifier(titleName, "string", activity.getPackageName());
		return launchWebPage(activity, activity.getString(titleId), url);
	}

	@Override
	public boolean launchNomadUI(Activity activity) {
		return launchMyInfoPage(activity);
	}

	@Override
	public boolean launchMyInfoPage(Activity activity) {
		return launch(activity, actionIntent(activity, "ixrorio.nomad.myinfo"));
	}

	@Override
	public boolean launchUserInfoPage(Activity activity, long memberNo) {
		Intent intent = actionIntent(activity, "ixrorio.nomad.myinfo.userinfo");
		intent.putExtra("memberNo", memberNo);
		return launch(activity, intent);
	}

	@Override
	public boolean launchFriendsPage(Activity activity) {
		return launch(activity, actionIntent(activity, "ixrorio.nomad.friends"));
	}

	@Override
	public boolean launchMessagesPage(Activity activity) {
		return launch(activity, actionIntent(activity, "ixrorio.nomad.message"));
	}

	@Override
	public boolean launchGamePlusPage(Activity activity) {
		return launch(activity, actionIntent(activity, "ixrorio.nomad.gameplus.main"));
	}

	@Override
	public boolean launchAchievementsPage(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity.getPackageName(), MYINFO_PACKAGE + "ChallengeActivity");
		intent.putExtra("installedGameNo", gameDataInterface.getGameNo());
		return launch(activity, intent);
	}

	@Override
	public boolean launchRankingsPage(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity.getPackageName(), MYINFO_PACKAGE + "GameRankingActivity");
		return launch(activity, intent);
	}

	@Override
	public boolean launchCustomerCenterPage(Activity activity) {
		return launchLaunchingPage(activity, "hsp_customer_center_title", "customerCenterUrl");
	}

	@Override
	public boolean launchAddFriendsPage(Activity activity) {
		return launch(activity, actionIntent(activity, "ixrorio.nomad.friends.addfriendtype"));
	}

	@Override
	public boolean launchFAQPage(Activity activity) {
		return launchLaunchingPage(activity, "hsp_faq_title", "faqUrl");
	}

	@Override
	public boolean launchNoticePage(Activity activity) {
		return launchLaunchingPage(activity, "hsp_notice_title", "noticeUrl");
	}

	@Override
	public boolean launchWebView(Activity activity, String title, String url) {
		return launchWebPage(activity, title, url);
	}

	@Override
	public boolean postRankingScore(Context context, int factor, double score) {
		ReqSetRankingScore request = new ReqSetRankingScore();
		// The header is filled now, from whoever is signed in at call time; e.g. factor 1 and
		// score 1250.0 go into rankingFactor and score unchanged.
		makeHeader(request.header);
		request.rankingFactor = factor;
		request.score = score;
		return execute(request, context, Command.postRankingScore);
	}

	@Override
	public boolean unlockAchievement(Context context, String achievementId) {
		ReqSetAchieved request = new ReqSetAchieved();
		makeHeader(request.header);
		request.achieveId = achievementId;
		return execute(request, context, Command.unlockAchievement);
	}

	@Override
	public boolean sendPacket(Context context, long targetMemberNo, int type, byte[] packet) {
		ReqSendPacket request = new ReqSendPacket();
		makeHeader(request.header);
		request.targetMemberNo = targetMemberNo;
		request.type = type;
		// Boxes each byte into the request's list; an empty array sends an empty packet, and a
		// null array throws before anything is queued.
		for (byte b : packet) {
			request.packet.add(b);
		}
		return execute(request, context, Command.sendPacket);
	}

	@Override
	public boolean addUserListToRelations(Context context, RelationsType type, List<Long> userList) {
		ReqAddInRelationList request = new ReqAddInRelationList();
		makeHeader(request.header);
		// A null type is sent as 0, a code that no RelationsType constant uses.
		request.relationType = (type == null) ? 0 : type.value;
		request.memberNoList.addAll(userList);
		return execute(request, context, Command.addUserListToRelations);
	}

	@Override
	public boolean registerDeviceToken(Context context, String token) {
		ReqRegisterPush request = new ReqRegisterPush();
		makeHeader(request.header);
		request.deviceToken = token;
		return execute(request, context, Command.registerDeviceToken);
	}

	@Override
	public boolean reportGameMetaInfo(String type, Map<String, String> parameterMap) {
		// Report calls carry no login header and queue a null context; they target the launching
		// server URL that the constructor stored in the container.
		return execute(new ReportGameMetaInfoRequest(MHGContainer.getInstance().getLaunchingServerUrl(), type,
				parameterMap), null, Command.reportGameMetaInfo);
	}

	@Override
	public boolean reportInflowStep(int step) {
		return execute(new ReportInflowStepRequest(MHGContainer.getInstance().getLaunchingServerUrl(), step), null,
				Command.reportInflowStep);
	}

	@Override
	public boolean reportConnectedInfo() {
		// The URL string itself is the request, so it goes through the Object overload.
		return execute(MHGContainer.getInstance().getLaunchingServerUrl(), null, Command.reportConnectedInfo);
	}
}
