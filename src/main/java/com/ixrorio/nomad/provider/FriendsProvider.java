package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;
import com.ixrorio.nomad.connector.NomadConnector;

import java.util.List;
import java.util.Vector;

/**
 * The player's friends and relations on the Nomad server.
 */
public class FriendsProvider {
	private static final int MAX_FRIENDS = 500;

	/** Friends list kept while the Nomad screens are open. */
	private static List<UserInfo> friendsList = null;

	public static void releaseFriendsList() {
		friendsList = null;
	}

	/**
	 * The player's friends (up to 500), fetched once while the Nomad screens are open.
	 */
	public List<UserInfo> getfriendsList() throws Exception {
		List<UserInfo> list = friendsList;
		if (list == null) {
			NomadConnector connector = NomadConnector.getInstance();
			ReqGetRelationList request = new ReqGetRelationList();
			connector.makeHeader(request.header);
			request.relationType = 1;
			request.offset = 0;
			request.count = MAX_FRIENDS;
			AnsGetRelationList answer = (AnsGetRelationList) connector.syncCall(request, new AnsGetRelationList());
			if (answer.header.status != 0) {
				throw new Exception("GetRelationList status " + answer.header.status);
			}
			list = answer.userInfoList;
			friendsList = list;
		}
		return list;
	}

	/**
	 * Sends the masked numbers of the phone book, so members with those numbers can be found as
	 * friends.
	 */
	public void addWhiteListWithPhoneNo(Vector<String> phoneNoList) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetWhiteListWithPhoneNo request = new ReqSetWhiteListWithPhoneNo();
		connector.makeHeader(request.header);
		request.phoneNoList = phoneNoList;
		AnsSetWhiteListWithPhoneNo answer = (AnsSetWhiteListWithPhoneNo) connector.syncCall(request, new AnsSetWhiteListWithPhoneNo());
		if (answer.header.status != 0) {
			throw new Exception("SetWhiteListWithPhoneNo status " + answer.header.status);
		}
	}
}
