package com.ixrorio.nomad.provider;

/**
 * Marks which data the Nomad screens changed (friends, messages, my info) while they are open.
 */
public class DataModifyChecker {
	private static boolean friendsModify = false;
	private static boolean messageModify = false;
	private static boolean myInfoModify = false;

	public static void setFriendsModify(boolean isModify) {
		friendsModify = isModify;
	}

	public static void setMessageModify(boolean isModify) {
		messageModify = isModify;
	}

	public static void setMyInfoModify(boolean isModify) {
		myInfoModify = isModify;
	}

	public static void finishAll() {
		friendsModify = false;
		messageModify = false;
		myInfoModify = false;
	}
}
