package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAddedMeList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAddedMeList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;
import com.ixrorio.nomad.connector.NomadConnector;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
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

	/** The player's friends (up to 500) as the friends screens list them. */
	public List<Friend> getAllFriendsList() throws Exception {
		return toFriends(getfriendsList());
	}

	/** The player's relations of one type (1 friend, 2 block), a page. */
	public List<Friend> getRelationList(byte relationType, int offset, int count) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetRelationList request = new ReqGetRelationList();
		connector.makeHeader(request.header);
		request.relationType = relationType;
		request.offset = offset;
		request.count = count;
		AnsGetRelationList answer = (AnsGetRelationList) connector.syncCall(request, new AnsGetRelationList());
		if (answer.header.status != 0) {
			throw new Exception("GetRelationList status " + answer.header.status);
		}
		return toFriends(answer.userInfoList);
	}

	/** Members found in the player's phone book, a page. */
	public List<Friend> getPhoneBookList(int offset, int count) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetPhoneBookUserList request = new ReqGetPhoneBookUserList();
		connector.makeHeader(request.header);
		request.offset = offset;
		request.count = count;
		AnsGetPhoneBookUserList answer = (AnsGetPhoneBookUserList) connector.syncCall(request, new AnsGetPhoneBookUserList());
		if (answer.header.status != 0) {
			throw new Exception("GetPhoneBookUserList status " + answer.header.status);
		}
		return toFriends(answer.userInfoList);
	}

	/** Members who added the player as a friend, a page. */
	public List<Friend> getAddedMeList(int offset, int count) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetAddedMeList request = new ReqGetAddedMeList();
		connector.makeHeader(request.header);
		request.offset = offset;
		request.count = count;
		AnsGetAddedMeList answer = (AnsGetAddedMeList) connector.syncCall(request, new AnsGetAddedMeList());
		if (answer.header.status != 0) {
			throw new Exception("GetAddedMeList status " + answer.header.status);
		}
		return toFriends(answer.userInfoList);
	}

	/** Member number (Long) to friend. */
	public HashMap<Long, Friend> makeFriendsNoMap(List<Friend> friends) {
		HashMap<Long, Friend> map = new HashMap<Long, Friend>();
		for (Friend friend : friends) {
			map.put(friend.getMemberNo(), friend);
		}
		return map;
	}

	/** Adds the members as friends (type 1) or blocks them (type 2); the caller reads header.status. */
	public AnsAddInRelationList addRelation(byte relationType, Vector<Long> memberNos) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqAddInRelationList request = new ReqAddInRelationList();
		connector.makeHeader(request.header);
		request.relationType = relationType;
		request.memberNoList = memberNos;
		AnsAddInRelationList answer = (AnsAddInRelationList) connector.syncCall(request, new AnsAddInRelationList());
		releaseFriendsList();
		return answer;
	}

	/** Members whose nickname contains the text; up to 26 from offset. */
	public List<Friend> searchNickname(String nickname, int offset) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSearchNickname request = new ReqSearchNickname();
		connector.makeHeader(request.header);
		request.nickname = nickname;
		request.offset = offset;
		request.count = 26;
		AnsSearchNickname answer = (AnsSearchNickname) connector.syncCall(request, new AnsSearchNickname());
		if (answer.header.status != 0) {
			throw new Exception("SearchNickname status " + answer.header.status);
		}
		return toFriends(answer.userInfoList);
	}

	/** Members recommended as friends for the game; 25 from offset. */
	public ArrayList<Friend> getRecommendList(int gameNo, int offset) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetRecommendList request = new ReqGetRecommendList();
		connector.makeHeader(request.header);
		request.gameNo = gameNo;
		request.offset = offset;
		request.count = 25;
		AnsGetRecommendList answer = (AnsGetRecommendList) connector.syncCall(request, new AnsGetRecommendList());
		if (answer.header.status != 0) {
			throw new Exception("GetRecommendList status " + answer.header.status);
		}
		return toFriends(answer.userInfoList);
	}

	private static ArrayList<Friend> toFriends(List<UserInfo> users) {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		for (UserInfo user : users) {
			friends.add(new Friend(user.memberNo, user.nickname, user.online, user.recentlyPlayedGameNo));
		}
		return friends;
	}
}
