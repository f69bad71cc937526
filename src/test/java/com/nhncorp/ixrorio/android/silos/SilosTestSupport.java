package com.nhncorp.ixrorio.android.silos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.SilosServer;
import standin.StandInServers;

/** Starts the SILOS stand-in and gives each test a fresh connector for its own device. */
public class SilosTestSupport {
	public static final int GAME_NO = 10001;

	public static SilosServer silos() throws Exception {
		return StandInServers.start().silos;
	}

	public static Activity activity() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Drops any earlier session, then connects as the given device. */
	public static SilosConnectorApi connect(Activity activity, String machineId) throws Exception {
		String[] address = silos().address().split(":");
		HsplsMessageExecutor.getInstance(activity, "reset", 0, machineId).destroy();
		return new SilosConnectorApi(activity, GAME_NO, address[0], Integer.parseInt(address[1]), machineId);
	}

	/** Submits the stand-in's login page with the id and returns the nspcsp:// link it redirects to. */
	public static Uri loginLink(String id, int reqCd) throws Exception {
		URL url = new URL(silos().webUrl() + "login/submit?reqCd=" + reqCd + "&id=" + URLEncoder.encode(id, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setInstanceFollowRedirects(false);
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		return Uri.parse(location);
	}
}
