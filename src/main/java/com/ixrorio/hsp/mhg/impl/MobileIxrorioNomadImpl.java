package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

import java.util.Map;

/**
 * The SDK's social and ranking calls. Only the launching lookup by key is here so far; the server
 * calls of MobileIxrorioNomad come with their executor.
 */
public class MobileIxrorioNomadImpl extends AbstractMHGImpl {
	private final MHGNomadResponseHandler responseHandler;

	public MobileIxrorioNomadImpl(GameData gameDataInterface, MHGNomadResponseHandler responseHandler,
			UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		MHGContainer.getInstance().setMobileIxrorioEx(this);
	}

	public MHGNomadResponseHandler getResponseHandler() {
		return responseHandler;
	}

	/**
	 * One value of the last launching answer, as text; null when absent.
	 */
	public String getLaunchingServerInfo(String key) {
		Map<String, Object> infoMap = MHGContainer.getInstance().getLaunchingServerInfoMap();
		Object value = (infoMap == null) ? null : infoMap.get(key);
		return (value == null) ? null : value.toString();
	}
}
