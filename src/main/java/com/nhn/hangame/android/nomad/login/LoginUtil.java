package com.nhn.hangame.android.nomad.login;

import android.content.Context;

import com.ixrorio.hsp.mhg.impl.MHGContainer;

import java.util.Map;

/**
 * Addresses of the login web pages, from the launching answer ("serverInfos" "SILOS_WEB").
 */
public class LoginUtil {

	/** The provision page of the given type: 73 terms of use, 72 privacy policy. */
	public String getProvisionPage(Context context, int type) {
		return getLoginWebUrl() + "provision/" + type;
	}

	/** The account login page for the request code. */
	public String getLoginPage(int reqCd, int gameNo, int editable) {
		return getLoginWebUrl() + "login?reqCd=" + reqCd + "&gameNo=" + gameNo + "&editable=" + editable;
	}

	@SuppressWarnings("unchecked")
	private String getLoginWebUrl() {
		Map<String, Object> launchingInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		return (String) ((Map<String, Object>) launchingInfo.get("serverInfos")).get("SILOS_WEB");
	}
}
