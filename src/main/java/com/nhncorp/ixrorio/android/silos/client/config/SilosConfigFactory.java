/*
 * Reads the SILOS address once, in the constructor, from the launching server info and splits it
 * into host and port; when anything is missing the getters return null and 0.
 */
package com.nhncorp.ixrorio.android.silos.client.config;

import android.content.Context;

import com.ixrorio.hsp.mhg.impl.MHGContainer;

import java.util.Map;

/**
 * The SILOS server the launching server names ("serverInfos" {"SILOS": "host:port"}).
 */
public class SilosConfigFactory implements ISilosConfig {
	private String ip;
	private int port;

	@SuppressWarnings("unchecked")
	public SilosConfigFactory(Context context) {
		Map<String, Object> launchingInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		if (launchingInfo != null && launchingInfo.get("serverInfos") != null) {
			String address = (String) ((Map<String, Object>) launchingInfo.get("serverInfos")).get("SILOS");
			// The split is at the last colon: "host:7000" gives colon 4, ip "host" and port 7000,
			// while no colon (-1) or a leading one (0) leaves both fields unset.
			int colon = address == null ? -1 : address.lastIndexOf(':');
			if (colon > 0) {
				ip = address.substring(0, colon);
				port = Integer.parseInt(address.substring(colon + 1));
			}
		}
	}

	public String getSilosServerIp() {
		return ip;
	}

	public int getSilosServerPort() {
		return port;
	}
}
