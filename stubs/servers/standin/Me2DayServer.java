/*
 * Stand-in for the Me2Day server (HTTP), a plain sign-in: GET /auth shows the sign-in page,
 * GET /auth/login?user_id=..&callback=.. signs the user in and redirects to the callback with the
 * user id and a token; GET /api/get_person/{id}.json answers the nickname of a signed-in user.
 * GET /api/get_friends/{id}.json?authToken=..&offset=..&count=.. answers a page of the user's
 * friends (`friends`); POST /api/create_post/{id}.json (authToken, target, body) keeps the post in
 * `posts` and answers code 0, or code 1 without a valid token.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Me2DayServer {
	/** user id → token of the users who signed in */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** user id → the user's friends, each {id, nickname} */
	public final Map<String, java.util.List<String[]>> friends = new ConcurrentHashMap<String, java.util.List<String[]>>();
	/** posts made, each {user id, target, body} */
	public final java.util.List<String[]> posts = new java.util.concurrent.CopyOnWriteArrayList<String[]>();
	private final HttpServer server;

	public Me2DayServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/auth")) {
			String page = "<html><body><form action=\"/auth/login\"><input name=\"user_id\" value=\"" + q.getOrDefault("user_id", "")
				+ "\"/><input type=\"hidden\" name=\"callback\" value=\"" + q.get("callback") + "\"/><input type=\"submit\"/></form></body></html>";
			PhotoServer.reply(ex, 200, page.getBytes("UTF-8"));
		} else if (path.equals("/auth/login") && q.get("user_id") != null && q.get("callback") != null) {
			String userId = q.get("user_id");
			String token = "me2token-" + userId;
			tokens.put(userId, token);
			ex.getResponseHeaders().add("Location", q.get("callback") + "?userId=" + URLEncoder.encode(userId, "UTF-8") + "&authToken=" + token);
			PhotoServer.reply(ex, 302, new byte[0]);
		} else if (path.startsWith("/api/get_person/") && path.endsWith(".json")) {
			String userId = URLDecoder.decode(path.substring(16, path.length() - 5), "UTF-8");
			if (tokens.containsKey(userId)) {
				PhotoServer.reply(ex, 200, ("{\"id\":\"" + userId + "\",\"nickname\":\"me2 " + userId + "\"}").getBytes("UTF-8"));
			} else {
				PhotoServer.reply(ex, 404, "{\"code\":404,\"description\":\"no such user\"}".getBytes("UTF-8"));
			}
		} else if (path.startsWith("/api/get_friends/") && path.endsWith(".json")) {
			String userId = URLDecoder.decode(path.substring(17, path.length() - 5), "UTF-8");
			if (!signedIn(userId, q.get("authToken"))) {
				PhotoServer.reply(ex, 401, "{\"code\":401,\"description\":\"not signed in\"}".getBytes("UTF-8"));
				return;
			}
			java.util.List<String[]> all = friends.getOrDefault(userId, new java.util.ArrayList<String[]>());
			int from = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), all.size());
			int to = Math.min(from + Integer.parseInt(q.getOrDefault("count", "25")), all.size());
			org.json.simple.JSONArray list = new org.json.simple.JSONArray();
			for (String[] friend : all.subList(from, to)) {
				org.json.simple.JSONObject obj = new org.json.simple.JSONObject();
				obj.put("id", friend[0]);
				obj.put("nickname", friend[1]);
				list.add(obj);
			}
			PhotoServer.reply(ex, 200, ("{\"friends\":" + list.toJSONString() + "}").getBytes("UTF-8"));
		} else if (path.startsWith("/api/create_post/") && path.endsWith(".json")) {
			String userId = URLDecoder.decode(path.substring(17, path.length() - 5), "UTF-8");
			Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			if (!signedIn(userId, form.get("authToken"))) {
				PhotoServer.reply(ex, 200, "{\"code\":1,\"description\":\"not signed in\"}".getBytes("UTF-8"));
				return;
			}
			posts.add(new String[] { userId, form.get("target"), form.get("body") });
			PhotoServer.reply(ex, 200, "{\"code\":0,\"description\":\"posted\"}".getBytes("UTF-8"));
		} else {
			PhotoServer.reply(ex, 404, new byte[0]);
		}
	}

	private boolean signedIn(String userId, String token) {
		return token != null && token.equals(tokens.get(userId));
	}

	static Map<String, String> query(String raw) throws java.io.IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}
}
