/*
 * Changes the player's relation lists on the Nomad server with one request per call. Both methods
 * build the header with makeHeader, put a single member number in the request's list and return
 * the answer's status.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRemoveInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsRemoveInRelationList;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * Adds a member to or removes him from one of the player's relation lists (1 friends, 2 blocked).
 * Both return the server's status, 0 when done.
 */
public class FriendProvider {

    /**
     * A non-zero status is returned as is and never thrown, while a failed connection throws, so
     * callers must handle both.
     */
    public int addRelation(byte relationType, long memberNo) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqAddInRelationList reqObj = new ReqAddInRelationList();
        connector.makeHeader(reqObj.header);
        reqObj.relationType = relationType;
        // Only one member goes into each request, though the request carries a list.
        reqObj.memberNoList.add(memberNo);
        return ((AnsAddInRelationList) connector.syncCall(reqObj, new AnsAddInRelationList())).header.status;
    }

    public int removeRelation(byte relationType, long memberNo) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqRemoveInRelationList reqObj = new ReqRemoveInRelationList();
        connector.makeHeader(reqObj.header);
        reqObj.relationType = relationType;
        reqObj.memberNoList.add(memberNo);
        return ((AnsRemoveInRelationList) connector.syncCall(reqObj, new AnsRemoveInRelationList())).header.status;
    }
}
