package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetNewMsgNotice;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * The player's messages on the Nomad server.
 */
public class MessageProvider {

	/**
	 * The number of messages the player has not read yet.
	 */
	public static int getNewMessageCount() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetNewMsgNotice request = new ReqGetNewMsgNotice();
		connector.makeHeader(request.header);
		AnsGetNewMsgNotice answer = (AnsGetNewMsgNotice) connector.syncCall(request, new AnsGetNewMsgNotice());
		if (answer.header.status != 0) {
			throw new Exception("GetNewMsgNotice status " + answer.header.status);
		}
		return answer.msgCount;
	}
}
