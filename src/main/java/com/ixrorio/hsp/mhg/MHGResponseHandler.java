/*
 * Callbacks named after MobileIxrorio calls plus Res; MobileIxrorioImpl holds one instance and
 * gives it to ResponseHookerForSendPacket when it registers its packet hook.
 */
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

/**
 * Answers of the MobileIxrorio calls. Login has none: it ends in UINotificationHandler.
 */
public interface MHGResponseHandler {

	void initializeRes(Object context, boolean result);

	void resumeRes(Object context, Login res);

	void suspendRes(Object context, Response res);

	void postRankingScoreRes(Object context, Response res);

	void unlockAchievementRes(Object context, Response res);

	void sendPacketRes(Object context, Response res);

	void addUserListToRelationsRes(Object context, UserList userList);

	/**
	 * The only callback with no context argument and no Res suffix.
	 */
	void receivePacket(Packet packet);

	void registerDeviceTokenRes(Object context, Response res);
}
