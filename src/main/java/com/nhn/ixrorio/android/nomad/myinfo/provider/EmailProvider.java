/*
 * Sends one recommendation request through the shared NomadConnector and hands back the server's
 * answer.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendEmail;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * Recommends a game by e-mail through the Nomad server.
 */
public class EmailProvider {

    /**
     * The answer is returned unchecked, so the caller must read header.status; connector
     * exceptions pass through to the caller.
     */
    public AnsSendRecommendEmail sendRecommendEmail(int gameNo, String fromAddress, String toAddress) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqSendRecommendEmail reqObj = new ReqSendRecommendEmail();
        connector.makeHeader(reqObj.header);
        reqObj.gameNo = gameNo;
        reqObj.fromAddress = fromAddress;
        reqObj.toAddress = toAddress;
        return (AnsSendRecommendEmail) connector.syncCall(reqObj, new AnsSendRecommendEmail());
    }
}
