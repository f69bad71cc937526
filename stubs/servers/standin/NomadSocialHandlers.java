/*
 * Nomad stand-in handlers for the friends and message screens: nickname search,
 * recommendations, the phone book and the members who added the player, messages between members
 * (send, list per member and per conversation, delete a conversation). Unread counts and pushes go
 * through NomadBaseHandlers.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.MsgInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAddedMeList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAddedMeList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetPhoneBookUserList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRecommendList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

	private final NomadServer server;

	private NomadSocialHandlers(NomadServer server) {
		this.server = server;
		this.state = server.state;
	}

	/**
	 * Sends a message from one member to another, as ReqSendMsg does: the receiver has one more
	 * unread message, and the notice is pushed if he is online. The message's number.
	 */
	public long send(long from, long to, String content) throws Exception {
		Message message = new Message(nextMessageNo.getAndIncrement(), from, to, content);
		messages.add(message);
		NomadBaseHandlers.newMessage(server, to);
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
		NomadSocialHandlers social = new NomadSocialHandlers(server);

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
				Set<String> book = NomadBaseHandlers.profile(session.memberNo).whiteList;
				ans.userInfoList = social.page(m -> book.contains(NomadBaseHandlers.profile(m.memberNo).phoneNo), session.memberNo, req.offset, req.count);
			}
			return ans;
		});

		server.register(ReqGetAddedMeList.nMsgID, (session, bytes) -> {
			ReqGetAddedMeList req = new ReqGetAddedMeList();
			req.Load(bytes, 0);
			AnsGetAddedMeList ans = new AnsGetAddedMeList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				ans.userInfoList = social.page(m -> Byte.valueOf((byte) 1).equals(m.relations.get(session.memberNo)), session.memberNo, req.offset, req.count);
			}
			return ans;
		});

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
					if (m.to == session.memberNo && !m.read) {
						m.read = true;
						NomadBaseHandlers.Profile profile = NomadBaseHandlers.profile(session.memberNo);
						profile.unreadMessages = Math.max(0, profile.unreadMessages - 1);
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
				if (!state.members.containsKey(req.targetMemberNo) || req.targetMemberNo == session.memberNo) {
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
					info.phoneNo = NomadBaseHandlers.profile(m.memberNo).phoneNo;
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
