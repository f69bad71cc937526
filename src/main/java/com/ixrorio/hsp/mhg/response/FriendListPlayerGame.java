package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's friends who have played this game.
 */
public class FriendListPlayerGame {
	public int status;
	public List<Long> memberList = new ArrayList<Long>();

	public FriendListPlayerGame(int status) {
		this.status = status;
	}
}
