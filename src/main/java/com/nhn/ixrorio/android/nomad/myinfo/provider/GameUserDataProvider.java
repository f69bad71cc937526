/*
 * Sends two synchronous NomadConnector requests for one game: the header member's user data and
 * the game's detail for the Android platform. Each method fills the request header first, then
 * sets its fields, then blocks in syncCall and returns the response without checking its status.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameDetail;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameDetail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameUserData;
import com.ixrorio.nomad.connector.NomadConnector;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

/**
 * <pre>
 * 게임 사용자 데이터에 대한 Business 클래스
 * </pre>
 */
public class GameUserDataProvider {

    public AnsGetGameUserData getGameUserData(int gameNo) throws Exception {

        NomadConnector connector = NomadConnector.getInstance();
        ReqGetGameUserData reqObj = new ReqGetGameUserData();
        AnsGetGameUserData ansObj = new AnsGetGameUserData();

        connector.makeHeader(reqObj.header);

        // Must come after makeHeader, which is what fills header.memberNo.
        reqObj.memberNo = reqObj.header.memberNo;
        reqObj.gameNo = gameNo;
        ansObj = (AnsGetGameUserData)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    public AnsGetGameDetail getAnsGetGameDetail(int gameNo) throws Exception {

        NomadConnector connector = NomadConnector.getInstance();
        ReqGetGameDetail reqObj = new ReqGetGameDetail();
        AnsGetGameDetail ansObj = new AnsGetGameDetail();

        connector.makeHeader(reqObj.header);

        // Identifies the client as Android, like the game brief request in ChallengeProvider.
        reqObj.clientPlatformNo = MyInfoConstants.PLATFORM_NUMBER_ANDROID;
        reqObj.gameNo = gameNo;
        ansObj = (AnsGetGameDetail)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

}
