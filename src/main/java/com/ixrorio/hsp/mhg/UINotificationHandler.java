/*
 * A game-side event sink. MobileIxrorioImpl raises onLogin with the session ticket after a
 * successful Nomad login, and onLoginFailed with its own UserState object.
 */
package com.ixrorio.hsp.mhg;

/**
 * Events the SDK and its screens send to the game.
 */
public interface UINotificationHandler {

	void onLogin(String ticket);

	void onLoginFailed(UserState userState);

	void beforeLogout();

	void onChangedNickname(String nickname);

	void onChangedPhoto(int photoNo);

	void onChangedTodaysWord(String todaysWord);

	void onChangedExpose(boolean exposeOnline, boolean exposeAge, boolean exposeGender, boolean exposeMe2day);

	void onClose();

	void onUserInteraction();

	void beforeDeviceReset();

	void onMappingIxrorioId();
}
