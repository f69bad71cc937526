/*
 * Drives the plug-in's static entry points as Unity would, against local test servers, under
 * Robolectric. Each test starts from a restarted plug-in with no SILOS session, after setUp has
 * seen the initialize answer. Answers come back as rows in UnityPlayer.messages. The await helper
 * reads those rows in order through a cursor shared by all waits in a test, so tests must wait for
 * answers in the order they are sent. Login, welcome, payment and billing screens are built by
 * hand from the intents the host started, and their results are fed back to the host.
 */
package com.nhncorp.hspplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.ResponseHookerForSendPacket;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.ixrorio.hsp.payment.nhnbilling.ui.activity.PaymentWebViewActivity;
import com.nhn.hangame.android.nomad.login.activity.LoginWebViewActivity;
import com.nhn.hangame.android.nomad.login.activity.LoginWelcomeActivity;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.SilosTestSupport;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;

import standin.ShopServer;
import standin.StandInServers;

/** Unity's side: the plug-in's static calls and the messages Unity gets back. */
@RunWith(RobolectricTestRunner.class)
public class HspPluginActivityTest {
	/**
	 * The launching, SILOS, nomad, photo, shop and promotion servers the plug-in talks to; tests
	 * change their state to shape answers and read it to check what arrived.
	 */
	private StandInServers servers;
	/**
	 * The activity the plug-in's static calls act on; started-activity checks read its shadow.
	 */
	private HspPluginActivity host;
	/**
	 * Index of the next unread row in UnityPlayer.messages. JUnit makes a new instance for each
	 * test, so it starts at 0, which matches the list that setUp clears.
	 */
	private int read;

	/**
	 * Shuts the plug-in down and clears the message list before hspStartup, so the first answer
	 * the test sees is this startup's own initialize result.
	 */
	@Before
	public void setUp() throws Exception {
		// The servers come up first because hspStartup is given the launching server's base URL.
		servers = StandInServers.start();
		// Granted before the activity is built, so the plug-in can read the phone state during
		// startup.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(HspPluginActivity.class).setup().get();
		HspPluginActivity.hspShutdown();
		// A fresh SILOS session: nobody is logged in.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		UnityPlayer.messages.clear();
		// The arguments are game number 101 and app id "DUALGO"; the checks in launched and the
		// nomad answers expect those same values.
		HspPluginActivity.hspStartup(101, "DUALGO", "1", servers.launching.baseUrl, "KS", "KR", 1, "HspPlugin");
		assertEquals("true$", await("NomadRH_InitializeRes"));
	}

	/**
	 * ConnectionManager is a singleton that outlives this test instance, so its heartbeat task and
	 * socket are stopped here.
	 */
	@After
	public void tearDown() {
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}

	/** The payload of the next message Unity gets with this method name. */
	private String await(String method) throws InterruptedException {
		// Polls for up to 800 rounds, 25 ms apart, about 20 seconds. Each round first runs the
		// main looper so that posted callbacks can add their messages.
		for (int i = 0; i < 800; i++) {
			ShadowLooper.idleMainLooper();
			// Every row read here is consumed, including rows for other methods. If an answer for
			// X arrives before an await for Y, a later await for X will not find it.
			while (read < UnityPlayer.messages.size()) {
				String[] m = UnityPlayer.messages.get(read++);
				// Row layout as used here: index 1 is the method name, index 2 the payload.
				if (m[1].equals(method))
					return m[2];
			}
			Thread.sleep(25);
		}
		// The failure lists every message seen so far as method=payload, to show what came
		// instead.
		throw new AssertionError("no " + method + " in " + UnityPlayer.messages.stream().map(m -> m[1] + "=" + m[2]).toList());
	}

	/** A string field as the plug-in writes it. */
	private static String str(String s) {
		// Length prefix, then the text, each followed by "$". For example, str("abc") gives
		// "3$abc$", and a 40-character ticket gives "40$" followed by the ticket and "$".
		return s.length() + "$" + s + "$";
	}

