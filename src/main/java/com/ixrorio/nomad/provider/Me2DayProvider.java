package com.ixrorio.nomad.provider;

/**
 * The Me2Day sign-in of this session: user id and auth token, and whether the sign-in screen was
 * just shown.
 */
public class Me2DayProvider {
	private static Me2DayProvider instance = null;

	private String userId = null;
	private String authToken = null;
	private boolean me2LoginView = false;

	public static synchronized Me2DayProvider getInstance() {
		if (instance == null) {
			instance = new Me2DayProvider();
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

	public boolean isMe2LoginView() {
		return me2LoginView;
	}

	public void setMe2LoginView(boolean me2LoginView) {
		this.me2LoginView = me2LoginView;
	}
}
