/*
 * Nomad stand-in handlers for the SDK core's calls: login, logout, heart beat, ranking score,
 * achievement, packet relay, relations and push token.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeartBeat;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsHeartBeat;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

class NomadCoreHandlers {

	static void register(NomadServer server) {
		NomadState state = server.state;

		server.register(ReqLogin.nMsgID, (session, bytes) -> {
			ReqLogin req = new ReqLogin();
			req.Load(bytes, 0);
			AnsLogin ans = new AnsLogin();
			long ticketMember = memberOfTicket(state, req.ticket);
			if (ticketMember == 0 || ticketMember != req.header.memberNo) {
				ans.header.status = NomadState.UNKNOWN_MEMBER;
				return ans;
			}
			session.memberNo = req.header.memberNo;
			session.gameNo = req.header.gameNo;
			state.online.put(session.memberNo, session);
			NomadState.Member member = session.member();
			ans.firstLogin = !member.loggedInBefore;
			member.loggedInBefore = true;
			member.recentlyPlayedGameNo = session.gameNo;
			return ans;
		});

		server.register(ReqLogout.nMsgID, (session, bytes) -> {
			AnsLogout ans = new AnsLogout();
			if (session.memberNo == 0) {
				ans.header.status = NomadState.NOT_LOGGED_IN;
				return ans;
			}
			state.online.remove(session.memberNo, session);
			session.memberNo = 0;
			return ans;
		});

		server.register(ReqHeartBeat.nMsgID, (session, bytes) -> {
			AnsHeartBeat ans = new AnsHeartBeat();
			ans.header.status = loginStatus(session);
			return ans;
		});

		server.register(ReqSetRankingScore.nMsgID, (session, bytes) -> {
			ReqSetRankingScore req = new ReqSetRankingScore();
			req.Load(bytes, 0);
			AnsSetRankingScore ans = new AnsSetRankingScore();
			ans.header.status = loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				session.member().scores.add(new NomadState.ScorePost(session.gameNo, req.rankingFactor, req.score,
						System.currentTimeMillis()));
			}
			return ans;
		});

		server.register(ReqSetAchieved.nMsgID, (session, bytes) -> {
			ReqSetAchieved req = new ReqSetAchieved();
			req.Load(bytes, 0);
			AnsSetAchieved ans = new AnsSetAchieved();
			ans.header.status = loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				session.member().achievements.computeIfAbsent(session.gameNo, g -> ConcurrentHashMap.newKeySet())
						.add(req.achieveId);
			}
			return ans;
		});

		server.register(ReqRegisterPush.nMsgID, (session, bytes) -> {
			ReqRegisterPush req = new ReqRegisterPush();
			req.Load(bytes, 0);
			AnsRegisterPush ans = new AnsRegisterPush();
			ans.header.status = loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				session.member().deviceToken = req.deviceToken;
			}
			return ans;
		});

		server.register(ReqSendPacket.nMsgID, (session, bytes) -> {
			ReqSendPacket req = new ReqSendPacket();
			req.Load(bytes, 0);
			AnsSendPacket ans = new AnsSendPacket();
			ans.header.status = loginStatus(session);
			if (ans.header.status != NomadState.OK) {
				return ans;
			}
			NomadServer.Session target = state.online.get(req.targetMemberNo);
			if (target == null) {
				ans.header.status = NomadState.TARGET_OFFLINE;
				return ans;
			}
			AnsServerPushPacket push = new AnsServerPushPacket();
			push.sourceMemberNo = session.memberNo;
			push.gameNo = session.gameNo;
			push.type = req.type;
			push.packet.addAll(req.packet);
			target.send(push);
			return ans;
		});

		server.register(ReqAddInRelationList.nMsgID, (session, bytes) -> {
			ReqAddInRelationList req = new ReqAddInRelationList();
			req.Load(bytes, 0);
			AnsAddInRelationList ans = new AnsAddInRelationList();
			ans.header.status = loginStatus(session);
			if (ans.header.status != NomadState.OK) {
				return ans;
			}
			for (long memberNo : req.memberNoList) {
				if (!state.members.containsKey(memberNo)) {
					continue;
				}
				session.member().relations.put(memberNo, req.relationType);
				NomadState.Member other = state.member(memberNo);
				UserInfo info = new UserInfo();
				info.memberNo = memberNo;
				info.nickname = other.nickname;
				info.phoneNo = "";
				info.online = state.online.containsKey(memberNo);
				info.relationType = req.relationType;
				info.recentlyPlayedGameNo = other.recentlyPlayedGameNo;
				ans.userInfoList.add(info);
			}
			if (ans.userInfoList.isEmpty()) {
				ans.header.status = NomadState.UNKNOWN_MEMBER;
			}
			return ans;
		});
	}

	/** The SILOS member of a ticket; 0 for no or a broken ticket. */
	static long memberOfTicket(NomadState state, String ticket) {
		try {
			return state.memberOfTicket.memberOf(ticket);
		} catch (Exception e) {
			return 0L;
		}
	}

	/** OK when a member is logged in on the session. */
	static int loginStatus(NomadServer.Session session) {
		return (session.memberNo == 0) ? NomadState.NOT_LOGGED_IN : NomadState.OK;
	}
}
