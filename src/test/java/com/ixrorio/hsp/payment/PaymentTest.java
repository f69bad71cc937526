package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PaymentResponse;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import standin.StandInServers;

/** The payment jobs, called as HspPluginActivity calls them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private StandInServers servers;
	private Activity host;
	private BasicGameDataImpl gameData;
	private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

	private final MHGPaymentResponseHandler handler = new MHGPaymentResponseHandler() {
		public void purchaseRes(Object data, PaymentResponse resp) {
			results.add(new Object[] { "purchaseRes", resp });
		}

		public void checkUndeliveredProductRes(Object userData, int status) {
			results.add(new Object[] { "checkUndeliveredProductRes", status });
		}

		public void requestUndeliveredProductRes(Object userData, int status, List<String> itemIdList) {
			results.add(new Object[] { "requestUndeliveredProductRes", status, itemIdList });
		}
	};

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		gameData = new BasicGameDataImpl(101, "DUALGO", "1", "KR", servers.launching.baseUrl, "KS", host);
	}

	private MobileIxrorioPaymentImpl payment() {
		new MobileIxrorioImpl(gameData, null, null, new NomadThreadPoolExecutor(3));
		return new MobileIxrorioPaymentImpl(gameData, handler, null, StoreId.KOREA_NHN_BILLING);
	}

	private Object[] awaitResult(String name) throws InterruptedException {
		Object[] result = null;
		for (int i = 0; i < 400 && result == null; i++) {
			ShadowLooper.idleMainLooper();
			result = results.poll(25, TimeUnit.MILLISECONDS);
		}
		assertNotNull("no " + name, result);
		assertEquals(name, result[0]);
		return result;
	}

	@Test
	public void purchaseWithoutLoginFailsWithoutScreen() throws Exception {
		MobileIxrorioPaymentImpl payment = payment();
		assertFalse(payment.purchase(UnityPlayer.currentActivity, "gold100"));
		PaymentResponse resp = (PaymentResponse) awaitResult("purchaseRes")[1];
		assertEquals(-1, resp.status);
		assertNotNull(resp.message);
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(servers.shop.orders.isEmpty());
	}

	@Test
	public void undeliveredOrdersStayRecordedWithRetryRaised() throws Exception {
		MobileIxrorioPaymentImpl payment = payment();
		// An order the billing page left unpaid, recorded as PaymentWebViewActivity records it.
		PaymentDBManager.getInstance().insert(host.getApplicationContext(), new PurchaseData(4711, 1));

		assertTrue(payment.requestUndeliveredProduct(UnityPlayer.currentActivity));
		Object[] res = awaitResult("requestUndeliveredProductRes");
		assertEquals(0, res[1]);
		assertTrue(((List<?>) res[2]).isEmpty());
		assertTrue(servers.shop.deliveryRequests.contains("4711"));
		PurchaseData row = PaymentDBManager.getInstance().select(host.getApplicationContext(), 4711);
		assertEquals(1, row.getStatus());
		assertEquals(1, row.getRetry());
	}

	@Test
	public void checkUndeliveredWithoutTicketGetsShopError() throws Exception {
		MobileIxrorioPaymentImpl payment = payment();
		assertTrue(payment.checkUndeliveredProduct(UnityPlayer.currentActivity));
		assertEquals(50003002, awaitResult("checkUndeliveredProductRes")[1]);
	}
}