	/** The answer Unity gets to a call that returned true. */
	private String answer(boolean called, String method) throws InterruptedException {
		// A false return means the call was rejected, and no answer would come, so this check
		// fails fast instead of waiting 20 seconds.
		assertTrue(method, called);
		return await(method);
	}

	/**
	 * Logs in a device SILOS already knows, as the game's second start does, by hspLogin or
	 * hspTryAutoLogin; returns the ticket.
	 */
	private String login() throws Exception {
		// Uses hspLogin; login(true) takes the hspTryAutoLogin path.
		return login(false);
	}

	/**
	 * The device is first logged in straight to SILOS, then its session is destroyed. SILOS then
	 * knows the device, but no one is logged in when the plug-in's call runs.
	 */
	private String login(boolean auto) throws Exception {
		// A fresh device member: a purchase maps the device to an account.
		freshDevice().deviceLogin(host);
		// The "reset" executor with "x" is the same session wipe that setUp does.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		assertTrue(auto ? HspPluginActivity.hspTryAutoLogin() : HspPluginActivity.hspLogin());
		// Returns only after the plug-in has told Unity about the login, so callers can use the
		// member number right away.
		return loggedIn();
	}

	/** A device SILOS has never seen, with no session open. */
	private SilosConnectorApi freshDevice() throws Exception {
		// The address is split as "host:port". Part 0 is the host, and part 1 is parsed as the
		// port.
		String[] address = servers.silos.address().split(":");
		// Uses the plug-in's own UDID, so the SILOS device reset here is the one the plug-in later
		// logs in as.
		String udid = MHGContainer.getInstance().getUdid();
		HsplsMessageExecutor.getInstance(host, "reset", 0, udid).destroy();
		// An empty callback, so a login this connector starts does not reach any handler from an
		// earlier test.
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		SilosConnectorApi api = new SilosConnectorApi(host, 101, address[0], Integer.parseInt(address[1]), udid);
		api.initialize(host);
		// After initialize, resetDevice makes SILOS forget the device. A plain hspLogin on it then
		// takes the first-login path.
		api.resetDevice(host);
		return api;
	}

	/**
	 * The OnLogin payload must be the ticket written with str, which ties the message to
	 * hspGetTicket's value.
	 */
	private String loggedIn() throws Exception {
		String payload = await("NomadUINH_OnLogin");
		String ticket = HspPluginActivity.hspGetTicket();
		assertEquals(str(ticket), payload);
		return ticket;
	}

	@Test
	public void firstLoginGoesThroughTheWelcomeScreen() throws Exception {
		// Unlike login(), the device is not logged in before the session is cleared, so SILOS sees
		// it as new.
		freshDevice();
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		assertTrue(HspPluginActivity.hspLogin());
		// The first login starts the welcome screen for a result rather than logging in straight
		// away.
		ShadowActivity.IntentForResult started = startedForResult();
		assertEquals("ixrorio.hsp.login.welcome", started.intent.getAction());
		// The welcome screen is built by hand from a copy of the started intent.
		LoginWelcomeActivity screen = Robolectric.buildActivity(LoginWelcomeActivity.class, new Intent(started.intent)).setup().get();
		// Waits, up to 400 rounds of 20 ms, for the latest alert dialog to close before the
		// screen's views are used.
		for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog().isShowing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		View view = screen.getWindow().getDecorView();
		((CheckBox) view.findViewWithTag("nomadLoginWelcomeAgreementCheckBox")).setChecked(true);
		view.findViewWithTag("nomadLoginWelcomeStart").performClick();
		assertTrue(screen.isFinishing());
		// Passes the welcome screen's result code and data back to the host, which then completes
		// the login and sends OnLogin.
		Shadows.shadowOf(host).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
		assertTrue(loggedIn().length() > 0);
	}

