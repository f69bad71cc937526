/*
 * In-memory state of the Nomad stand-in, shared by every handler: members and what they did,
 * and who is online on which connection.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NomadState {
	public static final int OK = 0;
	public static final int NOT_LOGGED_IN = 1001;
	public static final int UNKNOWN_MEMBER = 1002;
	public static final int TARGET_OFFLINE = 1003;
	public static final int UNKNOWN_GAME = 1004;
	public static final byte RELATION_FRIEND = 1;

	/** The member a SILOS session ticket stands for, 0 if none; StandInServers points it at SILOS. */
	public interface TicketCheck {
		long memberOf(String ticket) throws Exception;
	}

	public volatile TicketCheck memberOfTicket = ticket -> 0L;

	/** Members that have logged in to Nomad. */
	public final Map<Long, Member> members = new ConcurrentHashMap<Long, Member>();
	/** Members logged in, with their connection. */
	public final Map<Long, NomadServer.Session> online = new ConcurrentHashMap<Long, NomadServer.Session>();

	public static class Member {
		public final long memberNo;
		public volatile String nickname;
		public volatile boolean loggedInBefore;
		public volatile int recentlyPlayedGameNo;
		public volatile String deviceToken;
		/** Other member's number to relation type (1 friend, 2 blocking, 3 follower). */
		public final Map<Long, Byte> relations = new ConcurrentHashMap<Long, Byte>();
		/** Game number to the achievement ids unlocked. */
		public final Map<Integer, Set<String>> achievements = new ConcurrentHashMap<Integer, Set<String>>();
		/** Every score posted, oldest first. */
		public final List<ScorePost> scores = new CopyOnWriteArrayList<ScorePost>();

		Member(long memberNo) {
			this.memberNo = memberNo;
			this.nickname = "Player" + memberNo;
		}
	}

	public static class ScorePost {
		public final int gameNo;
		public final int factor;
		public final double score;
		public final long timeMillis;

		public ScorePost(int gameNo, int factor, double score, long timeMillis) {
			this.gameNo = gameNo;
			this.factor = factor;
			this.score = score;
			this.timeMillis = timeMillis;
		}
	}

	public Member member(long memberNo) {
		return members.computeIfAbsent(memberNo, Member::new);
	}
}
