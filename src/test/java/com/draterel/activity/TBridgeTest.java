/*
 * Drives TBridge under Robolectric. TBridge starts TActivity for a result from a host activity.
 * Each test builds a host (MainActivity or IDOActivity), creates a TBridge and calls Initialize,
 * which the tests show registers the bridge on that host. A jcall method then starts TActivity.
 * runStore or closeStoreUnanswered plays that activity and hands its result code and intent back
 * to the host. Assertions read the bridge's flagProcess, recvMethodCode and recvMethodValue, which
 * that result fills, and the tests show a new call is refused while one still waits for its
 * result.
 */
package com.draterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cynetix.iap.TActivity;
import com.draterel.android.IDOActivity;

@RunWith(RobolectricTestRunner.class)
public class TBridgeTest {

	/** Runs the TActivity the host started, as Android would, and hands its result back. */
	static void runStore(Activity host, boolean pressBack) {
		ShadowActivity shadowHost = Shadows.shadowOf(host);
		// The intent the host launched for a result, which is also the intent the store is built
		// from.
		ShadowActivity.IntentForResult started = shadowHost.getNextStartedActivityForResult();
		// setup() takes TActivity through create, start and resume, so it handles the request
		// intent as a real launch would.
		ActivityController<TActivity> store = Robolectric.buildActivity(TActivity.class, started.intent).setup();
		if (pressBack)
			store.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Runs queued and delayed UI tasks so the store can post its answer and finish before its
		// result is read.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		ShadowActivity shadowStore = Shadows.shadowOf(store.get());
		// The store must have finished itself before its result code and data are taken.
		assertTrue(store.get().isFinishing());
		// Delivers the store's result to the host as onActivityResult, and from there the bridge's
		// fields are filled.
		shadowHost.receiveResult(started.intent, shadowStore.getResultCode(), shadowStore.getResultIntent());
	}

	/** Closes the TActivity the host started before the store answers, so no result data comes back. */
	static void closeStoreUnanswered(Activity host) {
		ShadowActivity shadowHost = Shadows.shadowOf(host);
		ShadowActivity.IntentForResult started = shadowHost.getNextStartedActivityForResult();
		TActivity store = Robolectric.buildActivity(TActivity.class, started.intent).setup().get();
		store.finish();
		ShadowActivity shadowStore = Shadows.shadowOf(store);
		shadowHost.receiveResult(started.intent, shadowStore.getResultCode(), shadowStore.getResultIntent());
	}

	static MainActivity mainHost() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bridgeSetUp() {
		MainActivity host = mainHost();
		// An empty second argument is still accepted by Initialize.
		TBridge bridge = new TBridge("app", "", 0);
		assertTrue(bridge.Initialize());
		assertEquals(bridge, host.tBridge);
		// Neither a second Initialize on the same bridge nor one on a bridge with an empty first
		// argument succeeds.
		assertFalse(bridge.Initialize());
		assertFalse(new TBridge("", "", 0).Initialize());
		// Release unregisters the bridge, leaving the host's tBridge null.
		assertTrue(bridge.Release());
		assertNull(host.tBridge);
	}

