/*
 * Pairs an answer status with a count, left 0 by the constructor.
 */
package com.ixrorio.hsp.mhg.response;

public class NoticeCountInfo {
	public int status;
	public int newNoticeCount;

	public NoticeCountInfo(int status) {
		this.status = status;
	}
}
