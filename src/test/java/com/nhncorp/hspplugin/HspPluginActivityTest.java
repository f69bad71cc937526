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
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.ResponseHookerForSendPacket;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.ixrorio.hsp.payment.nhnbilling.ui.activity.PaymentWebViewActivity;
import com.nhn.hangame.android.nomad.login.activity.LoginWebViewActivity;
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
	private StandInServers servers;
	private HspPluginActivity host;
	private int read;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(HspPluginActivity.class).setup().get();
		HspPluginActivity.hspShutdown();
		// A fresh SILOS session: nobody is logged in.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		UnityPlayer.messages.clear();
		HspPluginActivity.hspStartup(101, "DUALGO", "1", servers.launching.baseUrl, "KS", "KR", 1, "HspPlugin");
		assertEquals("true$", await("NomadRH_InitializeRes"));
	}

	@After
	public void tearDown() {
		MHGContainer.getInstance().getMobileIxrorio().destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}

	/** The payload of the next message Unity gets with this method name. */
	private String await(String method) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			ShadowLooper.idleMainLooper();
			while (read < UnityPlayer.messages.size()) {
				String[] m = UnityPlayer.messages.get(read++);
				if (m[1].equals(method))
					return m[2];
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + method);
	}

	/** Logs in a device SILOS already knows, as the game's second start does. */
	private void login() throws Exception {
		String[] address = servers.silos.address().split(":");
		String udid = MHGContainer.getInstance().getUdid();
		HsplsMessageExecutor.getInstance(host, "reset", 0, udid).destroy();
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		SilosConnectorApi api = new SilosConnectorApi(host, 101, address[0], Integer.parseInt(address[1]), udid);
		api.initialize(host);
		api.deviceLogin(host);
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		assertTrue(HspPluginActivity.hspLogin());
		await("NomadUINH_OnLogin");
	}

	@Test
	public void coreJobsAnswerUnity() throws Exception {
		login();
		assertTrue(HspPluginActivity.hspGetMemberNo() > 0);
		assertTrue(HspPluginActivity.hspPostRankingScore(1, 1250.0));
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
		new ResponseHookerForSendPacket(MHGContainer.getInstance().getMobileIxrorio().getResponseHandler()).hook(null, push.Save());
		assertEquals("77$101$3$5$hello$", await("NomadRH_ReceivePacket"));
	}

	@Test
	public void promotionJobsAnswerUnity() throws Exception {
		assertTrue(HspPluginActivity.hspCgp_RequestPromotion());
		assertEquals("0$true$false$", await("NomadCGPRH_RequestPromotionRes"));
		String button = servers.cgp.url() + "/img/button.png";
		assertTrue(HspPluginActivity.hspCgp_GetPromotionInfo().startsWith("7$34$Plant stars in Star Farm: 100 gold$" + button.length() + "$" + button + "$"));
		assertTrue(HspPluginActivity.hspCgp_ReportImpression());
		assertTrue(HspPluginActivity.hspCgp_RequestSingleGameRewardCompleted());
		assertEquals("2$", await("NomadCGPRH_RequestSingleGameRewardCompletedRes"));
		assertTrue(HspPluginActivity.hspCgp_LaunchPromotionPage());
		assertEquals("ixrorio.hsp.promotionweb", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void purchaseEndsUnpaidAndStaysUndelivered() throws Exception {
		login();
		assertTrue(HspPluginActivity.hspPayment_Purchase("gold100"));
		ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals("ixrorio.hsp.paymentweb", started.intent.getAction());
		PaymentWebViewActivity pay = Robolectric.buildActivity(PaymentWebViewActivity.class, started.intent).setup().get();

		// The billing sign-in page, answered with the member's id.
		ShadowActivity.IntentForResult signIn = Shadows.shadowOf(pay).getNextStartedActivityForResult();
		LoginWebViewActivity screen = Robolectric.buildActivity(LoginWebViewActivity.class, new Intent(signIn.intent)).setup().get();
		WebView view = screen.getWebView();
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				SilosTestSupport.loginLink("lena", signIn.requestCode).toString());
		Shadows.shadowOf(pay).receiveResult(signIn.intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();

		// The shop reserved the order and the device recorded it; the billing page answers unpaid.
		assertEquals(1, servers.shop.orders.size());
		ShopServer.Order order = servers.shop.orders.values().iterator().next();
		assertEquals("gold100", order.prodId);
		assertEquals(1, PaymentDBManager.getInstance().select(host, order.orderSeq).getStatus());
		String page = post(servers.shop.url() + "/pay/mobile/pay.nhn?CHNL=" + order.chnl + "&RSVSEQ=" + order.rsvSeq, "hspCookie=c");
		WebView payView = pay.getWebView();
		Matcher link = Pattern.compile("nspcsp://bill(PageReady|Fail)[^'\"]*").matcher(page);
		while (link.find())
			Shadows.shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView, link.group());
		assertEquals("-1$", await("NomadPaymentRH_PurchaseRes"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pay.isFinishing());

		assertTrue(HspPluginActivity.hspPayment_CheckUndeliveredProduct());
		assertEquals("0$1$", await("NomadPaymentRH_CheckUndeliveredProductsRes"));
		assertTrue(HspPluginActivity.hspPayment_RequestUndeliveredProduct());
		assertEquals("0$0$", await("NomadPaymentRH_RequestUndeliveredProductsRes"));
		assertEquals(1, PaymentDBManager.getInstance().select(host, order.orderSeq).getRetry());
	}

	@Test
	public void purchaseWithoutLoginFails() throws Exception {
		assertTrue(!HspPluginActivity.hspPayment_Purchase("gold100"));
		assertEquals("-1$", await("NomadPaymentRH_PurchaseRes"));
		assertEquals(null, Shadows.shadowOf(host).getNextStartedActivityForResult());
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertNotNull(page);
		return page;
	}
}
