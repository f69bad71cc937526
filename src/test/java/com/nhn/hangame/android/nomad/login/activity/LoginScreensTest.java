/*
 * Drives the welcome screen and the login web view under Robolectric. setUp builds a host activity
 * and the game runtime on the launching server's base URL, destroys the message executor, and
 * installs a login callback that copies each result map into logins. settle polls the main looper
 * until a SilosConnectorApi reports it is initialized. The web view tests pass a login link to the
 * web view client as the page would, then check the api's login info, the collected callbacks and
 * the activity's result.
 */
package com.nhn.hangame.android.nomad.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.SilosTestSupport;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServers;

/** The welcome screen and the login web view, started as ClientConnectorExImpl starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	private Activity host;
	/**
	 * Copies of every map given to the login callback, in order; tests read the sno from the first
	 * or last entry.
	 */
	private final List<HashMap<String, Object>> logins = new ArrayList<HashMap<String, Object>>();

	@Before
	public void setUp() throws Exception {
		SilosTestSupport.activity();
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		new MobileIxrorioImpl(new BasicGameDataImpl(SilosTestSupport.GAME_NO, "game", "1.0", "KR", StandInServers.start().launching.baseUrl, "", UnityPlayer.currentActivity), null, null, new NomadThreadPoolExecutor(1));
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		SilosCallbackContainer.getInstance().setLoginCallback(new CompletionCallbackType() {
			public void callback(HashMap<String, Object> map) {
				// A copy keeps each entry as it was at callback time, even if the map is changed
				// afterwards.
				logins.add(new HashMap<String, Object>(map));
			}
		}, null);
	}

	@After
	public void tearDown() {
		// One test turns minimize on; resetting it keeps that from reaching the next test.
		MHGContainer.getInstance().setMinimize(false);
	}

	private static void settle(SilosConnectorApi api) throws Exception {
		// Polls up to 400 times at 20 ms, about 8 seconds, idling the main looper each round so
		// posted callbacks run; a null api simply uses the full wait.
		for (int i = 0; i < 400 && (api == null || !api.isInitialized()); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// One more short sleep and idle lets work queued just after initialization finish.
		Thread.sleep(50);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private LoginWelcomeActivity welcome() throws Exception {
		Intent intent = new Intent("ixrorio.hsp.login.welcome").putExtra("reqCd", 11100).putExtra("gameNo", SilosTestSupport.GAME_NO);
		LoginWelcomeActivity screen = Robolectric.buildActivity(LoginWelcomeActivity.class, intent).setup().get();
		// This api object only serves to tell when initialization has finished.
		settle(new SilosConnectorApi(screen, SilosTestSupport.GAME_NO, MHGContainer.getInstance().getUdid()));
		return screen;
	}

	private static View tagged(Activity activity, String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static LoginWebViewActivity webView(String action, int reqCd) {
		Intent intent = new Intent(action).putExtra("reqCd", reqCd).putExtra("gameNo", SilosTestSupport.GAME_NO);
		return Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
	}

	private static boolean follow(LoginWebViewActivity screen, String id, int reqCd) throws Exception {
		WebView view = screen.getWebView();
		// Passing the link to shouldOverrideUrlLoading acts as the page navigating to it; the
		// boolean says whether the client took the URL.
		return Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SilosTestSupport.loginLink(id, reqCd).toString());
	}

	@Test
	public void firstUseLogsInTheDeviceFromTheWelcomeScreen() throws Exception {
		LoginWelcomeActivity screen = welcome();
		// Without the agreement box ticked, Start shows the agreement alert and no login is
		// reported.
		tagged(screen, "nomadLoginWelcomeStart").performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(screen.getResources().getIdentifier("hsp_login_msg_alert_agreement", "string", screen.getPackageName())),
				Shadows.shadowOf(alert).getMessage().toString());
		assertTrue(logins.isEmpty());

		((CheckBox) tagged(screen, "nomadLoginWelcomeAgreementCheckBox")).setChecked(true);
		tagged(screen, "nomadLoginWelcomeStart").performClick();
		SilosConnectorApi api = new SilosConnectorApi(screen, SilosTestSupport.GAME_NO, MHGContainer.getInstance().getUdid());
		// The device login's member number must be positive and equal to the one reported to the
		// callback.
		long sno = api.getLoginMemberInfo().s_no_;
		assertTrue(sno > 0);
		assertEquals(Long.valueOf(sno), logins.get(0).get("sno"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void termsAndPrivacyOpenTheProvisionPages() throws Exception {
		LoginWelcomeActivity screen = welcome();
		String web = StandInServers.start().silos.webUrl();
		tagged(screen, "nomadLoginWelcomePrivacy").performClick();
		Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("ixrorio.hsp.login.webview", started.getAction());
		assertEquals(web + "provision/72", started.getStringExtra("url"));

		// With minimize on, Terms opens a dialog instead of starting a web view activity; the loop
		// waits while the title is still the progress text.
		MHGContainer.getInstance().setMinimize(true);
		tagged(screen, "nomadLoginWelcomeTerms").performClick();
		for (int i = 0; i < 400 && "Please wait...".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Terms of Use", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void accountLoginThroughTheLoginPage() throws Exception {
		SilosConnectorApi api = SilosTestSupport.connect(host, "account-login");
		api.initialize(host);
		LoginWebViewActivity screen = webView("ixrorio.hsp.login.webview", 11100);
		// Following the link for ivan logs the api in as ivan and ends the page with RESULT_OK.
		assertTrue(follow(screen, "ivan", 11100));
		assertEquals("ivan", api.getLoginMemberInfo().memberID_);
		assertEquals(Long.valueOf(api.getSno()), logins.get(0).get("sno"));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		// The welcome screen that opened the page closes with it.
		LoginWelcomeActivity welcome = welcome();
		welcome.onIxrorioLogin(null);
		Intent page = Shadows.shadowOf(welcome).getNextStartedActivityForResult().intent;
		// Handing the page's result back to the welcome screen makes it finish.
		Shadows.shadowOf(welcome).receiveResult(page, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void idMappedElsewhereOffersContinue() throws Exception {
		SilosConnectorApi other = SilosTestSupport.connect(host, "other-device");
		other.initialize(host);
		// Logs judy in from another device first, so her id is already mapped to another member
		// number.
		other.idpLogin(host, 0, "judy", SilosTestSupport.loginLink("judy", 11100).getQueryParameter("NID"), SilosTestSupport.loginLink("judy", 11100).getQueryParameter("IDPAuthData"));
		long judy = other.getSno();

		SilosConnectorApi api = SilosTestSupport.connect(host, "device-user");
		api.initialize(host);
		LoginWebViewActivity screen = webView("ixrorio.hsp.login.webview", 11101);
		follow(screen, "judy", 11101);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button continues as judy: the api takes her sno, and the callback reports
		// it.
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(judy, api.getSno());
		assertEquals(Long.valueOf(judy), logins.get(logins.size() - 1).get("sno"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void billingMappingReturnsTheCookie() throws Exception {
		SilosConnectorApi api = SilosTestSupport.connect(host, "billing");
		api.initialize(host);
		api.deviceLogin(host);
		LoginWebViewActivity screen = webView("ixrorio.hsp.login.billingwebview", 11901);
		follow(screen, "kate", 11901);
		assertEquals("kate", api.getLoginMemberInfo().memberID_);
		// The billing login ends with result code 0x10000001 and returns a cookie beginning with
		// NID= in the result intent.
		assertEquals(0x10000001, Shadows.shadowOf(screen).getResultCode());
		String cookie = Shadows.shadowOf(screen).getResultIntent().getStringExtra("cpCookieString");
		assertTrue(cookie, cookie.startsWith("NID="));

		screen = webView("ixrorio.hsp.login.billingwebview", 11902);
		follow(screen, "kate", 11902);
		assertEquals(0x10000001, Shadows.shadowOf(screen).getResultCode());
		// The second request code gives the same result code and shows no alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The close button leaves the page as the back key does: the billing login is cancelled.
		screen = webView("ixrorio.hsp.login.billingwebview", 11902);
		tagged(screen, "nomadTopbarClose").performClick();
		assertTrue(screen.isFinishing());
		// Closing gives result code 0x10000003.
		assertEquals(0x10000003, Shadows.shadowOf(screen).getResultCode());
	}
}
