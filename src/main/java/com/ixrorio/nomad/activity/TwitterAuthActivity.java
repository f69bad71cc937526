/*
 * Runs a Twitter OAuth sign-in inside a WebView. onCreate builds the view and starts
 * RequestTokenTask, which fetches a request token off the main thread and opens its authorization
 * page. AuthWebViewClient catches the redirect to CALLBACK_URL and passes the oauth_verifier to
 * AccessTokenTask, which trades it for an access token using the stored requestToken. Success goes
 * through authorized and returns RESULT_OK; any failure, and Back, go through cancelAuth and
 * return RESULT_CANCELED.
 */
package com.ixrorio.nomad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.PreferenceUtil;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in (OAuth through twitter4j): shows Twitter's authorize page and, when it calls
 * back, fetches the access token, keeps it (provider and preferences) and returns the user id and
 * screen name.
 */
public class TwitterAuthActivity extends Activity {
	private static final String LOG_TAG = "TwitterAuthActivity";
	/**
	 * Given with the request token as the redirect target; AuthWebViewClient intercepts any URL
	 * starting with it instead of loading it.
	 */
	static final String CALLBACK_URL = "nomadtwitter://auth";

	WebView webView = null;
	private Twitter twitter = null;
	/**
	 * Set only when RequestTokenTask succeeds; while it is null, a callback is treated as a
	 * cancel.
	 */
	private RequestToken requestToken = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient());
		setContentView(webView);

		// Both tasks use this one instance, so the token is exchanged through the same object that
		// issued it.
		twitter = new TwitterFactory().getInstance();
		new RequestTokenTask().execute();
	}

	@Override
	public void onBackPressed() {
		// Back never moves within the WebView's history; it always ends the sign-in as canceled.
		cancelAuth();
	}

	private void cancelAuth() {
		TwitterProvider.getInstance().setTwitterLoginView(true);
		setResult(RESULT_CANCELED);
		finish();
	}

	private void authorized(AccessToken accessToken) {
		String userId = String.valueOf(accessToken.getUserId());
		TwitterProvider provider = TwitterProvider.getInstance();
		provider.setUserId(userId);
		provider.setAuthToken(accessToken.getToken());
		provider.setAuthTokenSecret(accessToken.getTokenSecret());
		try {
			PreferenceUtil preferenceUtil = new PreferenceUtil();
			String json = preferenceUtil.getPreference(getApplicationContext());
			// An absent or empty stored preference starts a new JSON object; otherwise the three
			// Twitter keys are added to the existing one or overwrite it, and its other keys are
			// kept.
			JSONObject obj = (json == null || json.length() == 0) ? new JSONObject() : new JSONObject(json);
			obj.put("twitterUserId", userId);
			obj.put("twitterAuthToken", accessToken.getToken());
			obj.put("twitterAuthTokenSecret", accessToken.getTokenSecret());
			preferenceUtil.setPreference(getApplicationContext(), obj.toString());
		} catch (Exception e) {
			// A failure to read, parse or save the preferences is only logged: the provider
			// already holds the token, and the result is still RESULT_OK.
			Log.e(LOG_TAG, "authorized", e);
		}
		provider.setTwitterLoginView(true);
		Intent result = new Intent();
		result.putExtra("twitterUserId", userId);
		result.putExtra("twitterScreenName", accessToken.getScreenName());
		setResult(RESULT_OK, result);
		finish();
	}

	private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		protected RequestToken doInBackground(Void... none) {
			try {
				return twitter.getOAuthRequestToken(CALLBACK_URL);
			} catch (Exception e) {
				Log.e(LOG_TAG, "getOAuthRequestToken", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken token) {
			// Null means the fetch failed and was already logged, so the activity closes as
			// canceled.
			if (token == null) {
				cancelAuth();
				return;
			}
			requestToken = token;
			webView.loadUrl(token.getAuthorizationURL());
		}
	}

	private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		protected AccessToken doInBackground(String... verifier) {
			try {
				return twitter.getOAuthAccessToken(requestToken, verifier[0]);
			} catch (Exception e) {
				Log.e(LOG_TAG, "getOAuthAccessToken", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			if (accessToken == null) {
				cancelAuth();
			} else {
				authorized(accessToken);
			}
		}
	}

	private class AuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(CALLBACK_URL)) {
				return false;
			}
			String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
			// Without a verifier or a request token the exchange cannot run, so the sign-in is
			// canceled.
			if (verifier == null || requestToken == null) {
				cancelAuth();
			} else {
				new AccessTokenTask().execute(verifier);
			}
			// Returning true keeps the WebView from loading the custom-scheme URL itself.
			return true;
		}
	}
}
