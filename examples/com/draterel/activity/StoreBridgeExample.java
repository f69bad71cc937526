/*
 * Drives the bridge through a purchase round and an item-list round inside a Robolectric test.
 * After each bridge request, store() takes the activity that request started for result on the
 * host, runs it until its tasks are done and hands its result code and intent back to the host.
 * Then print() shows the bridge fields that this return set. Each request must start exactly one
 * activity for result, or store() fails.
 */
package com.draterel.activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.cynetix.iap.TActivity;

/**
 * Does Unity's part for the store bridge under Robolectric: creates the host, makes and
 * initializes a TBridge, asks a purchase and the item list, lets TActivity run and return, and
 * prints the fields Unity reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBridgeExample {
	/**
	 * Lets the test run as a plain program; the exit status is 0 only when every test passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StoreBridgeExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		TBridge bridge = new TBridge("example-app", "", 0);
		System.out.println("Initialize: " + bridge.Initialize());
		System.out.println("jcallPopPurchaseDlg2: " + bridge.jcallPopPurchaseDlg2("item-1", "Sword"));
		store(host);
		print(bridge);
		System.out.println("jcallSendItemWhileAuth: " + bridge.jcallSendItemWhileAuth());
		store(host);
		print(bridge);
	}

	private static void store(MainActivity host) {
		ShadowActivity shadowHost = Shadows.shadowOf(host);
		ShadowActivity.IntentForResult started = shadowHost.getNextStartedActivityForResult();
		ActivityController<TActivity> store = Robolectric.buildActivity(TActivity.class, started.intent).setup();
		// Runs queued and delayed main-looper tasks, so the store activity has set its result
		// before it is read.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		ShadowActivity shadowStore = Shadows.shadowOf(store.get());
		shadowHost.receiveResult(started.intent, shadowStore.getResultCode(), shadowStore.getResultIntent());
	}

	private static void print(TBridge bridge) {
		System.out.println("  recvMethodCode=" + bridge.recvMethodCode + " recvMethodValue="
				+ String.valueOf(bridge.recvMethodValue).replace("\t", "\\t").replace("\n", "\\n")
				+ " flagProcess=" + bridge.flagProcess + " recvMethodErrH=" + bridge.recvMethodErrH
				+ " recvMethodErrL=" + bridge.recvMethodErrL);
	}
}
