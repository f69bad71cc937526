/*
 * Implements UINotificationHandler with every callback left as an empty body, so each login,
 * logout, profile-change, close, interaction, device-reset and mapping notification handed to it
 * is accepted and ignored.
 */
package com.nhncorp.hspplugin;

import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;

public class DummyUINotificationHandler implements UINotificationHandler {

	@Override
	public void onLogin(String userId) {

	}

	@Override
	public void onLoginFailed(UserState userState) {

	}

	@Override
	public void beforeLogout() {

	}

	@Override
	public void onChangedNickname(String nickname) {

	}

	@Override
	public void onChangedPhoto(int photoNo) {

	}

	@Override
	public void onChangedTodaysWord(String todaysWord) {

	}

	/**
	 * All four visibility flags are discarded; nothing is stored or forwarded.
	 */
	@Override
	public void onChangedExpose(boolean profile, boolean nickname,
			boolean photo, boolean todaysWord) {

	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void onUserInteraction() {
		
	}

	@Override
	public void beforeDeviceReset() {

	}

	@Override
	public void onMappingIxrorioId() {
		
	}
}