	/**
	 * Polls the host for an activity started for a result, up to 800 rounds of 25 ms. Returns null
	 * if none was started in that time.
	 */
	private ShadowActivity.IntentForResult startedForResult() throws InterruptedException {
		ShadowActivity.IntentForResult started = null;
		for (int i = 0; i < 800 && started == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
			started = Shadows.shadowOf(host).getNextStartedActivityForResult();
		}
		return started;
	}

	@Test
	public void enforcedAccountLoginOpensTheLoginPage() throws Exception {
		// With ENFORCED_IDP_LOGIN set to "Y", the launching server tells the plug-in to require an
		// account login.
		servers.launching.infos.put("ENFORCED_IDP_LOGIN", "Y");
		try {
			// Restarts the plug-in because setUp's startup ran with the old launching info.
			HspPluginActivity.hspShutdown();
			HspPluginActivity.hspStartup(101, "DUALGO", "1", servers.launching.baseUrl, "KS", "KR", 1, "HspPlugin");
			assertEquals("true$", await("NomadRH_InitializeRes"));
			freshDevice().deviceLogin(host);
			HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
			assertTrue(HspPluginActivity.hspLogin());
			// A device member is offered the account login page that can continue with his device.
			Intent page = startedForResult().intent;
			assertEquals("ixrorio.hsp.login.webview", page.getAction());
			// 11101 is the request code this page is expected to carry.
			assertEquals(11101, page.getIntExtra("reqCd", 0));
		} finally {
			// Sets the flag back to "N" even if an assertion above failed.
			servers.launching.infos.put("ENFORCED_IDP_LOGIN", "N");
		}
	}

	@Test
	public void coreJobsAnswerUnity() throws Exception {
		// A second initialize after setUp answers "true$" again.
		assertEquals("true$", answer(HspPluginActivity.hspInitialize(), "NomadRH_InitializeRes"));
		String ticket = login();
		long me = HspPluginActivity.hspGetMemberNo();
		assertTrue(me > 0 && ticket.length() > 0);
		assertEquals("1.2.8", HspPluginActivity.hspGetVersion());
		assertEquals(0, HspPluginActivity.hspGetMemberAge());
		assertEquals(0, HspPluginActivity.hspGetLaunchingState());
		assertTrue(!HspPluginActivity.hspIsCracked());
		assertEquals(MHGContainer.getInstance().getUdid(), HspPluginActivity.hspGetDeviceUniqueId());
		assertEquals("50", HspPluginActivity.hspGetLaunchingServerInfo("maxRankingSize"));
		// Creates member 990001 on the nomad server so that adding it to relations type 3 returns
		// its record.
		servers.nomad.state.member(990001);
		assertEquals("0$1$990001$12$Player990001$3$false$0$0$$",
				answer(HspPluginActivity.hspAddUserListToRelations(3, new long[] { 990001 }), "NomadRH_AddUserListToRelationsRes"));
		assertEquals("0$", answer(HspPluginActivity.hspRegisterDeviceToken("tok-1"), "NomadRH_RegisterDeviceTokenRes"));
		// The registered token is checked on the server's copy of the member, not just through the
		// "0$" answer.
		assertEquals("tok-1", servers.nomad.state.member(me).deviceToken);
		// The reports get no answer; they reach the launching server, as does the one that adding to relations sends.
		assertTrue(HspPluginActivity.hspReportGameMetaInfo("clear", new String[] { "item" }, new String[] { "gold pack" }));
		assertTrue(HspPluginActivity.hspReportInflowStep(2));
		assertTrue(HspPluginActivity.hspReportConnectedInfo());
		// Each fragment is waited for on its own, up to 400 rounds of 50 ms, since the reports are
		// sent without an answer to Unity. The last two fragments come from the relations add
		// above.
		for (String part : new String[] { "&type=clear&item=gold+pack", "sub=base&step=2&", "sub=s_stct&", "type=frnd_reg_bloc", "reg_bloc_tp=B" }) {
			for (int i = 0; i < 400 && !String.join("\n", servers.launching.reports).contains(part); i++)
				Thread.sleep(50);
			assertTrue(part, String.join("\n", servers.launching.reports).contains(part));
		}
		assertEquals("0$", answer(HspPluginActivity.hspSuspend(), "NomadRH_SuspendRes"));
		// The user state is returned as the ordinal of ConnectState, so SUSPENDED and ONLINE are
		// compared by position.
		assertEquals(ConnectState.SUSPENDED.ordinal(), HspPluginActivity.hspGetUserState());
		assertEquals("0$", answer(HspPluginActivity.hspResume(), "NomadRH_ResumeRes"));
		assertEquals(ConnectState.ONLINE.ordinal(), HspPluginActivity.hspGetUserState());
		assertTrue(HspPluginActivity.hspPostRankingScore(1, 1250.0));
		// This call returns true at once; the answer is awaited separately.
		assertEquals("0$", await("NomadRH_PostRankingScoreRes"));
		assertTrue(HspPluginActivity.hspSendPacket(HspPluginActivity.hspGetMemberNo(), 3, "hello".getBytes()));
		assertEquals("0$", await("NomadRH_SendPacketRes"));
		// A packet pushed by the server reaches Unity with its content.
		AnsServerPushPacket push = new AnsServerPushPacket();
		push.sourceMemberNo = 77;
		push.gameNo = 101;
		push.type = 3;
		for (byte b : "hello".getBytes())
			push.packet.add(b);
		// The serialized packet goes straight to the response hook, as if it had come over the
		// socket. Unity should get source, game, type, byte count 5, then the text.
		new ResponseHookerForSendPacket(MHGContainer.getInstance().getMobileIxrorio().getResponseHandler()).hook(null, push.Save());
		assertEquals("77$101$3$5$hello$", await("NomadRH_ReceivePacket"));
	}

