/*
 * Tests MobileIxrorioImpl's initialize, launch and server-call paths against servers from
 * StandInServers. A single Recorder takes both handler roles and returns the answers in order.
 * setUp grants the phone-state permission, builds a host activity and creates the SDK object.
 * tearDown resets the launching state, calls destroyMRS, stops the heartbeat and closes the
 * ConnectionManager singleton's socket, so the next test does not inherit a connection.
 */
package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.ixrorio.hsp.mhg.MHGErrorCode;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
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

import standin.StandInServers;

/** The SDK core's jobs through MobileIxrorioImpl, as HspPluginActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MobileIxrorioImplTest {
	static final int GAME_NO = 101;

	StandInServers servers;
	Activity host;
	Recorder rec = new Recorder();
	MobileIxrorioImpl mhg;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		mhg = startup(servers.launching.baseUrl);
	}

	MobileIxrorioImpl startup(String launchingUrl) {
		return new MobileIxrorioImpl(new BasicGameDataImpl(GAME_NO, "game101", "1.0", "KR", launchingUrl, "", UnityPlayer.currentActivity),
				rec, rec, new NomadThreadPoolExecutor(3));
	}

	@After
	public void tearDown() {
		servers.launching.state = "00";
		mhg.destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}

	@Test
	public void initializeReadsTheLaunchingAnswer() throws Exception {
		// Set to 100 first, so the assertion below proves initialize replaced it with 50.
		MHGContainer.getInstance().setMaxRankingSize(100);
		// Launching state "04" becomes state 4 and leaves the user OFFLINE, yet initializeRes
		// still reports true.
		servers.launching.state = "04";
		assertTrue(mhg.initialize(host));
		assertTrue(rec.<Boolean>next("initializeRes"));
		assertEquals(50, MHGContainer.getInstance().getMaxRankingSize());
		assertEquals(4, mhg.getUserState().getLaunchingState());
		assertEquals(ConnectState.OFFLINE, mhg.getUserState().getConnectState());
	}

	@Test
	public void initializeFailsWithTheLaunchingServerDown() throws Exception {
		// Nothing listens on port 1 of localhost, so the launching call fails and initializeRes
		// reports false.
		mhg = startup("http://127.0.0.1:1/hsp/lnc/");
		mhg.initialize(host);
		assertFalse(rec.<Boolean>next("initializeRes"));
		assertEquals(4, mhg.getUserState().getErrorCode());
	}

	@Test
	public void launchRefusedWhenNotLoggedIn() {
		// Without a login both launch calls return false and start no activity.
		assertFalse(mhg.launchMyInfoPage(host));
		assertFalse(mhg.launchWebView(host, "t", "http://127.0.0.1/"));
		assertNull(Shadows.shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void serverCallsWithoutAnswerTimeOut() throws Exception {
		// Pointing the NOMAD entry at port 1 leaves every Nomad call unanswered; the finally block
		// puts the server's address back for later tests.
		servers.launching.serverInfos.put("NOMAD", "127.0.0.1:1");
		try {
			mhg.initialize(host);
			rec.next("initializeRes");
			mhg.postRankingScore(host, 1, 10);
			// Each unanswered call still reaches its handler, carrying status
			// MHG_ERR_REQUESTTIMEOUT.
			assertEquals(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT, rec.<Response>next("postRankingScoreRes").status);
			mhg.suspend(host);
			assertEquals(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT, rec.<Response>next("suspendRes").status);
			mhg.resume(host);
			assertEquals(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT, rec.<Login>next("resumeRes").status);
		} finally {
			servers.launching.serverInfos.put("NOMAD", servers.nomad.address);
		}
	}
}
