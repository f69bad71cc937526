/*
 * Tests SilosConnectorApi against a local SILOS server that SilosTestSupport starts, with each
 * test working as its own named device. setUp makes a fresh activity and registers a login
 * callback that copies every login result into logins, so a test can check which login produced
 * which member number. session() must run before any login call: it drops that device's earlier
 * session, connects and requires initialize to return 0. idpLogin() submits the server's login
 * page and passes the NID and IDPAuthData from the redirect link to the connector.
 */
package com.nhncorp.ixrorio.android.silos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nhncorp.ixrorio.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;
import com.nhncorp.ixrorio.android.silos.model.SilosConstants;
import com.nhncorp.ixrorio.android.util.PreferenceUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.NomadBaseHandlers;
import standin.SilosServer;

@RunWith(RobolectricTestRunner.class)
public class SilosConnectorApiTest {
	private Activity activity;
	/**
	 * Holds one copy of each login callback map, in callback order, so a later change to the map
	 * passed in cannot alter what was recorded.
	 */
	private final List<HashMap<String, Object>> logins = new ArrayList<HashMap<String, Object>>();

	@Before
	public void setUp() {
		// SilosTestSupport.activity() grants READ_PHONE_STATE before it builds the activity.
		activity = SilosTestSupport.activity();
		// Registered before each test, so index 0 is the first login that test makes.
		SilosCallbackContainer.getInstance().setLoginCallback(new CompletionCallbackType() {
			public void callback(HashMap<String, Object> map) {
				logins.add(new HashMap<String, Object>(map));
			}
		}, null);
	}

	/**
	 * connect() destroys any earlier executor for machineId first, so each call starts a new
	 * session for the same device.
	 */
	private SilosConnectorApi session(String machineId) throws Exception {
		SilosConnectorApi api = SilosTestSupport.connect(activity, machineId);
		assertEquals(0, api.initialize(activity).getResultCode());
		return api;
	}

	private HandleResponse idpLogin(SilosConnectorApi api, String id) throws Exception {
		// Request code 11100 is the one the plain IdP login flows here use; the mapping and
		// billing calls below use other codes.
		Uri link = SilosTestSupport.loginLink(id, 11100);
		return api.idpLogin(activity, api.getIdProvider(), id, link.getQueryParameter("NID"), link.getQueryParameter("IDPAuthData"));
	}

