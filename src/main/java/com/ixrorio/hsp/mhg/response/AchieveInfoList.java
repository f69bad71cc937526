/*
 * Holds an answer status and the achievements it lists. The constructor sets only status, so the
 * list starts empty and each AchieveInfo is added after construction.
 */
package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievements of a game.
 */
public class AchieveInfoList {
	public int status;
	public List<AchieveInfo> achieveInfoList = new ArrayList<AchieveInfo>();

	public static class AchieveInfo {
		public int achieveScore;
		public String achieveId;
		public String achieveName;
		public String achieveDetailName;
		public String achievedIconUrl;
		public String unachievedIconUrl;
	}

	public AchieveInfoList(int status) {
		this.status = status;
	}
}
