/*
 * Collects every MHGNomadResponseHandler callback in a blocking queue as a name and value pair.
 * The SDK delivers them from its own threads, and a test takes them one at a time. Each callback
 * records its answer under its own method name and ignores the context. next waits for the oldest
 * entry and checks that it carries the expected name, so tests must ask in the order the answers
 * arrive.
 */
package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records every MobileIxrorioNomad answer, as the plug-in's handler receives them. */
class NomadRecorder implements MHGNomadResponseHandler {
	/**
	 * Unbounded and thread-safe: callbacks add from any thread while the test thread blocks in
	 * next.
	 */
	final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	private void add(String name, Object value) {
		// Each entry is a two-slot array holding the callback name, then its answer object.
		events.add(new Object[] { name, value });
	}

	/** The value of the next answer, which must be the one named. */
	@SuppressWarnings("unchecked")
	<T> T next(String name) throws InterruptedException {
		// Waits at most 20 seconds for the oldest entry; poll gives null on timeout, which fails
		// with "no " plus the name.
		Object[] event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull("no " + name, event);
		// A different callback arriving first fails here, and that entry has already been taken
		// off the queue.
		assertEquals(name, event[0]);
		// The cast is unchecked, so a wrong T shows up as ClassCastException where the caller uses
		// the value.
		return (T) event[1];
	}

	/**
	 * The string each callback records is exactly the name tests pass to next.
	 */
	public void getLaunchingServerInfoMapRes(Object context, LaunchingServerInfoMap res) { add("getLaunchingServerInfoMapRes", res); }
	public void getErrorPageUrlRes(Object context, ErrorPageUrl res) { add("getErrorPageUrlRes", res); }
	public void getAchieveInfoListRes(Object context, AchieveInfoList res) { add("getAchieveInfoListRes", res); }
	public void checkAchieveListRes(Object context, AchieveList res) { add("checkAchieveListRes", res); }
	public void getAchieveTotalPointRes(Object context, AchieveTotalPoint res) { add("getAchieveTotalPointRes", res); }
	public void getRankingInfoListRes(Object context, RankingInfoList res) { add("getRankingInfoListRes", res); }
	public void getRankingScoreListRes(Object context, RankingScoreList res) { add("getRankingScoreListRes", res); }
	public void getRankingTableRes(Object context, RankingTable res) { add("getRankingTableRes", res); }
	public void getRelationsRes(Object context, UserList res) { add("getRelationsRes", res); }
	public void getUserProfileRes(Object context, UserProfile res) { add("getUserProfileRes", res); }
	public void getGameUserDataRes(Object context, GameUserDataMap res) { add("getGameUserDataRes", res); }
	/**
	 * The one callback whose answer is a plain Response.
	 */
	public void setGameUserDataRes(Object context, Response res) { add("setGameUserDataRes", res); }
	public void getNewMessageCountRes(Object context, MessageCountInfo res) { add("getNewMessageCountRes", res); }
	public void getNewNoticeCountRes(Object context, NoticeCountInfo res) { add("getNewNoticeCountRes", res); }
	public void getFriendListPlayedGameRes(Object context, FriendListPlayerGame res) { add("getFriendListPlayedGameRes", res); }
	public void getUserMutualRelationRes(Object context, UserMutualRelation res) { add("getUserMutualRelationRes", res); }
}