	@Test
	public void purchaseDialogAllFormsEndUnpaid() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		// Forms 1 to 4 each start the store; the expected method code is 10 plus the form, so form
		// 3 gives 13.
		for (int form = 1; form <= 4; form++) {
			boolean started;
			switch (form) {
			case 1: started = bridge.jcallPopPurchaseDlg1("p1"); break;
			case 2: started = bridge.jcallPopPurchaseDlg2("p1", ""); break;
			case 3: started = bridge.jcallPopPurchaseDlg3("p1", "Sword", ""); break;
			default: started = bridge.jcallPopPurchaseDlg4("p1", "Sword", "t1", ""); break;
			}
			assertTrue(started);
			runStore(host, false);
			// With nothing bought, each form ends with flagProcess -1 and the value "%null".
			assertEquals(-1, bridge.flagProcess);
			assertEquals(10 + form, bridge.recvMethodCode);
			assertEquals("%null", bridge.recvMethodValue);
		}
	}

	@Test
	public void emptyOptionalTextsTravelAsNull() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		// The empty and null optional texts must all reach the store as the text "%null".
		bridge.jcallPopPurchaseDlg4("p1", "", null, "");
		// peek leaves the started intent queued and does not run the store.
		Intent sent = Shadows.shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals("%null", sent.getStringExtra(TActivity.REQ_TYPE_PNAME));
		assertEquals("%null", sent.getStringExtra(TActivity.REQ_TYPE_TID));
		assertEquals("%null", sent.getStringExtra(TActivity.REQ_TYPE_INFO));
	}

	@Test
	public void itemQueriesReturnTheStoreRows() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		// Each query has its own method code (2 for item auth, 3 for while-auth, 4 for item use);
		// values are tab-separated fields with each row ending in a newline.
		assertTrue(bridge.jcallSendItemAuth("p1"));
		runStore(host, false);
		assertEquals(2, bridge.recvMethodCode);
		assertEquals("0\t\n", bridge.recvMethodValue);
		assertTrue(bridge.jcallSendItemWhileAuth());
		runStore(host, false);
		assertEquals(3, bridge.recvMethodCode);
		assertEquals("", bridge.recvMethodValue);
		assertTrue(bridge.jcallSendItemUse("p1"));
		runStore(host, false);
		assertEquals(4, bridge.recvMethodCode);
		assertEquals("p1\t\t0\n", bridge.recvMethodValue);
		// flagProcess 1 follows an answered query, unlike the -1 of an unpaid dialog or a cancel.
		assertEquals(1, bridge.flagProcess);
	}

	@Test
	public void backKeyReportsCancel() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		bridge.jcallSendItemWhileAuth();
		runStore(host, true);
		// Back ends the call with -1, and the method code still names the cancelled call.
		assertEquals(-1, bridge.flagProcess);
		assertEquals(3, bridge.recvMethodCode);
	}

	@Test
	public void secondCallWaitsForTheFirstResult() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		assertTrue(bridge.jcallSendItemAuth("p1"));
		// The second call is refused while the first still waits; it is accepted again once that
		// result arrives.
		assertFalse(bridge.jcallSendItemAuth("p1"));
		runStore(host, false);
		assertTrue(bridge.jcallSendItemAuth("p1"));
	}

	@Test
	public void storeClosedUnansweredFreesTheBridge() {
		// Both host classes must free the bridge when the store closes unanswered: flagProcess
		// becomes -3 and a new call is accepted.
		for (Class<? extends Activity> hostClass : Arrays.asList(MainActivity.class, IDOActivity.class)) {
			Activity host = Robolectric.buildActivity(hostClass).setup().get();
			TBridge bridge = new TBridge("app", null, 0);
			bridge.Initialize();
			assertTrue(bridge.jcallSendItemAuth("p1"));
			closeStoreUnanswered(host);
			assertEquals(-3, bridge.flagProcess);
			assertTrue(bridge.jcallSendItemAuth("p1"));
		}
	}

	@Test
	public void recreatedHostKeepsTheBridge() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TBridge bridge = new TBridge("app", null, 0);
		bridge.Initialize();
		assertTrue(bridge.jcallSendItemAuth("p1"));
		ShadowActivity.IntentForResult started = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
		// recreate() destroys and rebuilds the host, so the result goes to the new instance, and
		// the bridge made before it must still receive it.
		controller.recreate();
		TActivity store = Robolectric.buildActivity(TActivity.class, started.intent).setup().get();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		ShadowActivity shadowStore = Shadows.shadowOf(store);
		Shadows.shadowOf(controller.get()).receiveResult(started.intent, shadowStore.getResultCode(), shadowStore.getResultIntent());
		assertEquals(2, bridge.recvMethodCode);
		assertTrue(bridge.jcallSendItemAuth("p1"));
	}

	@Test
	public void idoActivityHostsTheBridge() {
		IDOActivity host = Robolectric.buildActivity(IDOActivity.class).setup().get();
		TBridge bridge = new TBridge("app", null, 0);
		assertTrue(bridge.Initialize());
		// IDOActivity holds the bridge in oTBridge, not tBridge.
		assertEquals(bridge, host.oTBridge);
		assertTrue(bridge.jcallPopPurchaseDlg1("p1"));
		runStore(host, false);
		assertEquals(11, bridge.recvMethodCode);
		assertEquals("%null", bridge.recvMethodValue);
	}

	@Test
	public void callsRefusedBeforeInitializeOrWithoutProduct() {
		MainActivity host = mainHost();
		TBridge bridge = new TBridge("app", null, 0);
		// Before Initialize, and with an empty or null product afterwards, calls return false and
		// start no activity.
		assertFalse(bridge.jcallPopPurchaseDlg1("p1"));
		bridge.Initialize();
		assertFalse(bridge.jcallSendItemAuth(""));
		assertFalse(bridge.jcallPopPurchaseDlg2(null, "x"));
		assertNull(Shadows.shadowOf(host).getNextStartedActivityForResult());
	}
}
