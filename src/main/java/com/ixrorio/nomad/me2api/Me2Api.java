package com.ixrorio.nomad.me2api;

import android.content.Context;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.me2api.entry.Person;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the Me2Day server.
 */
public class Me2Api {
	/** Launching-answer key of the Me2Day server's base URL. */
	public static final String ME2DAY_SERVER_KEY = "me2dayServerUrl";

	private final Context context;

	public Me2Api(Context context) {
		this.context = context;
	}

	public static String getBaseUrl() {
		return (String) MHGContainer.getInstance().getLaunchingServerInfoMap().get(ME2DAY_SERVER_KEY);
	}

	/**
	 * The Me2Day user with this id; the server's message when it has none. An empty id (none
	 * linked) gives an empty person without asking the server.
	 */
	public Person getPerson(String userId) throws Exception {
		if (userId.length() == 0) {
			return new Person("");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl() + "api/get_person/" + URLEncoder.encode(userId, "UTF-8") + ".json").openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			throw new Exception(conn.getResponseMessage());
		}
		JSONObject obj = new JSONObject(read(in));
		if (!ok) {
			throw new Exception(obj.optString("description"));
		}
		return new Person(obj.getString("nickname"));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
