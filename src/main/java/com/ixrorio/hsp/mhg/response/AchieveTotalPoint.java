/*
 * Pairs an answer status with a total score, left 0 by the constructor.
 */
package com.ixrorio.hsp.mhg.response;

public class AchieveTotalPoint {
	public int status;
	public int achieveTotalScore;

	public AchieveTotalPoint(int status) {
		this.status = status;
	}
}
