package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a member has each of the asked achievements, in the asked order.
 */
public class AchieveList {
	public int status;
	public List<Boolean> achieved = new ArrayList<Boolean>();

	public AchieveList(int status) {
		this.status = status;
	}
}
