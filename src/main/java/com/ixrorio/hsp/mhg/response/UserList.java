/*
 * Turns Nomad protocol user records into this package's own UserInfo entries under one status. It
 * can also start from a bare status with an empty list.
 */
package com.ixrorio.hsp.mhg.response;

import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Users with their relation to the player.
 */
public class UserList {
	public int status;
	public List<UserInfo> infoList = new ArrayList<UserInfo>();

	public static class UserInfo {
		public long memberNo;
		public String nickname;
		public byte relationType;
		public boolean online;
		public int recentlyPlayedGameNo;
		public String phoneNo;
	}

	public UserList(int status) {
		this.status = status;
	}

	/**
	 * Takes the status from the answer's header and hands the answer's user list to the
	 * two-argument constructor for copying.
	 */
	public UserList(AnsAddInRelationList ans) {
		this(ans.header.status, ans.userInfoList);
	}

	/**
	 * Copies each source record field by field into a new UserInfo, so infoList keeps the source
	 * order. A null users list throws NullPointerException.
	 */
	public UserList(int status, List<com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo> users) {
		this.status = status;
		for (com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo src : users) {
			UserInfo info = new UserInfo();
			info.memberNo = src.memberNo;
			info.nickname = src.nickname;
			info.relationType = src.relationType;
			info.online = src.online;
			info.recentlyPlayedGameNo = src.recentlyPlayedGameNo;
			info.phoneNo = src.phoneNo;
			infoList.add(info);
		}
	}
}
