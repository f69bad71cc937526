/*
 * Carries a status, the representative ranking's factor id and name, and one RankingInfo per
 * ranking. Only status is set at construction, and the list starts empty.
 */
package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of a game and its representative ranking.
 */
public class RankingInfoList {
	public int status;
	public int repRankingFactorId;
	public String repRankingName;
	public List<RankingInfo> rankingInfoList = new ArrayList<RankingInfo>();

	public static class RankingInfo {
		public int rankingFactor;
		public byte rankingPeriod;
		public String rankingName;
		public String unitTxt;
	}

	public RankingInfoList(int status) {
		this.status = status;
	}
}
