/*
 * Shows the Me2Day auth page in a WebView and watches it for a redirect to CALLBACK_URL. A
 * redirect that carries both userId and authToken stores the pair in the shared provider and in
 * the preference JSON, then ends with RESULT_OK and the userId extra; any other ending goes
 * through cancel with RESULT_CANCELED. Both endings set the provider's login-view flag to true
 * before finishing.
 */
package com.ixrorio.nomad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.nomad.me2api.Me2Api;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.PreferenceUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Me2Day sign-in: shows the Me2Day auth page and, when it calls back with the user id and token,
 * keeps them (provider and preferences) and returns the user id.
 */
public class Me2DayAuthActivity extends Activity {
	private static final String LOG_TAG = "Me2DayAuthActivity";
	/**
	 * The auth page is told to redirect here; AuthWebViewClient intercepts loads with this prefix.
	 */
	static final String CALLBACK_URL = "nomadme2day://auth";

	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// JavaScript is turned on so the auth page can run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient());
		setContentView(webView);

		try {
			// The callback is URL-encoded because it is passed as a query value inside the auth
			// URL.
			String url = Me2Api.getBaseUrl() + "auth?callback=" + URLEncoder.encode(CALLBACK_URL, "UTF-8");
			String me2dayId = getIntent().getStringExtra("me2dayId");
			// The user_id parameter is added only when the caller supplied a "me2dayId" extra.
			if (me2dayId != null) {
				url += "&user_id=" + URLEncoder.encode(me2dayId, "UTF-8");
			}
			webView.loadUrl(url);
		} catch (Exception e) {
			Log.e(LOG_TAG, "onCreate", e);
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		Me2DayProvider.getInstance().setMe2LoginView(true);
		setResult(RESULT_CANCELED);
		finish();
	}

	private void authorized(String userId, String authToken) {
		Me2DayProvider provider = Me2DayProvider.getInstance();
		provider.setUserId(userId);
		provider.setAuthToken(authToken);
		try {
			PreferenceUtil preferenceUtil = new PreferenceUtil();
			String json = preferenceUtil.getPreference(getApplicationContext());
			// Keys already saved in the preference JSON are kept; only userId and authToken are
			// overwritten, and a null or empty preference starts from an empty object.
			JSONObject obj = (json == null || json.length() == 0) ? new JSONObject() : new JSONObject(json);
			obj.put("userId", userId);
			obj.put("authToken", authToken);
			preferenceUtil.setPreference(getApplicationContext(), obj.toString());
		} catch (Exception e) {
			// A preference failure is only logged; the result is still RESULT_OK, because the
			// provider already holds the values.
			Log.e(LOG_TAG, "authorized", e);
		}
		provider.setMe2LoginView(true);
		Intent result = new Intent();
		result.putExtra("userId", userId);
		setResult(RESULT_OK, result);
		finish();
	}

	private class AuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every other URL itself.
			if (!url.startsWith(CALLBACK_URL)) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String userId = uri.getQueryParameter("userId");
			String authToken = uri.getQueryParameter("authToken");
			// Both parameters are required; a callback missing either one counts as a cancel.
			if (userId != null && authToken != null) {
				authorized(userId, authToken);
			} else {
				cancel();
			}
			// Returning true stops the WebView from trying to load the callback URL.
			return true;
		}
	}
}
