/*
 * A GameData value holding a game's number, id, version, locale, launching server URL, market text
 * and Android context. All of them sit in final fields set by the constructors, and the getters
 * return them unchanged.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.ixrorio.hsp.mhg.GameData;

public class BasicGameDataImpl implements GameData {
	
	private final int gameNo;
	private final String gameId;
	private final String gameVersion;
	private final String locale;
	private final String launchingServerUrl;
	private final String marketInfo;
	private final Context context;
	
	/**
	 * Use this form when there is no market information; marketInfo becomes the empty string
	 * rather than null, so getMarketInfo never returns null for objects built here.
	 */
	public BasicGameDataImpl(final int gameNo, final String gameId, final String gameVersion, final String locale, final String launchingServerUrl, final Context context) {
		this.gameNo = gameNo;
		this.gameId = gameId;
		this.gameVersion = gameVersion;
		this.locale = locale;
		this.launchingServerUrl = launchingServerUrl;
		this.context = context;
		this.marketInfo = "";
	}
	
	/**
	 * marketInfo is stored as given. MHGContainer sends it as the market request parameter, so a
	 * null here reaches that request.
	 */
	public BasicGameDataImpl(final int gameNo, final String gameId, final String gameVersion, final String locale, final String launchingServerUrl, final String marketInfo, final Context context) {
		this.gameNo = gameNo;
		this.gameId = gameId;
		this.gameVersion = gameVersion;
		this.locale = locale;
		this.launchingServerUrl = launchingServerUrl;
		this.marketInfo = marketInfo;
		this.context = context;
	}

	@Override
	public int getGameNo() {
		return gameNo;
	}

	@Override
	public String getGameId() {
		return gameId;
	}

	@Override
	public String getGameVersion() {
		return gameVersion;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public String getLaunchingServerUrl() {
		return launchingServerUrl;
	}

	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public String getMarketInfo() {
		return marketInfo;
	}

}
