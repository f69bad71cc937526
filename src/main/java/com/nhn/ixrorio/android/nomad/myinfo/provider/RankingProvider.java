/*
 * Loads a game's rankings from the Nomad server and turns them into GameRanking objects.
 * loadRankings fetches the list of rankings, then for each ranking asks getRankingScore for one
 * member's grade and score, and in compare mode for a second member's grade too. Any non-zero
 * status or empty score list throws, so the caller gets either every ranking or an exception.
 * getShowGameRankingList only reorders a list that has already been loaded.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingScore;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of a game with the player's grades in them, and another member's for comparing.
 */
public class RankingProvider {

    /** Every ranking of the game with the player's grade and score. */
    public List<GameRanking> getGameRankingList(int gameNo) throws Exception {
        // Member 0 stands for the player, as getRankingScore resolves it; the compare member is
        // not used when compare is false.
        return loadRankings(gameNo, 0, 0, false);
    }

    /** Every ranking of the game with the grades of both members. */
    public List<GameRanking> getGameRankingCompareList(int gameNo, long baseMemberNo, long compareMemberNo) throws Exception {
        return loadRankings(gameNo, baseMemberNo, compareMemberNo, true);
    }

    /** The rankings as the list shows them: the representative ranking first. */
    public List<GameRanking> getShowGameRankingList(List<GameRanking> rankings) throws Exception {
        // A ranking marked representative is put at the head and the rest keep their order, so A,
        // B(rep), C becomes B, A, C. With several marked, the last one met ends up first.
        List<GameRanking> showList = new ArrayList<GameRanking>();
        for (GameRanking ranking : rankings) {
            if (ranking.isRepresent()) {
                showList.add(0, ranking);
            } else {
                showList.add(ranking);
            }
        }
        return showList;
    }

    private List<GameRanking> loadRankings(int gameNo, long memberNo, long compareMemberNo, boolean compare) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqGetRankingInfoList reqObj = new ReqGetRankingInfoList();
        connector.makeHeader(reqObj.header);
        reqObj.gameNo = gameNo;
        // One call fetches the list, then one more runs per ranking, or two in compare mode: three
        // rankings take 4 calls, or 7 when comparing.
        AnsGetRankingInfoList ansObj = (AnsGetRankingInfoList) connector.syncCall(reqObj, new AnsGetRankingInfoList());
        if (ansObj.header.status != 0) {
            throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
        }

        List<GameRanking> rankings = new ArrayList<GameRanking>();
        for (RankingInfo info : ansObj.rankingInfoList) {
            GameRanking ranking = new GameRanking();
            ranking.setRankingName(info.rankingName);
            ranking.setScoreUnit(info.unitTxt);
            ranking.setRepresent(info.rankingFactor == ansObj.repRankingFactorId);
            RankingScore score = getRankingScore(gameNo, memberNo, info);
            ranking.setGrade(score.rankingGrade);
            ranking.setScore(score.rankingScore);
            if (compare) {
                RankingScore compareScore = getRankingScore(gameNo, compareMemberNo, info);
                ranking.setCompareGrade(compareScore.rankingGrade);
            }
            rankings.add(ranking);
        }
        return rankings;
    }

    /** The member's grade and score in one ranking; member 0 is the player. */
    private RankingScore getRankingScore(int gameNo, long memberNo, RankingInfo info) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqGetRankingScoreList reqObj = new ReqGetRankingScoreList();
        connector.makeHeader(reqObj.header);
        // Set after makeHeader, so the header sends this game's number whatever makeHeader had put
        // there.
        reqObj.header.gameNo = gameNo;
        // Reads header.memberNo, so makeHeader must have run first; a memberNo of 0 takes the
        // member the header names.
        reqObj.memberNo = (memberNo == 0) ? reqObj.header.memberNo : memberNo;
        reqObj.rankingPeriod = info.rankingPeriod;
        reqObj.rankingFactorList.add(info.rankingFactor);
        AnsGetRankingScoreList ansObj = (AnsGetRankingScoreList) connector.syncCall(reqObj, new AnsGetRankingScoreList());
        // Only one ranking factor was asked for, so only the first score is used; an empty list
        // counts as a failure rather than as a grade of 0.
        if (ansObj.header.status != 0 || ansObj.rankingScoreList.size() == 0) {
            throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
        }
        return ansObj.rankingScoreList.get(0);
    }
}
