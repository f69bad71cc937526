/*
 * Declares the login connector the game drives: setup and teardown, the login flows with their
 * automatic and IDP variants, device mapping and reset, logout, and queries about the logged-in
 * member and the session. The calls that take a CompletionCallbackType also take the caller's
 * parameter map and return a boolean.
 */
package com.nhncorp.ixrorio.android.silos.api;

import android.app.Activity;

import java.util.HashMap;

/**
 * The login connector the game uses: opens the SILOS session, runs the login flows (screens or
 * direct) and answers the logged-in member.
 */
public interface ClientConnectorEx {

	/** The logged-in member as GetLoggedInMemberInfo fills it in. */
	public static class MemberInfoType {
		/**
		 * Public fields with trailing underscores, filled in place by GetLoggedInMemberInfo, so
		 * the caller creates the object and passes it in.
		 */
		public long s_no_;
		public int idProvider_;
		public String memberID_;
		public long memberNo_;
		public String nickName_;
		public String sex_;
		public int age_;
		public String birth_;
		public String phoneNo_;
		public String email_;
		public String messengerID_;
		public long lastLoginTime_;
		public long flag_;

		public MemberInfoType() {
		}
	}

	boolean Initialize(CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	int GetLoginType();

	boolean Login(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized);

	/**
	 * Deprecated overload without isHoldIdpLogin; new code should call the one above that takes
	 * it.
	 */
	@Deprecated
	boolean Login(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized);

	/**
	 * Both TryAutoLogin overloads are current; they differ only in whether isHoldIdpLogin is
	 * passed.
	 */
	boolean TryAutoLogin(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData);

	boolean TryAutoLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData);

	boolean IdpLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized);

	/**
	 * Deprecated, like the Login overload without isHoldIdpLogin.
	 */
	@Deprecated
	boolean IdpLogin(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized);

	boolean TryAutoIdpLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData);

	/**
	 * Deprecated, like the other overloads that lack isHoldIdpLogin.
	 */
	@Deprecated
	boolean TryAutoIdpLogin(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData);

	boolean MappingDeviceToIdpId(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	boolean mappingDeviceToIdpIdForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	boolean checkIDPTicketForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	boolean ResetDevice(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	boolean Logout(CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	/**
	 * Array parameters like these can carry values either way, since the callee may read or fill
	 * their elements; the same holds for getSessionAuthData and GetAddtionalMemberInfo.
	 */
	void setLastSilosError(Integer[] errorCode, String[] errorString);

	boolean getSessionAuthData(String[] authData, Integer[] authDataSize);

	boolean GetLoggedInMemberInfo(MemberInfoType userInfo);

	boolean GetAddtionalMemberInfo(String key, String[] value, Integer[] size);

	int GetLoggedInStatus();

	boolean SycnLogInStatusOnServer(CompletionCallbackType callback, HashMap<String, Object> callbackUserParam);

	void bridge(Activity activity);

	boolean isInitialized();

	void destroy();

	boolean isIdpLogin();

	boolean isHoldIdpLogin();
}
