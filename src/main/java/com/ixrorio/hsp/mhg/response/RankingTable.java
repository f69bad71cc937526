/*
 * Carries a status and one RankUser per row, each with grade, score, member number and nickname.
 * Only status is set at construction, and the list starts empty.
 */
package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a ranking.
 */
public class RankingTable {
	public int status;
	public List<RankUser> rankUserList = new ArrayList<RankUser>();

	public static class RankUser {
		public int rankingGrade;
		public double rankingScore;
		public long userMemberNo;
		public String nickname;
	}

	public RankingTable(int status) {
		this.status = status;
	}
}
