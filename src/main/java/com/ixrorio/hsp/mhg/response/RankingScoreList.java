package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's grade and score for each asked ranking factor.
 */
public class RankingScoreList {
	public int status;
	public List<RankingScore> rankingScoreList = new ArrayList<RankingScore>();

	public static class RankingScore {
		public int rankingGrade;
		public double rankingScore;
	}

	public RankingScoreList(int status) {
		this.status = status;
	}
}
