/*
 * Records every callback of both SDK handler interfaces as a name and value pair in one blocking
 * queue, in the order the calls arrive. Tests take the pairs back with next, which waits for the
 * oldest one and checks its name, so a test must ask for the events in the order it expects them.
 */
package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records every answer and UI event, as the plug-in's handlers receive them. */
class Recorder implements MHGResponseHandler, UINotificationHandler {
	/**
	 * Each entry is a two-element array: the callback's name, then its one recorded value, or null
	 * for callbacks that record none.
	 */
	final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	/**
	 * LinkedBlockingQueue.add on this unbounded queue does not block, so a callback never waits on
	 * a test that is slow to read.
	 */
	private void add(String name, Object value) {
		events.add(new Object[] { name, value });
	}

	/** The value of the next event, which must be the one named. */
	@SuppressWarnings("unchecked")
	<T> T next(String name) throws InterruptedException {
		// Waits up to 20 seconds for the oldest event; poll returns null on timeout, which the
		// next line turns into a failure naming the missing event.
		Object[] event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull("no " + name, event);
		// An event other than the expected one fails here, and it is already removed from the
		// queue.
		assertEquals(name, event[0]);
		// The cast is unchecked: a caller asking for the wrong type fails only where it uses the
		// value.
		return (T) event[1];
	}

	public void initializeRes(Object context, boolean result) { add("initializeRes", result); }
	public void resumeRes(Object context, Login res) { add("resumeRes", res); }
	public void suspendRes(Object context, Response res) { add("suspendRes", res); }
	public void postRankingScoreRes(Object context, Response res) { add("postRankingScoreRes", res); }
	public void unlockAchievementRes(Object context, Response res) { add("unlockAchievementRes", res); }
	public void sendPacketRes(Object context, Response res) { add("sendPacketRes", res); }
	public void addUserListToRelationsRes(Object context, UserList userList) { add("addUserListToRelationsRes", userList); }
	public void receivePacket(Packet packet) { add("receivePacket", packet); }
	public void registerDeviceTokenRes(Object context, Response res) { add("registerDeviceTokenRes", res); }

	public void onLogin(String ticket) { add("onLogin", ticket); }
	public void onLoginFailed(UserState userState) { add("onLoginFailed", userState); }
	public void beforeLogout() { add("beforeLogout", null); }
	public void onChangedNickname(String nickname) { add("onChangedNickname", nickname); }
	public void onChangedPhoto(int photoNo) { add("onChangedPhoto", photoNo); }
	public void onChangedTodaysWord(String todaysWord) { add("onChangedTodaysWord", todaysWord); }
	/**
	 * Only the event's name is recorded; the four flags are dropped.
	 */
	public void onChangedExpose(boolean online, boolean age, boolean gender, boolean me2day) { add("onChangedExpose", null); }
	public void onClose() { add("onClose", null); }
	public void onUserInteraction() { add("onUserInteraction", null); }
	public void beforeDeviceReset() { add("beforeDeviceReset", null); }
	public void onMappingIxrorioId() { add("onMappingIxrorioId", null); }
}
