package com.ixrorio.hsp.mhg.response;

/**
 * The relation from the player to a member and back.
 */
public class UserMutualRelation {
	public int status;
	public byte forwardRelationType;
	public byte backwardRelationType;

	public UserMutualRelation(int status) {
		this.status = status;
	}
}
