/*
 * Reads Nomad server addresses from the launching server's answer held by the SDK container. Each
 * getter looks its key up again on every call, and a missing key gives null.
 */
package com.ixrorio.nomad.connector.config;

import com.ixrorio.hsp.mhg.impl.MHGContainer;

import java.util.Map;

/**
 * Addresses of the Nomad servers, taken from the launching server's answer.
 */
public class NomadConfigFactory {
	private static final String SERVER_INFOS = "serverInfos";
	private static final String NOMAD = "NOMAD";
	private static final String IMAGE_URL = "imageUrl";
	private static final String PUNISH_TERMS_URL = "punishTermsUrl";

	/**
	 * @return host:port of the Nomad game server
	 */
	@SuppressWarnings("unchecked")
	public String getServerAddress() {
		Map<String, Object> serverInfos = (Map<String, Object>) getLaunchingInfo().get(SERVER_INFOS);
		// When the nested serverInfos map is absent, the address is null rather than an error.
		return (serverInfos == null) ? null : (String) serverInfos.get(NOMAD);
	}

	public String getImageUrl() {
		return (String) getLaunchingInfo().get(IMAGE_URL);
	}

	public String getPunishTermsUrl() {
		return (String) getLaunchingInfo().get(PUNISH_TERMS_URL);
	}

	private Map<String, Object> getLaunchingInfo() {
		Map<String, Object> info = MHGContainer.getInstance().getLaunchingServerInfoMap();
		// Calling any getter before the launching answer exists fails at once with
		// IllegalStateException.
		if (info == null) {
			throw new IllegalStateException("No launching server answer yet");
		}
		return info;
	}
}
