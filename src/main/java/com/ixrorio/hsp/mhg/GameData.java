package com.ixrorio.hsp.mhg;

import android.content.Context;

/**
 * The game's own data that the SDK needs: numbers, versions, the launching server and a context.
 */
public interface GameData {

	int getGameNo();

	String getGameId();

	String getGameVersion();

	String getLocale();

	String getLaunchingServerUrl();

	Context getContext();

	String getMarketInfo();
}
