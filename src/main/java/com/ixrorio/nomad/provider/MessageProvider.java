package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgListOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_1.response.MsgInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsDeleteMsgOnTarget;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetNewMsgNotice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendMsg;
import com.ixrorio.nomad.connector.NomadConnector;
import com.nhn.android.nomad.message.model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's messages on the Nomad server.
 */
public class MessageProvider {

	/**
	 * The number of messages the player has not read yet.
	 */
	public static int getNewMessageCount() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetNewMsgNotice request = new ReqGetNewMsgNotice();
		connector.makeHeader(request.header);
		AnsGetNewMsgNotice answer = (AnsGetNewMsgNotice) connector.syncCall(request, new AnsGetNewMsgNotice());
		if (answer.header.status != 0) {
			throw new Exception("GetNewMsgNotice status " + answer.header.status);
		}
		return answer.msgCount;
	}

	/**
	 * The last message of each of the player's conversations, newest first, from beginMessageNo
	 * down; null when there is none.
	 */
	public List<MessageRecord> getAllMessageList(long beginMessageNo, int count, int gameNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetMsgList request = new ReqGetMsgList();
		connector.makeHeader(request.header);
		request.header.gameNo = gameNo;
		request.beginMessageNo = beginMessageNo;
		request.count = count;
		AnsGetMsgList answer = (AnsGetMsgList) connector.syncCall(request, new AnsGetMsgList());
		if (answer.header.status != 0) {
			throw new Exception("GetMsgList status " + answer.header.status);
		}
		return answer.infoList.isEmpty() ? null : toRecords(answer.infoList);
	}

	/** The player's messages with one member, newest first, from beginMessageNo down. */
	public List<MessageRecord> getMessageListOnTarget(long targetMemberNo, long beginMessageNo, int count) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetMsgListOnTarget request = new ReqGetMsgListOnTarget();
		connector.makeHeader(request.header);
		request.targetMemberNo = targetMemberNo;
		request.beginMessageNo = beginMessageNo;
		request.count = count;
		AnsGetMsgListOnTarget answer = (AnsGetMsgListOnTarget) connector.syncCall(request, new AnsGetMsgListOnTarget());
		if (answer.header.status != 0) {
			throw new Exception("GetMsgListOnTarget status " + answer.header.status);
		}
		return toRecords(answer.infoList);
	}

	/** Sends the text to the member; the server's status, 0 when sent. */
	public int sendMessage(long targetMemberNo, String content) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSendMsg request = new ReqSendMsg();
		connector.makeHeader(request.header);
		request.targetMemberNo = targetMemberNo;
		request.messageContent = content;
		return ((AnsSendMsg) connector.syncCall(request, new AnsSendMsg())).header.status;
	}

	/** Deletes the player's conversation with the member; the server's status, 0 when done. */
	public int deleteMessageOnTarget(long targetMemberNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqDeleteMsgOnTarget request = new ReqDeleteMsgOnTarget();
		connector.makeHeader(request.header);
		request.targetMemberNo = targetMemberNo;
		return ((AnsDeleteMsgOnTarget) connector.syncCall(request, new AnsDeleteMsgOnTarget())).header.status;
	}

	private static List<MessageRecord> toRecords(List<MsgInfo> infoList) {
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		for (MsgInfo info : infoList) {
			records.add(new MessageRecord(info.messageNo, info.senderMemberNo, info.receiverMemberNo, info.messageContent,
					info.timestamp, info.relatedName));
		}
		return records;
	}
}
