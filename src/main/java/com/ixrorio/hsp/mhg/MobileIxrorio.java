/*
 * The core SDK contract: session calls, player and device queries, launch methods that open
 * screens, and server calls. In MobileIxrorioImpl, a true return from a server or session call
 * only means a request was queued. A launch method there returns false when the player is not
 * online.
 */
package com.ixrorio.hsp.mhg;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The SDK core: start-up, login, suspend/resume, the game-server calls and the Nomad screens.
 */
public interface MobileIxrorio {

	/**
	 * Relation kinds for addUserListToRelations; MobileIxrorioImpl copies value into the request's
	 * relationType, and sends 0 when the type is null.
	 */
	public enum RelationsType {
		RELATIONS_TYPE_FRIEND((byte) 1),
		RELATIONS_TYPE_BLOCKING((byte) 2),
		RELATIONS_TYPE_FOLLOWER((byte) 3);

		public final byte value;

		private RelationsType(byte value) {
			this.value = value;
		}
	}

	boolean initialize(Activity activity);

	boolean login(Activity activity);

	boolean tryAutoLogin(Activity activity);

	boolean suspend(Activity activity);

	boolean resume(Activity activity);

	/**
	 * MobileIxrorioImpl returns null here unless the player is online.
	 */
	String getTicket();

	String getVersion();

	long getMemberNo();

	int getMemberAge();

	UserState getUserState();

	/**
	 * MobileIxrorioImpl answers this from whether an su binary exists at fixed paths.
	 */
	boolean isCracked();

	String getDeviceUniqueId();

	boolean launchNomadUI(Activity activity);

	boolean launchMyInfoPage(Activity activity);

	boolean launchUserInfoPage(Activity activity, long memberNo);

	boolean launchFriendsPage(Activity activity);

	boolean launchMessagesPage(Activity activity);

	boolean launchGamePlusPage(Activity activity);

	boolean launchAchievementsPage(Activity activity);

	boolean launchRankingsPage(Activity activity);

	boolean launchCustomerCenterPage(Activity activity);

	boolean launchAddFriendsPage(Activity activity);

	boolean launchFAQPage(Activity activity);

	boolean launchNoticePage(Activity activity);

	boolean launchWebView(Activity activity, String title, String url);

	boolean postRankingScore(Context context, int factor, double score);

	boolean unlockAchievement(Context context, String achievementId);

	boolean sendPacket(Context context, long targetMemberNo, int type, byte[] packet);

	boolean addUserListToRelations(Context context, RelationsType type, List<Long> userList);

	boolean registerDeviceToken(Context context, String token);

	boolean reportGameMetaInfo(String type, Map<String, String> parameterMap);

	boolean reportInflowStep(int step);

	boolean reportConnectedInfo();
}
