package com.ixrorio.nomad.activity;

/**
 * Message state shared by the Nomad screens: the new-message badge, whether the count was already
 * asked of the server, and whether the message list must reload.
 */
public class MessageReceiverHolder {
	private static boolean newMessage = false;
	private static boolean reqNewMessage = false;
	private static boolean refreshMessage = false;

	public static boolean isNewMessage() {
		return newMessage;
	}

	public static void setNewMessage(boolean isNew) {
		newMessage = isNew;
	}

	public static boolean isReqNewMessage() {
		return reqNewMessage;
	}

	public static void setReqNewMessage(boolean isReq) {
		reqNewMessage = isReq;
	}

	public static void setRefreshMessage(boolean isRefresh) {
		refreshMessage = isRefresh;
	}

	public static void release() {
		newMessage = false;
		reqNewMessage = false;
		refreshMessage = false;
	}
}
