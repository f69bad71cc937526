package com.ixrorio.hsp.mhg.response;

import java.util.HashMap;
import java.util.Map;

/**
 * The launching server's answer, key by key.
 */
public class LaunchingServerInfoMap {
	public int status;
	public Map<String, Object> infoMap = new HashMap<String, Object>();

	public LaunchingServerInfoMap(int status) {
		this.status = status;
	}
}
