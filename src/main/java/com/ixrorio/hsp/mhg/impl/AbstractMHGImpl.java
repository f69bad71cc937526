package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

/**
 * What every SDK part holds: the game's data, the game's UI handler and the shared thread pool.
 */
public abstract class AbstractMHGImpl {
	protected final GameData gameDataInterface;
	protected final UINotificationHandler uiNotificationHandler;
	protected final NomadThreadPoolExecutor threadPool;

	public AbstractMHGImpl(GameData gameDataInterface, UINotificationHandler uiNotificationHandler,
			NomadThreadPoolExecutor threadPool) {
		this.gameDataInterface = gameDataInterface;
		this.uiNotificationHandler = uiNotificationHandler;
		this.threadPool = threadPool;
	}

	public GameData getGameDataInterface() {
		return gameDataInterface;
	}

	public UINotificationHandler getUiNotificationHandler() {
		return uiNotificationHandler;
	}
}
