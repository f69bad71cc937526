package com.ixrorio.nomad.connector;

import android.app.Activity;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader;

import XDR.IMessage;

import java.io.IOException;

/**
 * The Nomad screens' way to the game server, over the SDK's connection.
 */
public class NomadConnector {
	private static final NomadConnector instance = new NomadConnector();

	public static NomadConnector getInstance() {
		return instance;
	}

	private NomadConnector() {
	}

	/**
	 * Fills the header with the logged-in member and the game.
	 */
	public void makeHeader(ReqHeader header) {
		MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
		header.memberNo = mhg.getMemberNo();
		header.gameNo = mhg.getGameDataInterface().getGameNo();
	}

	/**
	 * Sends req and loads the answer into ans. Throws when no answer comes; a non-zero status is
	 * left to the caller.
	 */
	public IMessage syncCall(IMessage req, IMessage ans) throws Exception {
		byte[] answer = ConnectionManager.getInstance().syncCall(req.Save());
		if (answer == null) {
			throw new IOException("No answer to " + req.GetName());
		}
		ans.Load(answer, 0);
		return ans;
	}

	public boolean isLoggedIn() {
		MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
		return mhg != null && mhg.isLogined();
	}

	/**
	 * Logs the SILOS member in to the Nomad server after a login from the screens.
	 */
	public void initialize(Activity activity, String appId, int resultCode, NomadResponseHandler handler)
			throws Exception {
		MHGContainer.getInstance().getMobileIxrorio().nomadLogin(activity);
	}
}
