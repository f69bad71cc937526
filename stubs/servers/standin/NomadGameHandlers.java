/*
 * Nomad stand-in handlers for the SDK's social and ranking calls (MobileIxrorioNomad) and the
 * game catalogue: achievements, rankings computed from posted scores, profiles, mutual relation,
 * friends who played a game, storing game user data, game briefs and game detail. Answers come
 * from NomadCatalogue, the members' state and NomadBaseHandlers' profiles (which also answers the
 * relation list, game user data and the message and notice counts).
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqGetGameDetail;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetFriendListPlayedGame;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMutualRelation;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AchieveInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetFriendListPlayedGame;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameDetail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingScoreList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMutualRelation;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.IdpInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankUser;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingScore;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NomadGameHandlers {
	/** recentlyPlayedGameNo of a member who has played nothing. */
	static final int NO_GAME = 99;

	static void register(NomadServer server) {
		NomadState state = server.state;
		NomadCatalogue catalogue = NomadCatalogue.games;

		server.register(ReqGetAchieveInfoList.nMsgID, (session, bytes) -> {
			ReqGetAchieveInfoList req = new ReqGetAchieveInfoList();
			req.Load(bytes, 0);
			AnsGetAchieveInfoList ans = new AnsGetAchieveInfoList();
			NomadCatalogue.Game game = catalogue.game(req.gameNo);
			ans.header.status = gameStatus(session, game);
			if (ans.header.status == NomadState.OK) {
				for (NomadCatalogue.Achievement a : game.achievements) {
					AchieveInfo info = new AchieveInfo();
					info.achieveId = a.id;
					info.achieveName = a.name;
					info.achieveDetailName = a.detail;
					info.achieveScore = a.score;
					info.achievedIconUrl = "icons/achieve/" + a.id + "_on.png";
					info.unachievedIconUrl = "icons/achieve/" + a.id + "_off.png";
					ans.achieveInfoList.add(info);
				}
			}
			return ans;
		});

		server.register(ReqIsAchievedList.nMsgID, (session, bytes) -> {
			ReqIsAchievedList req = new ReqIsAchievedList();
			req.Load(bytes, 0);
			AnsIsAchievedList ans = new AnsIsAchievedList();
			ans.header.status = memberStatus(session, state, req.memberNo);
			if (ans.header.status == NomadState.OK) {
				// The request names no game, so each id is looked up in the game whose catalogue holds it.
				for (String id : req.achieveIdList) {
					int gameNo = req.header.gameNo;
					for (NomadCatalogue.Game game : catalogue.byNo.values()) {
						if (game.achievement(id) != null) {
							gameNo = game.gameNo;
						}
					}
					ans.achieved.add(unlocked(state.member(req.memberNo), gameNo).contains(id));
				}
			}
			return ans;
		});

		server.register(ReqGetAchieveTotalPoint.nMsgID, (session, bytes) -> {
			ReqGetAchieveTotalPoint req = new ReqGetAchieveTotalPoint();
			req.Load(bytes, 0);
			AnsGetAchieveTotalPoint ans = new AnsGetAchieveTotalPoint();
			ans.header.status = memberStatus(session, state, req.memberNo);
			if (ans.header.status == NomadState.OK) {
				ans.achieveTotalScore = achievePoints(state.member(req.memberNo), catalogue.game(req.gameNo));
			}
			return ans;
		});

		server.register(ReqGetRankingInfoList.nMsgID, (session, bytes) -> {
			ReqGetRankingInfoList req = new ReqGetRankingInfoList();
			req.Load(bytes, 0);
			AnsGetRankingInfoList ans = new AnsGetRankingInfoList();
			NomadCatalogue.Game game = catalogue.game(req.gameNo);
			ans.header.status = gameStatus(session, game);
			if (ans.header.status == NomadState.OK) {
				NomadCatalogue.Ranking rep = game.ranking(game.repRankingFactor);
				ans.repRankingFactorId = game.repRankingFactor;
				ans.repRankingName = (rep == null) ? "" : rep.name;
				for (NomadCatalogue.Ranking r : game.rankings) {
					RankingInfo info = new RankingInfo();
					info.rankingFactor = r.factor;
					info.rankingPeriod = r.period;
					info.rankingName = r.name;
					info.unitTxt = r.unit;
					ans.rankingInfoList.add(info);
				}
			}
			return ans;
		});

		server.register(ReqGetRankingScoreList.nMsgID, (session, bytes) -> {
			ReqGetRankingScoreList req = new ReqGetRankingScoreList();
			req.Load(bytes, 0);
			AnsGetRankingScoreList ans = new AnsGetRankingScoreList();
			ans.header.status = memberStatus(session, state, req.memberNo);
			if (ans.header.status == NomadState.OK) {
				for (int factor : req.rankingFactorList) {
					List<Standing> table = standings(state, req.header.gameNo, factor, req.rankingPeriod, null);
					RankingScore score = new RankingScore();
					for (Standing s : table) {
						if (s.memberNo == req.memberNo) {
							score.rankingGrade = grade(table, s.score);
							score.rankingScore = s.score;
						}
					}
					ans.rankingScoreList.add(score);
				}
			}
			return ans;
		});

		server.register(ReqGetRankingTable.nMsgID, (session, bytes) -> {
			ReqGetRankingTable req = new ReqGetRankingTable();
			req.Load(bytes, 0);
			AnsGetRankingTable ans = new AnsGetRankingTable();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				List<Long> among = null;
				if (req.rankingType == 1) {
					among = relationsOf(session.member(), NomadState.RELATION_FRIEND);
					among.add(session.memberNo);
				}
				List<Standing> table = standings(state, req.header.gameNo, req.rankingFactor, req.rankingPeriod, among);
				for (Standing s : page(table, req.offset, req.count)) {
					RankUser user = new RankUser();
					user.rankingGrade = grade(table, s.score);
					user.rankingScore = s.score;
					user.memberNo = s.memberNo;
					user.nickname = state.member(s.memberNo).nickname;
					ans.rankUserList.add(user);
				}
			}
			return ans;
		});

		server.register(ReqGetUserMashupProfile.nMsgID, (session, bytes) -> {
			ReqGetUserMashupProfile req = new ReqGetUserMashupProfile();
			req.Load(bytes, 0);
			AnsGetUserMashupProfile ans = new AnsGetUserMashupProfile();
			ans.header.status = memberStatus(session, state, req.memberNo);
			if (ans.header.status != NomadState.OK) {
				return ans;
			}
			NomadState.Member m = state.member(req.memberNo);
			NomadBaseHandlers.Profile p = NomadBaseHandlers.profile(req.memberNo);
			NomadCatalogue.Game game = catalogue.game(req.gameNo);
			ans.online = state.online.containsKey(m.memberNo);
			ans.nickname = m.nickname;
			ans.nicknameChanged = p.nicknameChanged;
			ans.todayWord = p.todayWord;
			ans.todayWordCount = p.todayWordCount;
			ans.todayWordPunished = p.todayWordPunished;
			ans.todayWordReleaseDate = p.todayWordReleaseDate;
			ans.age = p.age;
			ans.gender = p.gender;
			ans.phoneNo = (m.memberNo == session.memberNo || p.allowedPhoneBook) ? p.phoneNo : "";
			ans.me2dayId = p.idpIds.getOrDefault("me2day", "");
			ans.exposeOnline = p.exposeOnline;
			ans.exposeAge = p.exposeAge;
			ans.exposeGender = p.exposeGender;
			ans.exposeMe2day = p.idpExpose.getOrDefault("me2day", false);
			ans.relationType = session.member().relations.getOrDefault(m.memberNo, (byte) 0);
			ans.gameName = (game == null) ? "" : game.gameName;
			ans.gameIconUrl = (game == null) ? "" : game.iconUrl;
			ans.achieveCount = unlocked(m, req.gameNo).size();
			ans.achieveTotalScore = achievePoints(m, game);
			NomadCatalogue.Ranking rep = (game == null) ? null : game.ranking(game.repRankingFactor);
			ans.repRankingName = "";
			if (rep != null) {
				List<Standing> table = standings(state, req.gameNo, rep.factor, rep.period, null);
				for (Standing s : table) {
					if (s.memberNo == m.memberNo) {
						ans.hasRepRanking = true;
						ans.repRankingFactor = rep.factor;
						ans.repRankingName = rep.name;
						ans.repRankingGrade = grade(table, s.score);
					}
				}
			}
			ans.recentlyPlayedGameNo = recentGame(m);
			NomadCatalogue.Game recent = catalogue.game(ans.recentlyPlayedGameNo);
			ans.recentlyPlayedGameName = (recent == null) ? "" : recent.gameName;
			ans.allowedPhoneBook = p.allowedPhoneBook;
			for (Map.Entry<String, String> idp : p.idpIds.entrySet()) {
				IdpInfo info = new IdpInfo();
				info.idpCode = idp.getKey();
				info.idpId = idp.getValue();
				info.expose = p.idpExpose.getOrDefault(idp.getKey(), false);
				ans.idpInfoList.add(info);
			}
			return ans;
		});

		server.register(ReqGetUserMutualRelation.nMsgID, (session, bytes) -> {
			ReqGetUserMutualRelation req = new ReqGetUserMutualRelation();
			req.Load(bytes, 0);
			AnsGetUserMutualRelation ans = new AnsGetUserMutualRelation();
			ans.header.status = memberStatus(session, state, req.memberNo);
			if (ans.header.status == NomadState.OK) {
				ans.forwardRelationType = session.member().relations.getOrDefault(req.memberNo, (byte) 0);
				ans.backwardRelationType = state.member(req.memberNo).relations.getOrDefault(session.memberNo, (byte) 0);
			}
			return ans;
		});

		server.register(ReqGetFriendListPlayedGame.nMsgID, (session, bytes) -> {
			ReqGetFriendListPlayedGame req = new ReqGetFriendListPlayedGame();
			req.Load(bytes, 0);
			AnsGetFriendListPlayedGame ans = new AnsGetFriendListPlayedGame();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				List<Long> played = new ArrayList<Long>();
				for (long memberNo : relationsOf(session.member(), NomadState.RELATION_FRIEND)) {
					if (played(state.member(memberNo), req.header.gameNo)) {
						played.add(memberNo);
					}
				}
				ans.memberNoList.addAll(page(played, req.offset, req.count));
			}
			return ans;
		});

		server.register(ReqSetGameUserData.nMsgID, (session, bytes) -> {
			ReqSetGameUserData req = new ReqSetGameUserData();
			req.Load(bytes, 0);
			AnsSetGameUserData ans = new AnsSetGameUserData();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				NomadBaseHandlers.profile(session.memberNo).gameUserData.put(session.gameNo, (req.info == null) ? "" : req.info);
			}
			return ans;
		});

		server.register(ReqGetGameBriefList.nMsgID, (session, bytes) -> {
			ReqGetGameBriefList req = new ReqGetGameBriefList();
			req.Load(bytes, 0);
			AnsGetGameBriefList ans = new AnsGetGameBriefList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				for (NomadCatalogue.Game game : page(new ArrayList<NomadCatalogue.Game>(catalogue.byNo.values()), req.offset, req.count)) {
					GameBrief brief = new GameBrief();
					brief.gameNo = game.gameNo;
					brief.gameName = game.gameName;
					brief.installedIconUrl = game.iconUrl;
					brief.achieveCount = game.achievements.size();
					brief.installInfo = game.packageName;
					brief.appStoreUrl = game.appStoreUrl;
					ans.gameBriefList.add(brief);
				}
			}
			return ans;
		});

		server.register(ReqGetGameDetail.nMsgID, (session, bytes) -> {
			ReqGetGameDetail req = new ReqGetGameDetail();
			req.Load(bytes, 0);
			AnsGetGameDetail ans = new AnsGetGameDetail();
			NomadCatalogue.Game game = catalogue.game(req.gameNo);
			ans.header.status = gameStatus(session, game);
			ans.gameName = (game == null) ? "" : game.gameName;
			return ans;
		});
	}

	/** A member's best score in one ranking of a game. */
	static class Standing {
		final long memberNo;
		final double score;

		Standing(long memberNo, double score) {
			this.memberNo = memberNo;
			this.score = score;
		}
	}

	/**
	 * Each member's best score posted in the game for the factor within the period (0 total,
	 * 1 this month, 2 this week, 3 today), best first; among limits the members when not null.
	 */
	static List<Standing> standings(NomadState state, int gameNo, int factor, byte period, List<Long> among) {
		long since = periodStart(period);
		List<Standing> table = new ArrayList<Standing>();
		for (NomadState.Member m : state.members.values()) {
			if (among != null && !among.contains(m.memberNo)) {
				continue;
			}
			Double best = null;
			for (NomadState.ScorePost post : m.scores) {
				if (post.gameNo == gameNo && post.factor == factor && post.timeMillis >= since
						&& (best == null || post.score > best)) {
					best = post.score;
				}
			}
			if (best != null) {
				table.add(new Standing(m.memberNo, best));
			}
		}
		table.sort(Comparator.comparingDouble((Standing s) -> -s.score).thenComparingLong(s -> s.memberNo));
		return table;
	}

	/** 1 for the best score; equal scores share a grade. */
	static int grade(List<Standing> table, double score) {
		int better = 0;
		for (Standing s : table) {
			better += (s.score > score) ? 1 : 0;
		}
		return better + 1;
	}

	static long periodStart(byte period) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.now(zone);
		switch (period) {
		case 1:
			return today.withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli();
		case 2:
			return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(zone).toInstant().toEpochMilli();
		case 3:
			return today.atStartOfDay(zone).toInstant().toEpochMilli();
		default:
			return 0L;
		}
	}

	/** Members the member relates to with the type (0 any), by member number. */
	static List<Long> relationsOf(NomadState.Member member, byte type) {
		List<Long> list = new ArrayList<Long>();
		for (Map.Entry<Long, Byte> relation : member.relations.entrySet()) {
			if (type == 0 || relation.getValue() == type) {
				list.add(relation.getKey());
			}
		}
		Collections.sort(list);
		return list;
	}

	static <T> List<T> page(List<T> list, int offset, int count) {
		int from = Math.min(Math.max(offset, 0), list.size());
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + Math.max(count, 0))));
	}

	static Set<String> unlocked(NomadState.Member member, int gameNo) {
		Set<String> ids = member.achievements.get(gameNo);
		return (ids == null) ? Collections.<String>emptySet() : ids;
	}

	/** Points of the catalogue achievements the member unlocked in the game. */
	static int achievePoints(NomadState.Member member, NomadCatalogue.Game game) {
		int points = 0;
		if (game != null) {
			for (String id : unlocked(member, game.gameNo)) {
				NomadCatalogue.Achievement a = game.achievement(id);
				points += (a == null) ? 0 : a.score;
			}
		}
		return points;
	}

	static int recentGame(NomadState.Member member) {
		return (member.recentlyPlayedGameNo == 0) ? NO_GAME : member.recentlyPlayedGameNo;
	}

	/** Whether the member has logged in to, scored in, achieved in or stored data for the game. */
	static boolean played(NomadState.Member member, int gameNo) {
		if (member.recentlyPlayedGameNo == gameNo || member.achievements.containsKey(gameNo)
				|| NomadBaseHandlers.profile(member.memberNo).gameUserData.containsKey(gameNo)) {
			return true;
		}
		for (NomadState.ScorePost post : member.scores) {
			if (post.gameNo == gameNo) {
				return true;
			}
		}
		return false;
	}

	/** The catalogue notices of the game that the member has not read. */
	static int newNotices(int gameNo, NomadBaseHandlers.Profile profile) {
		NomadCatalogue.Game game = NomadCatalogue.games.game(gameNo);
		int count = 0;
		for (NomadCatalogue.Notice notice : (game == null) ? Collections.<NomadCatalogue.Notice>emptyList() : game.notices) {
			count += profile.readNotices.contains(notice.noticeNo) ? 0 : 1;
		}
		return count;
	}

	static int gameStatus(NomadServer.Session session, NomadCatalogue.Game game) {
		int status = NomadCoreHandlers.loginStatus(session);
		return (status == NomadState.OK && game == null) ? NomadState.UNKNOWN_GAME : status;
	}

	static int memberStatus(NomadServer.Session session, NomadState state, long memberNo) {
		int status = NomadCoreHandlers.loginStatus(session);
		return (status == NomadState.OK && !state.members.containsKey(memberNo)) ? NomadState.UNKNOWN_MEMBER : status;
	}
}