	@Test
	public void openSession() throws Exception {
		// Uses connect() rather than session() so the uninitialized state can be checked before
		// initialize runs.
		SilosConnectorApi api = SilosTestSupport.connect(activity, "open-session");
		assertFalse(api.isInitialized());
		assertEquals(0, api.initialize(activity).getResultCode());
		assertTrue(api.isInitialized());
		assertEquals(0, api.getLoginType());
		// A device that has never logged in has login type 0, so Login returns true and starts the
		// welcome activity instead of logging in directly.
		assertTrue(new ClientConnectorExImpl(activity, SilosTestSupport.GAME_NO, "unused").Login(activity, false, null, null, null, false));
		assertEquals("ixrorio.hsp.login.welcome", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
		// The next session of the same device registers a key of its own.
		byte[] key = HsplsMessageExecutor.getInstance(activity, "open-session").getSessionKey("open-session").getKey();
		session("open-session");
		// Arrays.equals compares the key bytes, so the assert fails if the second session reuses
		// the first key.
		assertFalse(Arrays.equals(key, HsplsMessageExecutor.getInstance(activity, "open-session").getSessionKey("open-session").getKey()));
	}

	@Test
	public void openSessionWithoutServer() throws Exception {
		// Binding port 0 picks a free port; closing the socket leaves nothing listening on that
		// port.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		HsplsMessageExecutor.getInstance(activity, "reset", 0, "x").destroy();
		SilosConnectorApi api = new SilosConnectorApi(activity, 1, "127.0.0.1", port, "no-server");
		HandleResponse response = api.initialize(activity);
		// An unreachable server is expected to give 9998 with the timeout string, and the
		// connector stays uninitialized.
		assertEquals(9998, response.getResultCode());
		assertEquals(SilosConstants.ERR_TIME_OUT_STRING, response.getResultString());
		assertFalse(api.isInitialized());
	}

	@Test
	public void openSessionAfterKeyFailure() throws Exception {
		// A device with no id gets no session key; the next device gets a fresh one.
		assertEquals(9991, SilosTestSupport.connect(activity, null).initialize(activity).getResultCode());
		String[] address = SilosTestSupport.silos().address().split(":");
		// Built without connect(), so the executor left by the failed null-id attempt is not
		// destroyed first, and initialize must still succeed.
		SilosConnectorApi api = new SilosConnectorApi(activity, SilosTestSupport.GAME_NO, address[0], Integer.parseInt(address[1]), "key-again");
		assertEquals(0, api.initialize(activity).getResultCode());
	}

	@Test
	public void deviceLoginIssuesMemberNumber() throws Exception {
		SilosConnectorApi api = session("device-login");
		assertEquals(0, api.deviceLogin(activity).getResultCode());
		long sno = api.getLoginMemberInfo().s_no_;
		assertTrue(sno > 0);
		// A device login issues a member number but leaves the member id empty.
		assertEquals("", api.getLoginMemberInfo().memberID_);
		assertEquals(Long.valueOf(sno), logins.get(0).get("sno"));
		// Login type and logged-in status are both 1 after a device login.
		assertEquals(1, api.getLoginType());
		assertEquals(1, api.getLoggedInStatus());
	}

	@Test
	public void knownDeviceLogsInDirectly() throws Exception {
		long sno;
		{
			SilosConnectorApi api = session("known-device");
			api.deviceLogin(activity);
			sno = api.getSno();
		}
		// The age set on my details comes back in the member info.
		NomadBaseHandlers.profile(sno).age = 27;
		SilosConnectorApi api = session("known-device");
		ClientConnectorExImpl connector = new ClientConnectorExImpl(activity, SilosTestSupport.GAME_NO, "unused");
		// Type 1 is the device login made above; Login then completes directly, which is why no
		// activity is started and logins.get(1) holds the second login.
		assertEquals(1, connector.GetLoginType());
		assertTrue(connector.Login(activity, false, null, null, null, false));
		assertEquals(Long.valueOf(sno), logins.get(1).get("sno"));
		assertEquals(27, api.getLoginMemberInfo().age_);
		assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void autoLoginFromStoredToken() throws Exception {
		long sno;
		{
			SilosConnectorApi api = session("auto-login");
			assertEquals(0, idpLogin(api, "carol").getResultCode());
			sno = api.getSno();
			assertEquals("carol", api.getLoginMemberInfo().memberID_);
		}
		session("auto-login");
		ClientConnectorExImpl connector = new ClientConnectorExImpl(activity, SilosTestSupport.GAME_NO, "unused");
		// Type 3 follows the IdP login in the block; logins.get(1) is the auto-login, after the
		// one the test expects from idpLogin.
		assertEquals(3, connector.GetLoginType());
		assertTrue(connector.TryAutoLogin(activity, false, null, null, null));
		assertEquals(Long.valueOf(sno), logins.get(1).get("sno"));
		assertEquals("carol", logins.get(1).get("id"));
	}

	@Test
	public void autoLoginWithStaleTokenCarriesServerCode() throws Exception {
		SilosConnectorApi api = session("stale-token");
		idpLogin(api, "dave");
		// Saves the token from the first login; the second login replaces it, and writing the
		// first one back makes idpAutoLogin send outdated auth data.
		String stored = new PreferenceUtil().getPreference(activity);
		idpLogin(api, "dave");
		new PreferenceUtil().setPreference(activity, stored);
		HandleResponse response = api.idpAutoLogin(activity);
		// The server's error code is expected to reach the caller unchanged.
		assertEquals(SilosServer.ERR_INVALID_AUTH_DATA, response.getResultCode());
	}

	@Test
	public void autoLoginWithoutTokenSendsNothing() throws Exception {
		SilosConnectorApi api = session("no-token");
		// The expected code comes from SilosConstants rather than SilosServer, as the connector
		// finds no stored token to use.
		assertEquals(SilosConstants.ERR_NOT_EXIST_AUTH_DATA, api.idpTryAutoLogin(activity).getResultCode());
	}

	@Test
	public void mappingDeviceToAccountAndBillingPair() throws Exception {
		final List<HashMap<String, Object>> mapped = new ArrayList<HashMap<String, Object>>();
		SilosCallbackContainer.getInstance().setMappingDeviceCallback(new CompletionCallbackType() {
			public void callback(HashMap<String, Object> map) {
				mapped.add(new HashMap<String, Object>(map));
			}
		}, null);
		SilosConnectorApi api = session("mapping");
		api.deviceLogin(activity);
		long sno = api.getSno();
		// Maps the device-login member to the id erin; the mapping callback should report the same
		// member number the device login issued.
		Uri link = SilosTestSupport.loginLink("erin", 11200);
		HandleResponse response = api.mapppingDeviceToIdpId(activity, api.getIdProvider(), "erin", link.getQueryParameter("NID"), link.getQueryParameter("IDPAuthData"));
		assertEquals(0, response.getResultCode());
		assertEquals(Long.valueOf(sno), mapped.get(0).get("sno"));
		assertEquals("erin", api.getLoginMemberInfo().memberID_);

		link = SilosTestSupport.loginLink("erin", 11902);
		assertEquals(0, api.checkIDPTicketForBilling(activity, api.getIdProvider(), "erin", link.getQueryParameter("NID"), link.getQueryParameter("IDPAuthData")).getResultCode());
		link = SilosTestSupport.loginLink("frank", 11901);
		// Mapping a second id (frank) for billing on a device already mapped to erin is expected
		// to fail with ERR_EXIST_SNO.
		response = api.mapppingDeviceToIdpIdForBilling(activity, api.getIdProvider(), "frank", link.getQueryParameter("NID"), link.getQueryParameter("IDPAuthData"));
		assertEquals(SilosServer.ERR_EXIST_SNO, response.getResultCode());
	}

	@Test
	public void resetCheckLogoutDestroy() throws Exception {
		SilosConnectorApi api = session("reset");
		api.deviceLogin(activity);
		assertEquals(0, api.checkSessionState().getResultCode());
		// After resetDevice the connector holds no member info and a member number of 0, and a new
		// session sees login type 0 again.
		assertEquals(0, api.resetDevice(activity).getResultCode());
		assertNull(api.getLoginMemberInfo());
		assertEquals(0, api.getSno());

		api = session("reset");
		assertEquals(0, api.getLoginType());
		api.deviceLogin(activity);
		// logout clears the member info, and destroy closes the session so isInitialized turns
		// false.
		assertTrue(api.logout());
		assertNull(api.getLoginMemberInfo());
		assertEquals(0, api.destroy().getResultCode());
		assertFalse(api.isInitialized());
	}

	@Test
	public void sessionTicketNamesMember() throws Exception {
		SilosConnectorApi api = session("ticket");
		api.deviceLogin(activity);
		// The ticket bytes are turned into a String with the platform default charset before the
		// server maps the ticket back to its member number.
		String ticket = new String(api.getSessionAuthData());
		assertEquals(api.getSno(), SilosTestSupport.silos().memberOfTicket(ticket));
	}
}