	@Test
	public void reportsGoOutOnDevicesWithoutWifi() throws Exception {
		Context context = MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getContext();
		// Setting the Wi-Fi entry to null removes it, so the report has to go out with no Wi-Fi
		// network.
		Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertTrue(HspPluginActivity.hspReportInflowStep(7));
		// Waits up to 400 rounds of 50 ms for the step 7 report to reach the launching server.
		for (int i = 0; i < 400 && !String.join("\n", servers.launching.reports).contains("step=7&"); i++)
			Thread.sleep(50);
		assertTrue(String.join("\n", servers.launching.reports).contains("step=7&"));
	}

	@Test
	public void nomadJobsAnswerUnity() throws Exception {
		// Logs in through hspTryAutoLogin this time.
		String ticket = login(true);
		long me = HspPluginActivity.hspGetMemberNo();
		String lnc = servers.launching.baseUrl;
		String map = answer(HspPluginActivity.hspGetLaunchingServerInfoMap(lnc), "NomadEXRH_GetLaunchingServerInfoMapRes");
		// The map answer must succeed and hold the key "state" with the value "00", both written
		// in str form.
		assertTrue(map, map.startsWith("0$") && map.contains("$5$state$2$00$"));
		// The error page URL is the launching base URL plus "cs/error.html?code=" and the code.
		assertEquals("0$" + str(lnc + "cs/error.html?code=404"), answer(HspPluginActivity.hspGetErrorPageUrl(404, lnc), "NomadEXRH_GetErrorPageUrlRes"));

		assertEquals("0$", answer(HspPluginActivity.hspUnlockAchievement("cloud_walker"), "NomadRH_UnlockAchievementRes"));
		assertTrue(answer(HspPluginActivity.hspGetAchieveInfoList(), "NomadEXRH_GetAchieveInfoListRes")
				.startsWith("0$3$10$12$first_flight$12$First flight$14$Finish one run$33$icons/achieve/first_flight_on.png$"));
		// The first achievement was just unlocked and the second was not, so the answer lists two
		// results: true, then false.
		assertEquals("0$2$true$false$", answer(HspPluginActivity.hspCheckAchieveList(me, new String[] { "cloud_walker", "sky_king" }),
				"NomadEXRH_CheckAchieveListRes"));
		assertEquals("0$30$", answer(HspPluginActivity.hspGetAchieveTotalPoint(me), "NomadEXRH_GetAchieveTotalPointRes"));

		assertEquals("0$", answer(HspPluginActivity.hspPostRankingScore(2, 40), "NomadRH_PostRankingScoreRes"));
		assertEquals("0$1$10$High score$2$1$0$10$High score$3$pts$2$2$15$Weekly distance$1$m$",
				answer(HspPluginActivity.hspGetRankingInfoList(), "NomadEXRH_GetRankingInfoListRes"));
		assertEquals("0$1$1$40.0$", answer(HspPluginActivity.hspGetRankingScoreList(me, 2, new int[] { 2 }), "NomadEXRH_GetRankingScoreListRes"));
		// One row for this member, with rank 1 and score 40.0 from the post above, followed by the
		// member's number and name.
		String table = "0$1$1$40.0$" + me + "$" + str("Player" + me);
		assertEquals(table, answer(HspPluginActivity.hspGetRankingTable(2, 2, 0, 10), "NomadEXRH_GetRankingTableRes"));
		// The five-argument overload must give the same table as the four-argument one.
		assertEquals(table, answer(HspPluginActivity.hspGetRankingTable(1, 2, 2, 0, 10), "NomadEXRH_GetRankingTableRes"));

		// Marks member 990002 as having last played game 101. The relation record and the
		// played-game friend list both show this.
		servers.nomad.state.member(990002).recentlyPlayedGameNo = 101;
		String friend = "990002$12$Player990002$1$false$101$0$$";
		assertEquals("0$1$" + friend, answer(HspPluginActivity.hspAddUserListToRelations(1, new long[] { 990002 }), "NomadRH_AddUserListToRelationsRes"));
		assertEquals("0$1$" + friend, answer(HspPluginActivity.hspGetRelations(1, 0, 10), "NomadEXRH_GetRelationsRes"));
		assertEquals("0$false$12$Player990002$false$0$$0$false$0$$-1$0$0$$0$$true$false$false$false$1$10$Sky Runner$13$icons/101.png$"
				+ "0$0$false$0$0$$0$101$10$Sky Runner$false$", answer(HspPluginActivity.hspGetUserProfile(990002), "NomadEXRH_GetUserProfileRes"));
		assertEquals("0$1$0$", answer(HspPluginActivity.hspGetUserMutualRelation(990002), "NomadEXRH_GetUserMutualRelationRes"));
		assertEquals("0$1$990002$", answer(HspPluginActivity.hspGetFriendListPlayedGame(0, 10), "NomadEXRH_GetFriendListPlayedGameRes"));

		assertEquals("0$", answer(HspPluginActivity.hspSetGameUserData("coins=5"), "NomadEXRH_SetGameUserDataRes"));
		assertEquals("0$7$coins=5$", answer(HspPluginActivity.hspGetGameUserData(me), "NomadEXRH_GetGameUserDataRes"));
		assertEquals("0$0$", answer(HspPluginActivity.hspGetNewMessageCount(), "NomadEXRH_GetNewMessageCountRes"));
		assertEquals("0$2$", answer(HspPluginActivity.hspGetNewNoticeCount(), "NomadEXRH_GetNewNoticeCountRes"));

		// A photo number outside 1..4 asks for the first photo.
		String photos = servers.photo.baseUrl() + "profiles/" + me + "/slots";
		// Slot 9 is out of range, so the URL points at slot 1. The ticket goes in as auth, and the
		// true argument becomes thumbnail=true.
		assertEquals(photos + "/1/photo?auth=" + ticket + "&thumbnail=true&userNo=" + me, HspPluginActivity.hspGetUserPhoto(me, 9, true));
		assertEquals(photos + "?auth=" + ticket + "&userNo=" + me, HspPluginActivity.hspGetUserPhotoMetaInfo(me));
	}

