package com.nhn.hangame.android.nomad.friends.model;

/**
 * A member as the friends screens list it: member number, nickname, online state and the game
 * last played (99 when none). Me2Day and Twitter friends carry their SNS id and name instead.
 */
public class Friend {
	private long memberNo;
	private String nickname;
	private boolean onOff;
	private int gameNo;
	private String snsId;

	public Friend(long memberNo, String nickname, boolean onOff, int gameNo) {
		this.memberNo = memberNo;
		this.nickname = nickname;
		this.onOff = onOff;
		this.gameNo = gameNo;
	}

	/** A friend on Me2Day or Twitter, not (yet) a member. */
	public Friend(String snsId, String nickname) {
		this(-1, nickname, false, 99);
		this.snsId = snsId;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isOnOff() {
		return onOff;
	}

	public int getGameNo() {
		return gameNo;
	}

	public String getSnsId() {
		return snsId;
	}
}
