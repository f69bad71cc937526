package com.nhn.android.nomad.message.model;

/**
 * One message between two members; in the message list, the last message of a conversation.
 */
public class MessageRecord {
	private long messageNo;
	private long sendMemberNo;
	private long receiveMemberNo;
	private String content;
	private String timestamp;
	private String relatedName;

	public MessageRecord(long messageNo, long sendMemberNo, long receiveMemberNo, String content, String timestamp, String relatedName) {
		this.messageNo = messageNo;
		this.sendMemberNo = sendMemberNo;
		this.receiveMemberNo = receiveMemberNo;
		this.content = content;
		this.timestamp = timestamp;
		this.relatedName = relatedName;
	}

	public long getMessageNo() {
		return messageNo;
	}

	public long getSendMemberNo() {
		return sendMemberNo;
	}

	public long getReceiveMemberNo() {
		return receiveMemberNo;
	}

	public String getContent() {
		return content;
	}

	/** "yyyyMMddHHmmss" as the server sent it. */
	public String getTimestamp() {
		return timestamp;
	}

	/** Nickname of the other member of the conversation. */
	public String getRelatedName() {
		return relatedName;
	}
}
