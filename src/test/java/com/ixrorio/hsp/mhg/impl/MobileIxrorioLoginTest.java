/*
 * Tests MobileIxrorioImpl paths that need a logged-in player, against servers from StandInServers.
 * A separate SilosConnectorApi session first makes the device known and is then reset, after which
 * mhg.login signs the SDK in. peerLogin logs a second member in to the Nomad server over a raw
 * socket that exchanges length-prefixed XDR messages. tearDown clears the cached launching answer
 * and context held by MHGContainer, stops the heartbeat and closes both sockets.
 */
package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import XDR.IMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServers;

/** The SDK core's jobs that need a logged-in player, through MobileIxrorioImpl as HspPluginActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MobileIxrorioLoginTest {
	static final int GAME_NO = 101;

	StandInServers servers;
	Activity host;
	Recorder rec = new Recorder();
	MobileIxrorioImpl mhg;
	/**
	 * The second member's raw connection; it stays null unless peerLogin ran, which tearDown
	 * checks before closing it.
	 */
	Socket peer;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		mhg = new MobileIxrorioImpl(new BasicGameDataImpl(GAME_NO, "game101", "1.0", "KR", servers.launching.baseUrl, "",
				UnityPlayer.currentActivity), rec, rec, new NomadThreadPoolExecutor(3));
	}

	@After
	public void tearDown() throws Exception {
		servers.launching.state = "00";
		// The next test starts as a fresh start does, without the closed state's cached answer.
		MHGContainer.getInstance().setLaunchingServerInfoMap(null);
		MHGContainer.getInstance().setContext(null);
		mhg.destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
		if (peer != null) {
			peer.close();
		}
	}

	/** A fresh SILOS session for a device, as a new start of the app has. */
	SilosConnectorApi silosSession(String machineId) throws Exception {
		HsplsMessageExecutor.getInstance(host, "reset", 0, machineId).destroy();
		// An empty login callback, so SILOS login answers in these helpers are ignored.
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		// The address comes as "host:port" and is split into its two parts.
		String[] address = servers.silos.address().split(":");
		SilosConnectorApi api = new SilosConnectorApi(host, GAME_NO, address[0], Integer.parseInt(address[1]), machineId);
		api.initialize(host);
		return api;
	}

	/** Makes this device known to SILOS, then leaves the SDK a fresh session. */
	void knownDevice() throws Exception {
		// Logs in with the SDK's own UDID, so the SDK's later login finds this device known.
		silosSession(MHGContainer.getInstance().getUdid()).deviceLogin(host);
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
	}

	String login() throws Exception {
		knownDevice();
		mhg.login(host);
		// Blocks until the recorder gets onLogin and returns that value.
		return rec.next("onLogin");
	}

	/** Another member, logged in to Nomad on its own connection. */
	long peerLogin() throws Exception {
		SilosConnectorApi api = silosSession("peer-device");
		api.deviceLogin(host);
		ReqLogin req = new ReqLogin();
		// The ticket is the SILOS session auth data turned into a String with the platform's
		// default charset.
		req.header.memberNo = api.getSno();
		req.header.gameNo = GAME_NO;
		req.ticket = new String(api.getSessionAuthData());
		String[] address = servers.nomad.address.split(":");
		peer = new Socket(address[0], Integer.parseInt(address[1]));
		// Status 0 is the accepted login; anything else fails the test here.
		assertEquals(0, peerCall(req, new AnsLogin()).header.status);
		return req.header.memberNo;
	}

	<T extends IMessage> T peerCall(IMessage req, T ans) throws Exception {
		byte[] bytes = req.Save();
		DataOutputStream out = new DataOutputStream(peer.getOutputStream());
		// Each message is framed by a 4-byte big-endian length ahead of its XDR bytes; peerRead
		// expects the same framing.
		out.writeInt(bytes.length);
		out.write(bytes);
		return peerRead(ans);
	}

	<T extends IMessage> T peerRead(T ans) throws Exception {
		DataInputStream in = new DataInputStream(peer.getInputStream());
		// readFully blocks until the whole framed message has arrived, so Load never sees a
		// partial message.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		ans.Load(bytes, 0);
		return ans;
	}

	@Test
	public void closedLaunchingStateFailsTheLogin() throws Exception {
		// State "04" stops the login at the launching step, and the error detail becomes the
		// maintenance page under the launching base URL.
		servers.launching.state = "04";
		mhg.login(host);
		rec.next("onLoginFailed");
		assertEquals(ConnectState.LAUNCHING_SERVER_FAIL, mhg.getUserState().getConnectState());
		assertEquals(servers.launching.baseUrl + "cs/maintenance.html", mhg.getUserState().getErrorDetail());
	}

	@Test
	public void tryAutoLoginFailsForAnUnknownDevice() throws Exception {
		// resetDevice makes SILOS forget this device, so auto login fails with SILOS_FAIL.
		silosSession(MHGContainer.getInstance().getUdid()).resetDevice(host);
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		mhg.tryAutoLogin(host);
		rec.next("onLoginFailed");
		assertEquals(ConnectState.SILOS_FAIL, mhg.getUserState().getConnectState());
	}

	@Test
	public void packetsTravelBetweenMembers() throws Exception {
		long peerNo = peerLogin();
		login();
		// Type 7 with bytes 1, 2, 3 goes to the peer, and the server pushes them with the SDK's
		// member as source.
		mhg.sendPacket(host, peerNo, 7, new byte[] { 1, 2, 3 });
		assertEquals(0, rec.<Response>next("sendPacketRes").status);
		AnsServerPushPacket pushed = peerRead(new AnsServerPushPacket());
		assertEquals(mhg.getMemberNo(), pushed.sourceMemberNo);
		assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3), pushed.packet);

		ReqSendPacket req = new ReqSendPacket();
		req.targetMemberNo = mhg.getMemberNo();
		req.type = 9;
		req.packet.addAll(Arrays.asList((byte) 4, (byte) 5));
		// The peer frames and sends its ReqSendPacket by hand and reads no answer; the SDK reports
		// the packet through receivePacket.
		DataOutputStream out = new DataOutputStream(peer.getOutputStream());
		byte[] bytes = req.Save();
		out.writeInt(bytes.length);
		out.write(bytes);
		Packet packet = rec.next("receivePacket");
		assertEquals(peerNo, packet.sourceMemberNo);
		assertEquals(GAME_NO, packet.gameNo);
		assertEquals(9, packet.type);
		// Only the first two bytes are compared; copyOf pads with zeros if the array is shorter.
		assertArrayEquals(new byte[] { 4, 5 }, Arrays.copyOf(packet.packet, 2));
	}

}
