package com.nhncorp.hspplugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;

import standin.StandInServers;

/**
 * Does Unity's part for the plug-in under Robolectric: starts the stand-ins, creates
 * HspPluginActivity, calls hspStartup with the launching stand-in's URL, then hspInitialize,
 * hspLogin, hspPostRankingScore and hspGetRankingTable, and prints every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class HspPluginExample {
	private int printed;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HspPluginExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandInServers servers = StandInServers.start();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HspPluginActivity host = Robolectric.buildActivity(HspPluginActivity.class).setup().get();

		HspPluginActivity.hspStartup(101, "DUALGO", "1", servers.launching.baseUrl, "KS", "KR", 1, "HspPlugin");
		print("hspStartup", null);
		print("hspInitialize", HspPluginActivity.hspInitialize());

		// This device signed in to SILOS on an earlier start, so login needs no screen.
		String udid = MHGContainer.getInstance().getUdid();
		String[] silos = servers.silos.address().split(":");
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		SilosConnectorApi api = new SilosConnectorApi(host, 101, silos[0], Integer.parseInt(silos[1]), udid);
		api.initialize(host);
		api.deviceLogin(host);
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();

		print("hspLogin", HspPluginActivity.hspLogin());
		print("hspPostRankingScore", HspPluginActivity.hspPostRankingScore(1, 1250.0));
		print("hspGetRankingTable", HspPluginActivity.hspGetRankingTable(0, 1, 0, 10));
		MHGContainer.getInstance().getMobileIxrorio().destroyMRS();
	}

	/** Prints the call's return value, then the messages Unity got within two seconds. */
	private void print(String call, Object returned) throws InterruptedException {
		System.out.println(call + (returned == null ? "" : " -> " + returned));
		for (int i = 0; i < 80; i++) {
			ShadowLooper.idleMainLooper();
			while (printed < UnityPlayer.messages.size()) {
				String[] m = UnityPlayer.messages.get(printed++);
				System.out.println("  UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
			}
			Thread.sleep(25);
		}
	}
}
