package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

/**
 * The SILOS login the Nomad screens work for.
 */
public class NomadResponseHandler {
	private final SilosConnectorApi silosConnector;

	public NomadResponseHandler(Context context, int gameNo, String udid) {
		this.silosConnector = new SilosConnectorApi(context, gameNo, udid);
	}

	/**
	 * @return the logged-in member's number, or 0 without a login
	 */
	public long getMemberNo() {
		MemberInfo memberInfo = silosConnector.getLoginMemberInfo();
		return (memberInfo == null) ? 0L : memberInfo.s_no_;
	}
}
