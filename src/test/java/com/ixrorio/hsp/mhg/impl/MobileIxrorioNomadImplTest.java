/*
 * Checks that MobileIxrorioNomadImpl passes failures on to its handler. A call to an unreachable
 * Nomad address answers with a timeout status and an empty table. A call the server refuses
 * answers with the server's own status. The core object and the Nomad object share the game data
 * and thread pool; the core answers to a Recorder and the Nomad object to a NomadRecorder. Both
 * tests initialize the core before any Nomad call.
 */
package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.ixrorio.hsp.mhg.MHGErrorCode;
import com.ixrorio.hsp.mhg.MobileIxrorioNomad.RankingPeriod;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.UserProfile;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.NomadState;
import standin.StandInServers;

/** What MobileIxrorioNomadImpl answers when the server is gone or refuses the call. */
@RunWith(RobolectricTestRunner.class)
public class MobileIxrorioNomadImplTest {
	static final int GAME_NO = 102;

	StandInServers servers;
	Activity host;
	Recorder rec = new Recorder();
	NomadRecorder res = new NomadRecorder();
	MobileIxrorioImpl mhg;
	MobileIxrorioNomadImpl nomad;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		BasicGameDataImpl gameData = new BasicGameDataImpl(GAME_NO, "game102", "1.0", "KR", servers.launching.baseUrl, "",
				UnityPlayer.currentActivity);
		NomadThreadPoolExecutor threadPool = new NomadThreadPoolExecutor(3);
		mhg = new MobileIxrorioImpl(gameData, rec, rec, threadPool);
		// Shares gameData and threadPool with the core object, and gets rec as its second handler.
		nomad = new MobileIxrorioNomadImpl(gameData, res, rec, threadPool);
	}

	@After
	public void tearDown() {
		mhg.destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}

	/** Logs this device in through SILOS and Nomad and returns the player's member. */
	NomadState.Member login() throws Exception {
		// The SDK's UDID is the device logged in below, so the SDK's own login finds it known.
		String machineId = MHGContainer.getInstance().getUdid();
		HsplsMessageExecutor.getInstance(host, "reset", 0, machineId).destroy();
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		String[] address = servers.silos.address().split(":");
		SilosConnectorApi api = new SilosConnectorApi(host, GAME_NO, address[0], Integer.parseInt(address[1]), machineId);
		api.initialize(host);
		api.deviceLogin(host);
		// Resetting with another machine id leaves the SDK a fresh session before mhg.login.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		mhg.login(host);
		rec.next("onLogin");
		// Looks up the player in the Nomad server's state by the member number the SDK got at
		// login.
		return servers.nomad.state.member(mhg.getMemberNo());
	}

	@Test
	public void noAnswerFromTheServerTimesOut() throws Exception {
		// Nothing listens on port 1, so the ranking call gets no answer; finally restores the real
		// address.
		servers.launching.serverInfos.put("NOMAD", "127.0.0.1:1");
		try {
			mhg.initialize(host);
			rec.next("initializeRes");
			nomad.getRankingTable(UnityPlayer.currentActivity, RankingPeriod.TOTAL, 1, 0, 10);
			RankingTable table = res.next("getRankingTableRes");
			assertEquals(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT, table.status);
			// A timed-out table still comes with an empty, non-null user list.
			assertEquals(0, table.rankUserList.size());
		} finally {
			servers.launching.serverInfos.put("NOMAD", servers.nomad.address);
		}
	}

	@Test
	public void serverStatusIsPassedOn() throws Exception {
		mhg.initialize(host);
		rec.next("initializeRes");
		// Before login the server refuses with NOT_LOGGED_IN; after login an unknown member number
		// gives UNKNOWN_MEMBER.
		nomad.getUserProfile(UnityPlayer.currentActivity, 960004);
		assertEquals(NomadState.NOT_LOGGED_IN, res.<UserProfile>next("getUserProfileRes").status);
		login();
		nomad.getAchieveTotalPoint(UnityPlayer.currentActivity, 999999999L);
		assertEquals(NomadState.UNKNOWN_MEMBER, res.<AchieveTotalPoint>next("getAchieveTotalPointRes").status);
	}
}
