/*
 * Keeps one callback and its parameter map for each kind of SILOS request: login, device mapping,
 * password check, device reset and session check. They live in a single shared instance, so the
 * code that starts a request can store where its result goes and the code that finishes it can
 * fetch both. A setter replaces the pair, so a second request of the same kind made before the
 * first returns takes over its callback.
 */
package com.nhncorp.ixrorio.android.silos.api;

import java.util.HashMap;

/**
 * Holds the callbacks the SILOS requests report to, each with the caller's parameter map.
 */
public class SilosCallbackContainer {
	/**
	 * Built when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final SilosCallbackContainer instance = new SilosCallbackContainer();

	private CompletionCallbackType loginCallback;
	private HashMap<String, Object> loginCallbackUserParam;

	private CompletionCallbackType mappingDeviceCallback;
	private HashMap<String, Object> mappingDeviceCallbackUserParam;

	private CompletionCallbackType checkPwdCallback;
	private HashMap<String, Object> checkPwdCallbackUserParam;

	private CompletionCallbackType resetDeviceCallback;
	private HashMap<String, Object> resetDeviceCallbackUserParam;

	private CompletionCallbackType checkSessionCallback;
	private HashMap<String, Object> checkSessionCallbackUserParam;

	public static SilosCallbackContainer getInstance() {
		return instance;
	}

	/**
	 * The callback and map are stored together so the map always belongs to its callback; passing
	 * nulls clears the slot.
	 */
	public void setLoginCallback(CompletionCallbackType callback, HashMap<String, Object> userParam) {
		loginCallback = callback;
		loginCallbackUserParam = userParam;
	}

	/**
	 * Null until setLoginCallback has run; the other getters behave the same way.
	 */
	public CompletionCallbackType getLoginCallback() {
		return loginCallback;
	}

	public HashMap<String, Object> getLoginCallbackUserParam() {
		return loginCallbackUserParam;
	}

	public void setMappingDeviceCallback(CompletionCallbackType callback, HashMap<String, Object> userParam) {
		mappingDeviceCallback = callback;
		mappingDeviceCallbackUserParam = userParam;
	}

	public CompletionCallbackType getMappingDeviceCallback() {
		return mappingDeviceCallback;
	}

	public HashMap<String, Object> getMappingDeviceCallbackUserParam() {
		return mappingDeviceCallbackUserParam;
	}

	public void setCheckPwdCallback(CompletionCallbackType callback, HashMap<String, Object> userParam) {
		checkPwdCallback = callback;
		checkPwdCallbackUserParam = userParam;
	}

	public CompletionCallbackType getCheckPwdCallback() {
		return checkPwdCallback;
	}

	public HashMap<String, Object> getCheckPwdCallbackUserParam() {
		return checkPwdCallbackUserParam;
	}

	public void setResetDeviceCallback(CompletionCallbackType callback, HashMap<String, Object> userParam) {
		resetDeviceCallback = callback;
		resetDeviceCallbackUserParam = userParam;
	}

	public CompletionCallbackType getResetDeviceCallback() {
		return resetDeviceCallback;
	}

	public HashMap<String, Object> getResetDeviceCallbackUserParam() {
		return resetDeviceCallbackUserParam;
	}

	public void setCheckSessionCallback(CompletionCallbackType callback, HashMap<String, Object> userParam) {
		checkSessionCallback = callback;
		checkSessionCallbackUserParam = userParam;
	}

	public CompletionCallbackType getCheckSessionCallback() {
		return checkSessionCallback;
	}

	public HashMap<String, Object> getCheckSessionCallbackUserParam() {
		return checkSessionCallbackUserParam;
	}
}
