/*
 * Pairs an answer status with a count, left 0 by the constructor.
 */
package com.ixrorio.hsp.mhg.response;

public class MessageCountInfo {
	public int status;
	public int newMessageCount;

	public MessageCountInfo(int status) {
		this.status = status;
	}
}