	@Test
	public void launchPagesStartTheirScreens() throws Exception {
		login();
		// The default page opens the same my-info screen as hspLaunchMyInfoPage.
		launched(HspPluginActivity.hspLaunchDefaultPage(), "ixrorio.nomad.myinfo");
		launched(HspPluginActivity.hspLaunchMyInfoPage(), "ixrorio.nomad.myinfo");
		assertEquals(990001, launched(HspPluginActivity.hspLaunchUserInfoPage(990001), "ixrorio.nomad.myinfo.userinfo").getLongExtra("memberNo", 0));
		launched(HspPluginActivity.hspLaunchFriendsPage(), "ixrorio.nomad.friends");
		launched(HspPluginActivity.hspLaunchAddFriendsPage(), "ixrorio.nomad.friends.addfriendtype");
		launched(HspPluginActivity.hspLaunchMessagesPage(), "ixrorio.nomad.message");
		launched(HspPluginActivity.hspLaunchGamePlusPage(), "ixrorio.nomad.gameplus.main");
		String myInfo = "com.nhn.ixrorio.android.nomad.myinfo.activity.";
		// The achievements and rankings pages start an explicit component with no action, so the
		// class name is checked instead.
		assertEquals(myInfo + "ChallengeActivity", launched(HspPluginActivity.hspLaunchAchievementsPage(), null).getComponent().getClassName());
		assertEquals(myInfo + "GameRankingActivity", launched(HspPluginActivity.hspLaunchRankingsPage(), null).getComponent().getClassName());
		String cs = servers.launching.baseUrl + "cs/";
		// The customer-center, FAQ and notice pages all use one provision screen. Only the url
		// extra, built under the launching server's "cs/" path, differs.
		assertEquals(cs + "customer.html", launched(HspPluginActivity.hspLaunchCustomerCenterPage(), "ixrorio.nomad.cs.provision").getStringExtra("url"));
		assertEquals(cs + "faq.html", launched(HspPluginActivity.hspLaunchFAQPage(), "ixrorio.nomad.cs.provision").getStringExtra("url"));
		assertEquals(cs + "notice.html", launched(HspPluginActivity.hspLaunchNoticePage(), "ixrorio.nomad.cs.provision").getStringExtra("url"));
		Intent web = launched(HspPluginActivity.hspLaunchWebView("Help", cs + "help.html"), "ixrorio.nomad.cs.provision");
		assertEquals("Help " + cs + "help.html", web.getStringExtra("title") + " " + web.getStringExtra("url"));
	}

