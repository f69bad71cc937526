/*
 * The game catalogue of the Nomad stand-in, read from games.json beside this class: each game's
 * name, icon path, package, store URL, achievements, rankings (factor, period, name, unit), its
 * representative ranking factor (0 for none) and notices.
 */
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class NomadCatalogue {
	public static final NomadCatalogue games = load();

	public static class Game {
		public int gameNo;
		public String gameName;
		public String iconUrl;
		public String packageName;
		public String appStoreUrl;
		public int repRankingFactor;
		public final List<Achievement> achievements = new ArrayList<Achievement>();
		public final List<Ranking> rankings = new ArrayList<Ranking>();
		public final List<Notice> notices = new ArrayList<Notice>();

		public Achievement achievement(String id) {
			for (Achievement achievement : achievements) {
				if (achievement.id.equals(id)) {
					return achievement;
				}
			}
			return null;
		}

		public Ranking ranking(int factor) {
			for (Ranking ranking : rankings) {
				if (ranking.factor == factor) {
					return ranking;
				}
			}
			return null;
		}
	}

	public static class Achievement {
		public String id;
		public String name;
		public String detail;
		public int score;
	}

	public static class Ranking {
		public int factor;
		/** 0 total, 1 month, 2 week, 3 day. */
		public byte period;
		public String name;
		public String unit;
	}

	public static class Notice {
		public long noticeNo;
		public String title;
	}

	/** Game number to game, in the file's order. */
	public final Map<Integer, Game> byNo = new LinkedHashMap<Integer, Game>();

	public Game game(int gameNo) {
		return byNo.get(gameNo);
	}

	private static NomadCatalogue load() {
		NomadCatalogue catalogue = new NomadCatalogue();
		try (InputStream in = NomadCatalogue.class.getResourceAsStream("games.json")) {
			JSONObject root = (JSONObject) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (Object o : (JSONArray) root.get("games")) {
				JSONObject g = (JSONObject) o;
				Game game = new Game();
				game.gameNo = number(g, "gameNo");
				game.gameName = (String) g.get("gameName");
				game.iconUrl = (String) g.get("iconUrl");
				game.packageName = (String) g.get("package");
				game.appStoreUrl = (String) g.get("appStoreUrl");
				game.repRankingFactor = number(g, "repRankingFactor");
				for (Object a : (JSONArray) g.get("achievements")) {
					JSONObject json = (JSONObject) a;
					Achievement achievement = new Achievement();
					achievement.id = (String) json.get("id");
					achievement.name = (String) json.get("name");
					achievement.detail = (String) json.get("detail");
					achievement.score = number(json, "score");
					game.achievements.add(achievement);
				}
				for (Object r : (JSONArray) g.get("rankings")) {
					JSONObject json = (JSONObject) r;
					Ranking ranking = new Ranking();
					ranking.factor = number(json, "factor");
					ranking.period = (byte) number(json, "period");
					ranking.name = (String) json.get("name");
					ranking.unit = (String) json.get("unit");
					game.rankings.add(ranking);
				}
				for (Object n : (JSONArray) g.get("notices")) {
					JSONObject json = (JSONObject) n;
					Notice notice = new Notice();
					notice.noticeNo = number(json, "noticeNo");
					notice.title = (String) json.get("title");
					game.notices.add(notice);
				}
				catalogue.byNo.put(game.gameNo, game);
			}
		} catch (Exception e) {
			throw new IllegalStateException("games.json", e);
		}
		return catalogue;
	}

	private static int number(JSONObject json, String key) {
		return ((Number) json.get(key)).intValue();
	}
}
