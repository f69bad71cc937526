/*
 * Tests the promotion flow of MobileIxrorioCGPImpl against servers from StandInServers.
 * requestPromotion fetches promotion data and reports it through the handler. launchPromotion then
 * starts the promotion web page, and requestSingleGameRewardCompleted reports a reward as taken.
 * Answers arrive on other threads, so the handler appends them to a shared list that awaitResult
 * polls. Every test gets fresh servers, a fresh host and a reset session whose member number is 0.
 */
package com.ixrorio.hsp.cgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrorio.hsp.cgp.impl.MobileIxrorioCGPImpl;
import com.ixrorio.hsp.cgp.response.CGPConnectInfo;
import com.ixrorio.hsp.cgp.ui.activity.CGPWebViewActivity;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import standin.StandInServers;

/** The promotion jobs, called as HspPluginActivity calls them. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	private StandInServers servers;
	private Activity host;
	/**
	 * Written by the handler from the SDK's threads and read and drained by the test thread, hence
	 * a concurrent list.
	 */
	private final List<Object> results = new CopyOnWriteArrayList<Object>();

	private final MHGCGPResponseHandler handler = new MHGCGPResponseHandler() {
		public void requestPromotionRes(Object context, CGPConnectInfo info) {
			results.add(info);
		}

		public void requestSingleGameRewardCompletedRes(Object context, Response res) {
			results.add(res);
		}
	};

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// A fresh SILOS session: nobody is logged in, so the member number is 0.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
	}

	private MobileIxrorioCGPImpl cgp(int gameNo, String launchingUrl) {
		// The launching URL picks the first server the SDK asks; one test passes a port with no
		// listener to make that call fail.
		BasicGameDataImpl gameData = new BasicGameDataImpl(gameNo, "DUALGO", "1", "KR", launchingUrl, "KS", host);
		NomadThreadPoolExecutor pool = new NomadThreadPoolExecutor(3);
		// The core object is built first, on the same game data and pool; the test keeps no
		// reference to it.
		new MobileIxrorioImpl(gameData, null, null, pool);
		return new MobileIxrorioCGPImpl(gameData, handler, null, pool);
	}

	private Object awaitResult() throws InterruptedException {
		// Waits up to 800 × 25 ms = 20 s; if nothing arrives, remove(0) throws
		// IndexOutOfBoundsException and the test fails.
		for (int i = 0; i < 800 && results.isEmpty(); i++)
			Thread.sleep(25);
		return results.remove(0);
	}

	@Test
	public void launchPromotionOpensPromotionPage() throws Exception {
		MobileIxrorioCGPImpl cgp = cgp(101, servers.launching.baseUrl);
		cgp.requestPromotion(UnityPlayer.currentActivity);
		// The answer itself is not checked; awaiting it makes sure the promotion data is in before
		// launchPromotion.
		awaitResult();

		assertTrue(cgp.launchPromotion(UnityPlayer.currentActivity));
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("ixrorio.hsp.promotionweb", intent.getAction());
		String url = intent.getStringExtra("webUrl");
		// The URL must point at the promo page on the CGP server, carry promotion 7 and mark the
		// game as not installed.
		assertTrue(url, url.startsWith(servers.cgp.url() + "/promo.html?"));
		assertTrue(url, url.contains("promoId=7") && url.contains("installedCheck=n"));
		// The server records the start of promotion 7 for member 0 on its own thread, so the test
		// polls for up to 20 s.
		for (int i = 0; i < 800 && !servers.cgp.started.contains("7/0"); i++)
			Thread.sleep(25);
		assertTrue(servers.cgp.started.contains("7/0"));

		// The page opens in CGPWebViewActivity; its links act as the page's user taps them.
		CGPWebViewActivity page = Robolectric.buildActivity(CGPWebViewActivity.class, intent).setup().get();
		WebView webView = page.getWebView();
		ShadowWebView shadowWebView = Shadows.shadowOf(webView);
		assertEquals(url, shadowWebView.getLastLoadedUrl());
		WebViewClient client = shadowWebView.getWebViewClient();
		// HSPLP links go to the page's WebViewClient; sendTitle puts the decoded title text into
		// the top bar.
		client.shouldOverrideUrlLoading(webView, "HSPLP://sendTitle?title=Star%20Farm");
		assertEquals("Star Farm", ((TextView) webView.getRootView().findViewWithTag("nomadTopbarTitle")).getText().toString());
		// launchStore opens the store URL with ACTION_VIEW, carrying market KS from the game data,
		// and closes the page.
		assertTrue(client.shouldOverrideUrlLoading(webView, "HSPLP://launchStore"));
		Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(servers.cgp.url() + "/store?market=KS&execute=N", store.getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void startedPromotionIsRewardedInRewardGame() throws Exception {
		// Member 0 started promotion 8 from game 303; game 102 is the game it rewards.
		HttpURLConnection c = (HttpURLConnection) new URL(servers.cgp.url()
				+ "/CGPServer/ReqPromotionStart?promotionId=8&memberNo=0&gameNo=102&ticket=t").openConnection();
		assertEquals(200, c.getResponseCode());

		MobileIxrorioCGPImpl cgp = cgp(102, servers.launching.baseUrl);
		cgp.requestPromotion(UnityPlayer.currentActivity);
		CGPConnectInfo info = (CGPConnectInfo) awaitResult();
		// Game 102 sees a reward check rather than a promotion check, with reward GEM worth 5.
		assertFalse(info.isPromotionCheck());
		assertTrue(info.isRewardCheck());
		assertEquals("GEM", cgp.getPromotionInfo().getRewardCode());
		assertEquals(5, cgp.getPromotionInfo().getRewardValue());

		assertTrue(cgp.launchPromotion(UnityPlayer.currentActivity));
		String url = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("webUrl");
		// With a reward pending, the launched page is the completion page, not the promo page.
		assertTrue(url, url.startsWith(servers.cgp.url() + "/complete.html?") && url.contains("promoId=8"));

		cgp.requestSingleGameRewardCompleted(UnityPlayer.currentActivity);
		// Taking the reward succeeds with status 0 and clears it, so the next requestPromotion
		// reports no reward.
		assertEquals(0, ((Response) awaitResult()).status);
		cgp.requestPromotion(UnityPlayer.currentActivity);
		assertFalse(((CGPConnectInfo) awaitResult()).isRewardCheck());
	}

	@Test
	public void requestPromotionFailsWhenLaunchingServerIsDown() throws Exception {
		int port;
		// Binding port 0 yields a free port, which is closed again at once, so nothing listens
		// there.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		MobileIxrorioCGPImpl cgp = cgp(101, "http://127.0.0.1:" + port + "/hsp/lnc/");
		// requestPromotion returns false and posts no answer even after the main looper runs;
		// without promotion data launchPromotion refuses too.
		assertFalse(cgp.requestPromotion(UnityPlayer.currentActivity));
		ShadowLooper.idleMainLooper();
		assertTrue(results.isEmpty());
		assertFalse(cgp.launchPromotion(UnityPlayer.currentActivity));
	}
}
