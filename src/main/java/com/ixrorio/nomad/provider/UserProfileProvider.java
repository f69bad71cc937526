package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetTodayWord;
import com.ixrorio.nomad.connector.NomadConnector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Members' profiles on the Nomad server, and the changes the player makes to his own.
 * The set calls return the server's status, 0 when done.
 */
public class UserProfileProvider {

	/** The player's own profile for the game. */
	public AnsGetUserMashupProfile getUserProfile(int gameNo) throws Exception {
		return getUserProfile(0, gameNo);
	}

	/** A member's profile for the game; member 0 is the player. */
	public AnsGetUserMashupProfile getUserProfile(long memberNo, int gameNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetUserMashupProfile request = new ReqGetUserMashupProfile();
		connector.makeHeader(request.header);
		request.memberNo = memberNo == 0 ? request.header.memberNo : memberNo;
		request.gameNo = gameNo;
		AnsGetUserMashupProfile answer = (AnsGetUserMashupProfile) connector.syncCall(request, new AnsGetUserMashupProfile());
		if (answer.header.status != 0) {
			throw new Exception("GetUserMashupProfile status " + answer.header.status);
		}
		return answer;
	}

	/** The relation of the player to the member (0 none, 1 friend, 2 blocked). */
	public static byte getRelationType(long memberNo, int gameNo) throws Exception {
		return new UserProfileProvider().getUserProfile(memberNo, gameNo).relationType;
	}

	public List<List<Map>> getUserGameDataList(int gameNo) throws Exception {
		return getUserGameDataList(gameNo, 0);
	}

	/**
	 * The member's game data as the game stored it: a JSON array of groups, each an array of
	 * {label: value} rows. Empty when the game stored none.
	 */
	public List<List<Map>> getUserGameDataList(int gameNo, long memberNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetGameUserData request = new ReqGetGameUserData();
		connector.makeHeader(request.header);
		request.memberNo = memberNo == 0 ? request.header.memberNo : memberNo;
		request.gameNo = gameNo;
		AnsGetGameUserData answer = (AnsGetGameUserData) connector.syncCall(request, new AnsGetGameUserData());
		if (answer.header.status != 0) {
			throw new Exception("GetGameUserData status " + answer.header.status);
		}

		List<List<Map>> groups = new ArrayList<List<Map>>();
		if (answer.info == null || answer.info.length() == 0) {
			return groups;
		}
		JSONArray groupArray = new JSONArray(answer.info);
		for (int i = 0; i < groupArray.length(); i++) {
			JSONArray rowArray = groupArray.getJSONArray(i);
			List<Map> rows = new ArrayList<Map>();
			for (int j = 0; j < rowArray.length(); j++) {
				JSONObject row = rowArray.getJSONObject(j);
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, row.getString(key));
				}
				rows.add(map);
			}
			groups.add(rows);
		}
		return groups;
	}

	public int changeMyNickName(String nickname) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetNickname request = new ReqSetNickname();
		connector.makeHeader(request.header);
		request.nickname = nickname;
		return ((AnsSetNickname) connector.syncCall(request, new AnsSetNickname())).header.status;
	}

	public int changeTodayComment(String todayWord) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetTodayWord request = new ReqSetTodayWord();
		connector.makeHeader(request.header);
		request.todayWord = todayWord;
		return ((AnsSetTodayWord) connector.syncCall(request, new AnsSetTodayWord())).header.status;
	}

	/** Links the IDP id ("me2day" or "twitter") to the player. */
	public int setIdpId(String idpCode, String idpId) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetIdpId request = new ReqSetIdpId();
		connector.makeHeader(request.header);
		request.idpCode = idpCode;
		request.idpId = idpId;
		return ((AnsSetIdpId) connector.syncCall(request, new AnsSetIdpId())).header.status;
	}

	/** Which parts of the player's profile others see. */
	public int isExposeOption(boolean online, boolean age, boolean gender, List<ExposeIdpOption> idpOptions) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetExposeOption request = new ReqSetExposeOption();
		connector.makeHeader(request.header);
		request.exposeOnline = online;
		request.exposeAge = age;
		request.exposeGender = gender;
		if (idpOptions != null) {
			request.exposeIdpOptionList = new Vector<ExposeIdpOption>(idpOptions);
		}
		return ((AnsSetExposeOption) connector.syncCall(request, new AnsSetExposeOption())).header.status;
	}

	/** Tells the server the player's member data changed; true when it took it. */
	public boolean sendNotifySyncMemberInfo() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqNotifySyncMemberInfo request = new ReqNotifySyncMemberInfo();
		connector.makeHeader(request.header);
		return ((AnsNotifySyncMemberInfo) connector.syncCall(request, new AnsNotifySyncMemberInfo())).header.status == 0;
	}
}