	/** The screen a launch call started, with the game's extras. */
	private Intent launched(boolean started, String action) {
		assertTrue(started);
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals("DUALGO", intent.getStringExtra("appId"));
		assertEquals(101, intent.getIntExtra("gameNo", 0));
		return intent;
	}

	@Test
	public void promotionJobsAnswerUnity() throws Exception {
		// The promotion request answers with three fields: a result of 0, then true and false.
		assertTrue(HspPluginActivity.hspCgp_RequestPromotion());
		assertEquals("0$true$false$", await("NomadCGPRH_RequestPromotionRes"));
		String button = servers.cgp.url() + "/img/button.png";
		// The promotion info is returned straight to the caller, not through a message. The prefix
		// holds the title and the button image URL in length-prefixed form.
		assertTrue(HspPluginActivity.hspCgp_GetPromotionInfo().startsWith("7$34$Plant stars in Star Farm: 100 gold$" + button.length() + "$" + button + "$"));
		assertTrue(HspPluginActivity.hspCgp_ReportImpression());
		assertTrue(HspPluginActivity.hspCgp_RequestSingleGameRewardCompleted());
		assertEquals("2$", await("NomadCGPRH_RequestSingleGameRewardCompletedRes"));
		assertTrue(HspPluginActivity.hspCgp_LaunchPromotionPage());
		// Launching the promotion page starts the promotion web screen through the application.
		assertEquals("ixrorio.hsp.promotionweb", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void purchaseEndsUnpaidAndStaysUndelivered() throws Exception {
		// The purchase runs for a logged-in member.
		login();
		assertTrue(HspPluginActivity.hspPayment_Purchase("gold100"));
		ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals("ixrorio.hsp.paymentweb", started.intent.getAction());
		// The payment screen is built from the intent the host started, and it then asks for a
		// billing sign-in.
		PaymentWebViewActivity pay = Robolectric.buildActivity(PaymentWebViewActivity.class, started.intent).setup().get();

		// The billing sign-in page, answered with the member's id.
		ShadowActivity.IntentForResult signIn = Shadows.shadowOf(pay).getNextStartedActivityForResult();
		LoginWebViewActivity screen = Robolectric.buildActivity(LoginWebViewActivity.class, new Intent(signIn.intent)).setup().get();
		WebView view = screen.getWebView();
		// Sends the sign-in page a login link for the member, as if the page had navigated there.
		// The link carries the sign-in request code.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				SilosTestSupport.loginLink("lena", signIn.requestCode).toString());
		Shadows.shadowOf(pay).receiveResult(signIn.intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
		// Runs the main looper once the sign-in result is delivered, so the payment screen
		// reserves the order.
		ShadowLooper.idleMainLooper();

		// The shop reserved the order and the device recorded it; the billing page answers unpaid.
		assertEquals(1, servers.shop.orders.size());
		ShopServer.Order order = servers.shop.orders.values().iterator().next();
		assertEquals("gold100", order.prodId);
		// Status 1 is the state the device database keeps for the reserved order.
		assertEquals(1, PaymentDBManager.getInstance().select(host, order.orderSeq).getStatus());
		// Posts the cookie body to the shop's pay page for the reserved order, to get the HTML the
		// billing web view would load.
		String page = post(servers.shop.url() + "/pay/mobile/pay.nhn?CHNL=" + order.chnl + "&RSVSEQ=" + order.rsvSeq, "hspCookie=c");
		WebView payView = pay.getWebView();
		// Picks out every billPageReady or billFail link in the page, each up to the next quote.
		Matcher link = Pattern.compile("nspcsp://bill(PageReady|Fail)[^'\"]*").matcher(page);
		while (link.find())
			Shadows.shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView, link.group());
		// The billing page did not pay, so Unity gets "-1$".
		assertEquals("-1$", await("NomadPaymentRH_PurchaseRes"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog is what closes the payment screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pay.isFinishing());

		assertTrue(HspPluginActivity.hspPayment_CheckUndeliveredProduct());
		// The unpaid order counts as one undelivered product.
		assertEquals("0$1$", await("NomadPaymentRH_CheckUndeliveredProductsRes"));
		assertTrue(HspPluginActivity.hspPayment_RequestUndeliveredProduct());
		// Asking for delivery yields no products but adds one to the order's retry count.
		assertEquals("0$0$", await("NomadPaymentRH_RequestUndeliveredProductsRes"));
		assertEquals(1, PaymentDBManager.getInstance().select(host, order.orderSeq).getRetry());
	}

	@Test
	public void purchaseWithoutLoginFails() throws Exception {
		// Without a login the purchase is refused. It still sends "-1$" to Unity and starts no
		// payment screen.
		assertTrue(!HspPluginActivity.hspPayment_Purchase("gold100"));
		assertEquals("-1$", await("NomadPaymentRH_PurchaseRes"));
		assertEquals(null, Shadows.shadowOf(host).getNextStartedActivityForResult());
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes the connection send a POST with the body below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertNotNull(page);
		return page;
	}
}
