/*
 * Nomad stand-in handlers for the friends and message screens: relation lists, nickname search,
 * recommendations, the phone book, profiles, the game list, messages between members (send, list
 * per member and per conversation, delete a conversation, new-message count). A message another
 * issue already answers keeps that handler.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.hsp.xdr.nomad_1_1.response.MsgInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class NomadSocialHandlers {

	/** One message; a member who deleted the conversation no longer sees it. */
	public static class Message {
		public final long messageNo;
		public final long from;
		public final long to;
		public final String content;
		public final String timestamp;
		public volatile boolean read;
		final Set<Long> deletedBy = ConcurrentHashMap.newKeySet();

		Message(long messageNo, long from, long to, String content) {
			this.messageNo = messageNo;
			this.from = from;
			this.to = to;
			this.content = content;
			this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		}

		long other(long memberNo) {
			return (from == memberNo) ? to : from;
		}
	}

	private final NomadState state;
	private final AtomicLong nextMessageNo = new AtomicLong(1);
	public final List<Message> messages = new CopyOnWriteArrayList<Message>();
	/** Member to his masked phone number (a decimal string). */
	public final Map<Long, String> phoneNos = new ConcurrentHashMap<Long, String>();
	/** Member to the masked numbers of his phone book. */
	public final Map<Long, Set<String>> whiteLists = new ConcurrentHashMap<Long, Set<String>>();
	/** Members who allowed reading their phone book. */
	public final Set<Long> allowedPhoneBook = ConcurrentHashMap.newKeySet();

	private NomadSocialHandlers(NomadState state) {
		this.state = state;
	}

	/** Sends a message from one member to another, as ReqSendMsg does; the message's number. */
	public long send(long from, long to, String content) {
		Message message = new Message(nextMessageNo.getAndIncrement(), from, to, content);
		messages.add(message);
		return message.messageNo;
	}

	/** The member's conversations: the last message of each, newest first. */
	public List<Message> conversations(long memberNo) {
		Map<Long, Message> last = new LinkedHashMap<Long, Message>();
		for (Message m : visible(memberNo, m -> true)) {
			last.putIfAbsent(m.other(memberNo), m);
		}
		return new ArrayList<Message>(last.values());
	}

	/** The member's messages that pass the filter, newest first. */
	private List<Message> visible(long memberNo, Predicate<Message> filter) {
		List<Message> list = messages.stream()
				.filter(m -> (m.from == memberNo || m.to == memberNo) && !m.deletedBy.contains(memberNo) && filter.test(m))
				.collect(Collectors.toList());
		java.util.Collections.reverse(list);
		return list;
	}

	static NomadSocialHandlers register(NomadServer server) {
		NomadState state = server.state;
		NomadSocialHandlers social = new NomadSocialHandlers(state);

		if (!server.handles(ReqGetRelationList.nMsgID)) {
			server.register(ReqGetRelationList.nMsgID, (session, bytes) -> {
				ReqGetRelationList req = new ReqGetRelationList();
				req.Load(bytes, 0);
				AnsGetRelationList ans = new AnsGetRelationList();
				ans.header.status = NomadCoreHandlers.loginStatus(session);
				if (ans.header.status == NomadState.OK) {
					long me = session.memberNo;
					// 3: members who have the player as a friend
					ans.userInfoList = social.page(m -> req.relationType == 3 ? Byte.valueOf((byte) 1).equals(m.relations.get(me))
							: Byte.valueOf(req.relationType).equals(session.member().relations.get(m.memberNo)), me, req.offset, req.count);
				}
				return ans;
			});
		}

		server.register(ReqSearchNickname.nMsgID, (session, bytes) -> {
			ReqSearchNickname req = new ReqSearchNickname();
			req.Load(bytes, 0);
			AnsSearchNickname ans = new AnsSearchNickname();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				String text = req.nickname.toLowerCase();
				ans.userInfoList = social.page(m -> m.nickname.toLowerCase().contains(text), 0, req.offset, req.count);
			}
			return ans;
		});

		server.register(ReqGetRecommendList.nMsgID, (session, bytes) -> {
			ReqGetRecommendList req = new ReqGetRecommendList();
			req.Load(bytes, 0);
			AnsGetRecommendList ans = new AnsGetRecommendList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				// members of the same game the player has no relation with
				ans.userInfoList = social.page(m -> m.recentlyPlayedGameNo == req.gameNo && !session.member().relations.containsKey(m.memberNo),
						session.memberNo, req.offset, req.count);
			}
			return ans;
		});

		server.register(ReqGetPhoneBookUserList.nMsgID, (session, bytes) -> {
			ReqGetPhoneBookUserList req = new ReqGetPhoneBookUserList();
			req.Load(bytes, 0);
			AnsGetPhoneBookUserList ans = new AnsGetPhoneBookUserList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				Set<String> book = social.whiteLists.getOrDefault(session.memberNo, new HashSet<String>());
				ans.userInfoList = social.page(m -> book.contains(social.phoneNos.get(m.memberNo)), session.memberNo, req.offset, req.count);
			}
			return ans;
		});

		if (!server.handles(ReqSetWhiteListWithPhoneNo.nMsgID)) {
			server.register(ReqSetWhiteListWithPhoneNo.nMsgID, (session, bytes) -> {
				ReqSetWhiteListWithPhoneNo req = new ReqSetWhiteListWithPhoneNo();
				req.Load(bytes, 0);
				AnsSetWhiteListWithPhoneNo ans = new AnsSetWhiteListWithPhoneNo();
				ans.header.status = NomadCoreHandlers.loginStatus(session);
				if (ans.header.status == NomadState.OK) {
					social.whiteLists.computeIfAbsent(session.memberNo, m -> ConcurrentHashMap.newKeySet()).addAll(req.phoneNoList);
				}
				return ans;
			});
		}

		if (!server.handles(ReqSetAllowPhoneBook.nMsgID)) {
			server.register(ReqSetAllowPhoneBook.nMsgID, (session, bytes) -> {
				ReqSetAllowPhoneBook req = new ReqSetAllowPhoneBook();
				req.Load(bytes, 0);
				AnsSetAllowPhoneBook ans = new AnsSetAllowPhoneBook();
				ans.header.status = NomadCoreHandlers.loginStatus(session);
				if (ans.header.status == NomadState.OK && req.allowPhoneBook) {
					social.allowedPhoneBook.add(session.memberNo);
				} else if (ans.header.status == NomadState.OK) {
					social.allowedPhoneBook.remove(session.memberNo);
				}
				return ans;
			});
		}

		if (!server.handles(ReqGetUserMashupProfile.nMsgID)) {
			server.register(ReqGetUserMashupProfile.nMsgID, (session, bytes) -> {
				ReqGetUserMashupProfile req = new ReqGetUserMashupProfile();
				req.Load(bytes, 0);
				AnsGetUserMashupProfile ans = new AnsGetUserMashupProfile();
				ans.header.status = NomadCoreHandlers.loginStatus(session);
				if (ans.header.status == NomadState.OK) {
					NomadState.Member member = state.member(req.memberNo);
					ans.nickname = member.nickname;
					ans.online = state.online.containsKey(req.memberNo);
					ans.phoneNo = social.phoneNos.getOrDefault(req.memberNo, "");
					ans.relationType = session.member().relations.getOrDefault(req.memberNo, (byte) 0);
					ans.recentlyPlayedGameNo = member.recentlyPlayedGameNo;
					ans.allowedPhoneBook = social.allowedPhoneBook.contains(req.memberNo);
				}
				return ans;
			});
		}

		if (!server.handles(ReqGetGameBriefList.nMsgID)) {
			server.register(ReqGetGameBriefList.nMsgID, (session, bytes) -> {
				AnsGetGameBriefList ans = new AnsGetGameBriefList();
				// the games the members play
				for (int gameNo : state.members.values().stream().map(m -> m.recentlyPlayedGameNo).filter(g -> g != 0 && g != 99)
						.collect(Collectors.toCollection(java.util.TreeSet::new))) {
					GameBrief brief = new GameBrief();
					brief.gameNo = gameNo;
					brief.gameName = "Game " + gameNo;
					brief.installedIconUrl = "icons/" + gameNo + ".png";
					brief.installInfo = "com.example.game" + gameNo;
					brief.appStoreUrl = "market://details?id=com.example.game" + gameNo;
					ans.gameBriefList.add(brief);
				}
				return ans;
			});
		}

		if (!server.handles(ReqGetNewMsgNotice.nMsgID)) {
			server.register(ReqGetNewMsgNotice.nMsgID, (session, bytes) -> {
				AnsGetNewMsgNotice ans = new AnsGetNewMsgNotice();
				ans.header.status = NomadCoreHandlers.loginStatus(session);
				ans.msgCount = social.visible(session.memberNo, m -> m.to == session.memberNo && !m.read).size();
				return ans;
			});
		}

		server.register(ReqGetMsgList.nMsgID, (session, bytes) -> {
			ReqGetMsgList req = new ReqGetMsgList();
			req.Load(bytes, 0);
			AnsGetMsgList ans = new AnsGetMsgList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			for (Message m : social.conversations(session.memberNo)) {
				if (m.messageNo <= req.beginMessageNo && ans.infoList.size() < req.count) {
					ans.infoList.add(social.info(m, session.memberNo));
				}
			}
			return ans;
		});

		server.register(ReqGetMsgListOnTarget.nMsgID, (session, bytes) -> {
			ReqGetMsgListOnTarget req = new ReqGetMsgListOnTarget();
			req.Load(bytes, 0);
			AnsGetMsgListOnTarget ans = new AnsGetMsgListOnTarget();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			for (Message m : social.visible(session.memberNo, m -> m.other(session.memberNo) == req.targetMemberNo && m.messageNo <= req.beginMessageNo)) {
				if (ans.infoList.size() < req.count) {
					ans.infoList.add(social.info(m, session.memberNo));
					if (m.to == session.memberNo) {
						m.read = true;
					}
				}
			}
			return ans;
		});

		server.register(ReqSendMsg.nMsgID, (session, bytes) -> {
			ReqSendMsg req = new ReqSendMsg();
			req.Load(bytes, 0);
			AnsSendMsg ans = new AnsSendMsg();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (!state.knownMember.test(req.targetMemberNo) || req.targetMemberNo == session.memberNo) {
					ans.header.status = NomadState.UNKNOWN_MEMBER;
				} else {
					ans.messageNo = social.send(session.memberNo, req.targetMemberNo, req.messageContent);
				}
			}
			return ans;
		});

		server.register(ReqDeleteMsgOnTarget.nMsgID, (session, bytes) -> {
			ReqDeleteMsgOnTarget req = new ReqDeleteMsgOnTarget();
			req.Load(bytes, 0);
			AnsDeleteMsgOnTarget ans = new AnsDeleteMsgOnTarget();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				for (Message m : social.visible(session.memberNo, m -> m.other(session.memberNo) == req.targetMemberNo)) {
					m.deletedBy.add(session.memberNo);
				}
			}
			return ans;
		});
		return social;
	}

	/** A page of the members that pass the filter, the player left out, in member number order. */
	private Vector<UserInfo> page(Predicate<NomadState.Member> filter, long me, int offset, int count) {
		Vector<UserInfo> list = new Vector<UserInfo>();
		state.members.values().stream().filter(m -> m.memberNo != me && filter.test(m))
				.sorted((a, b) -> Long.compare(a.memberNo, b.memberNo)).skip(offset).limit(count).forEach(m -> {
					UserInfo info = new UserInfo();
					info.memberNo = m.memberNo;
					info.nickname = m.nickname;
					info.phoneNo = phoneNos.getOrDefault(m.memberNo, "");
					info.online = state.online.containsKey(m.memberNo);
					info.recentlyPlayedGameNo = m.recentlyPlayedGameNo;
					list.add(info);
				});
		return list;
	}

	private MsgInfo info(Message m, long viewer) {
		MsgInfo info = new MsgInfo();
		info.messageNo = m.messageNo;
		info.senderMemberNo = m.from;
		info.receiverMemberNo = m.to;
		info.messageContentType = 0;
		info.messageContent = m.content;
		info.timestamp = m.timestamp;
		info.relatedName = state.member(m.other(viewer)).nickname;
		return info;
	}
}
