/*
 * Pairs an answer status with an info string, left null by the constructor.
 */
package com.ixrorio.hsp.mhg.response;

public class GameUserDataMap {
	public int status;
	public String info;

	public GameUserDataMap(int status) {
		this.status = status;
	}
}
