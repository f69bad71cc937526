package com.ixrorio.nomad.provider;

/**
 * The Twitter sign-in of this session: user id, access token and secret, and whether the sign-in
 * screen was just shown.
 */
public class TwitterProvider {
	private static TwitterProvider instance = null;

	private String userId = null;
	private String authToken = null;
	private String authTokenSecret = null;
	private boolean twitterLoginView = false;

	public static synchronized TwitterProvider getInstance() {
		if (instance == null) {
			instance = new TwitterProvider();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthTokenSecret() {
		return authTokenSecret;
	}

	public void setAuthTokenSecret(String authTokenSecret) {
		this.authTokenSecret = authTokenSecret;
	}

	public boolean isTwitterLoginView() {
		return twitterLoginView;
	}

	public void setTwitterLoginView(boolean twitterLoginView) {
		this.twitterLoginView = twitterLoginView;
	}
}
