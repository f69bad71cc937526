/*
 * Sends an SMS recommendation through the Nomad server. Each number the server accepts goes into a
 * static set that every instance shares for the life of the process, so checkPhoneNo can warn
 * before a repeat.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendSms;
import com.ixrorio.nomad.connector.NomadConnector;

import java.util.HashSet;
import java.util.Set;

/**
 * Recommends a game by SMS through the Nomad server, and remembers the numbers already sent to.
 */
public class SMSProvider {

    private static final Set<String> recommendedPhoneNos = new HashSet<String>();

    /** True when the game was already recommended to this number. */
    public boolean checkPhoneNo(String phoneNo) {
        synchronized (recommendedPhoneNos) {
            // Numbers are compared without hyphens, so "12-34" matches a stored "1234"; a null
            // number throws.
            return recommendedPhoneNos.contains(phoneNo.replace("-", ""));
        }
    }

    public AnsSendRecommendSms sendRecommendSms(int gameNo, String message, String phoneNo, String name) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqSendRecommendSms reqObj = new ReqSendRecommendSms();
        connector.makeHeader(reqObj.header);
        reqObj.gameNo = gameNo;
        reqObj.message = message;
        // The number goes to the server as given, hyphens included; only the stored copy is
        // stripped.
        reqObj.phoneNo = phoneNo;
        reqObj.name = name;
        AnsSendRecommendSms ansObj = (AnsSendRecommendSms) connector.syncCall(reqObj, new AnsSendRecommendSms());
        if (ansObj.header.status == 0) {
            synchronized (recommendedPhoneNos) {
                recommendedPhoneNos.add(phoneNo.replace("-", ""));
            }
        }
        return ansObj;
    }
}
