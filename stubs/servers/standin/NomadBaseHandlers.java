/*
 * Nomad stand-in handlers for the Nomad screens' shared calls: new-message and notice
 * counts, phone number, phone-book consent, white list by (masked) phone numbers, the relation
 * list and the profile calls (game data, nickname, today's word, IDP ids, expose options,
 * member sync). newMessage() counts a message for a member and pushes the notice: an
 * AnsServerPushPacket with game number 0 (game packets carry their game's number).
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetTodayWord;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NomadBaseHandlers {
	public static final int INVALID_VALUE = 1010;

	/** What the screens set on a member, beside NomadState.Member. */
	public static class Profile {
		public volatile String todayWord = "";
		public volatile int todayWordCount;
		public volatile boolean todayWordPunished;
		/** "yyyy-MM-dd HH:mm:ss" when a punished word may be set again, or "". */
		public volatile String todayWordReleaseDate = "";
		/** -1 when not given. */
		public volatile int age = -1;
		/** 'M' (77), 'F' (70), or 0 when not given. */
		public volatile byte gender;
		public volatile String phoneNo = "";
		public volatile boolean allowedPhoneBook;
		public volatile boolean nicknameChanged;
		public volatile boolean exposeOnline = true;
		public volatile boolean exposeAge;
		public volatile boolean exposeGender;
		public volatile int unreadMessages;
		/** Numbers of the catalogue notices the member has read. */
		public final Set<Long> readNotices = ConcurrentHashMap.newKeySet();
		public volatile int syncCount;
		/** Masked phone numbers of the member's phone book. */
		public final Set<String> whiteList = ConcurrentHashMap.newKeySet();
		/** IDP code ("me2day", "twitter") to id, and whether others see it. */
		public final Map<String, String> idpIds = new ConcurrentHashMap<String, String>();
		public final Map<String, Boolean> idpExpose = new ConcurrentHashMap<String, Boolean>();
		/** Game number to the game data the game stored (JSON). */
		public final Map<Integer, String> gameUserData = new ConcurrentHashMap<Integer, String>();
	}

	public static final Map<Long, Profile> profiles = new ConcurrentHashMap<Long, Profile>();

	public static Profile profile(long memberNo) {
		return profiles.computeIfAbsent(memberNo, m -> new Profile());
	}

	/** A new message for the member: one more unread, and the notice pushed if he is online. */
	public static void newMessage(NomadServer server, long memberNo) throws Exception {
		profile(memberNo).unreadMessages++;
		NomadServer.Session target = server.state.online.get(memberNo);
		if (target != null) {
			AnsServerPushPacket push = new AnsServerPushPacket();
			push.gameNo = 0;
			target.send(push);
		}
	}

	static void register(NomadServer server) {
		NomadState state = server.state;

		server.register(ReqGetNewMsgNotice.nMsgID, (session, bytes) -> {
			AnsGetNewMsgNotice ans = new AnsGetNewMsgNotice();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				Profile p = profile(session.memberNo);
				ans.msgCount = p.unreadMessages;
				ans.noticeCount = NomadGameHandlers.newNotices(session.gameNo, p);
			}
			return ans;
		});

		server.register(ReqSetPhoneNo.nMsgID, (session, bytes) -> {
			ReqSetPhoneNo req = new ReqSetPhoneNo();
			req.Load(bytes, 0);
			AnsSetPhoneNo ans = new AnsSetPhoneNo();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (req.phoneNo == null || !req.phoneNo.matches("[1-9][0-9]*")) {
					ans.header.status = INVALID_VALUE;
				} else {
					profile(session.memberNo).phoneNo = req.phoneNo;
				}
			}
			return ans;
		});

		server.register(ReqSetAllowPhoneBook.nMsgID, (session, bytes) -> {
			ReqSetAllowPhoneBook req = new ReqSetAllowPhoneBook();
			req.Load(bytes, 0);
			AnsSetAllowPhoneBook ans = new AnsSetAllowPhoneBook();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				profile(session.memberNo).allowedPhoneBook = req.allowPhoneBook;
			}
			return ans;
		});

		// The white list makes friends of the members who allowed the phone book and whose number is in it.
		server.register(ReqSetWhiteListWithPhoneNo.nMsgID, (session, bytes) -> {
			ReqSetWhiteListWithPhoneNo req = new ReqSetWhiteListWithPhoneNo();
			req.Load(bytes, 0);
			AnsSetWhiteListWithPhoneNo ans = new AnsSetWhiteListWithPhoneNo();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status != NomadState.OK) {
				return ans;
			}
			Profile own = profile(session.memberNo);
			own.whiteList.addAll(req.phoneNoList);
			for (Map.Entry<Long, Profile> e : profiles.entrySet()) {
				if (e.getKey() != session.memberNo && e.getValue().allowedPhoneBook && own.whiteList.contains(e.getValue().phoneNo)) {
					session.member().relations.put(e.getKey(), (byte) 1);
				}
			}
			return ans;
		});

		server.register(ReqGetRelationList.nMsgID, (session, bytes) -> {
			ReqGetRelationList req = new ReqGetRelationList();
			req.Load(bytes, 0);
			AnsGetRelationList ans = new AnsGetRelationList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status != NomadState.OK) {
				return ans;
			}
			List<Long> others = new ArrayList<Long>();
			for (Map.Entry<Long, Byte> e : session.member().relations.entrySet()) {
				if (e.getValue() == req.relationType) {
					others.add(e.getKey());
				}
			}
			others.sort(null);
			for (int i = req.offset; i < others.size() && i < req.offset + req.count; i++) {
				NomadState.Member other = state.member(others.get(i));
				UserInfo info = new UserInfo();
				info.memberNo = other.memberNo;
				info.nickname = other.nickname;
				info.phoneNo = profile(other.memberNo).phoneNo;
				info.online = state.online.containsKey(other.memberNo);
				info.relationType = req.relationType;
				info.recentlyPlayedGameNo = other.recentlyPlayedGameNo;
				ans.userInfoList.add(info);
			}
			return ans;
		});

		server.register(ReqGetGameUserData.nMsgID, (session, bytes) -> {
			ReqGetGameUserData req = new ReqGetGameUserData();
			req.Load(bytes, 0);
			AnsGetGameUserData ans = new AnsGetGameUserData();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				ans.info = profile(req.memberNo).gameUserData.getOrDefault(req.gameNo, "");
			}
			return ans;
		});

		server.register(ReqSetNickname.nMsgID, (session, bytes) -> {
			ReqSetNickname req = new ReqSetNickname();
			req.Load(bytes, 0);
			AnsSetNickname ans = new AnsSetNickname();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (req.nickname == null || req.nickname.trim().isEmpty()) {
					ans.header.status = INVALID_VALUE;
				} else {
					session.member().nickname = req.nickname;
					profile(session.memberNo).nicknameChanged = true;
				}
			}
			return ans;
		});

		server.register(ReqSetTodayWord.nMsgID, (session, bytes) -> {
			ReqSetTodayWord req = new ReqSetTodayWord();
			req.Load(bytes, 0);
			AnsSetTodayWord ans = new AnsSetTodayWord();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				profile(session.memberNo).todayWord = (req.todayWord == null) ? "" : req.todayWord;
			}
			return ans;
		});

		server.register(ReqSetIdpId.nMsgID, (session, bytes) -> {
			ReqSetIdpId req = new ReqSetIdpId();
			req.Load(bytes, 0);
			AnsSetIdpId ans = new AnsSetIdpId();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (req.idpCode == null || req.idpCode.isEmpty() || req.idpId == null) {
					ans.header.status = INVALID_VALUE;
				} else {
					profile(session.memberNo).idpIds.put(req.idpCode, req.idpId);
				}
			}
			return ans;
		});

		server.register(ReqSetExposeOption.nMsgID, (session, bytes) -> {
			ReqSetExposeOption req = new ReqSetExposeOption();
			req.Load(bytes, 0);
			AnsSetExposeOption ans = new AnsSetExposeOption();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				Profile p = profile(session.memberNo);
				p.exposeOnline = req.exposeOnline;
				p.exposeAge = req.exposeAge;
				p.exposeGender = req.exposeGender;
				for (ExposeIdpOption option : req.exposeIdpOptionList) {
					p.idpExpose.put(option.idpCode, option.expose);
				}
			}
			return ans;
		});

		server.register(ReqNotifySyncMemberInfo.nMsgID, (session, bytes) -> {
			AnsNotifySyncMemberInfo ans = new AnsNotifySyncMemberInfo();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				profile(session.memberNo).syncCount++;
			}
			return ans;
		});
	}
}
