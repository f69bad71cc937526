/*
 * Stand-in for Twitter's OAuth sign-in (HTTP), a plain sign-in: request token, the authorize page
 * (GET /oauth/authorize?oauth_token=..&screen_name=.. redirects to the callback with a verifier),
 * access token with the user's id and screen name. Starting it points twitter4j at it through
 * twitter4j's system properties. With an access token it answers 1.1/friends/list.json (a page of
 * `friends`, the cursor being the position), 1.1/users/show.json (the screen name of a user id)
 * and 1.1/statuses/update.json (kept in `tweets`; the same text twice is refused with 403).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TwitterServer {
	private final AtomicLong nextId = new AtomicLong(7001);
	/** request token → callback; verifier → screen name */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verified = new ConcurrentHashMap<String, String>();
	/** screen name → user id */
	public final Map<String, Long> users = new ConcurrentHashMap<String, Long>();
	/** user id → the screen names the user follows */
	public final Map<Long, java.util.List<String>> friends = new ConcurrentHashMap<Long, java.util.List<String>>();
	/** tweets posted, each {user id, text} */
	public final java.util.List<String[]> tweets = new java.util.concurrent.CopyOnWriteArrayList<String[]>();
	private final HttpServer server;

	public TwitterServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String base = baseUrl();
		System.setProperty("twitter4j.oauth.consumerKey", "nomad");
		System.setProperty("twitter4j.oauth.consumerSecret", "nomad-secret");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = Me2DayServer.query(ex.getRequestURI().getRawQuery());
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Map<String, String> oauth = Me2DayServer.query(auth == null ? null : auth.replaceFirst("^OAuth ", "").replace("\"", "").replace(", ", "&").replace(",", "&"));
		// twitter4j sends oauth_callback, oauth_verifier and the tweet's status as form parameters of the POST
		oauth.putAll(Me2DayServer.query(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
		if (path.equals("/oauth/request_token")) {
			String token = "rt" + nextId.getAndIncrement();
			callbacks.put(token, oauth.getOrDefault("oauth_callback", ""));
			PhotoServer.reply(ex, 200, ("oauth_token=" + token + "&oauth_token_secret=rs" + token + "&oauth_callback_confirmed=true").getBytes("UTF-8"));
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(q.getOrDefault("oauth_token", "")) && q.get("screen_name") != null) {
			String verifier = "v" + nextId.getAndIncrement();
			verified.put(verifier, q.get("screen_name"));
			ex.getResponseHeaders().add("Location", callbacks.get(q.get("oauth_token")) + "?oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + verifier);
			PhotoServer.reply(ex, 302, new byte[0]);
		} else if (path.equals("/oauth/authorize")) {
			PhotoServer.reply(ex, 200, "<html><body><form><input name=\"screen_name\"/></form></body></html>".getBytes("UTF-8"));
		} else if (path.equals("/oauth/access_token") && verified.containsKey(oauth.getOrDefault("oauth_verifier", ""))) {
			String name = verified.remove(oauth.get("oauth_verifier"));
			long id = users.computeIfAbsent(name, n -> nextId.getAndIncrement());
			PhotoServer.reply(ex, 200, ("oauth_token=at" + id + "&oauth_token_secret=as" + id + "&user_id=" + id + "&screen_name=" + name).getBytes("UTF-8"));
		} else if (path.startsWith("/1.1/") && !users.containsValue(tokenUser(oauth.get("oauth_token")))) {
			PhotoServer.reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}".getBytes("UTF-8"));
		} else if (path.equals("/1.1/friends/list.json")) {
			java.util.List<String> all = friends.getOrDefault(Long.parseLong(q.get("user_id")), new java.util.ArrayList<String>());
			int from = Math.min(Math.max(0, Integer.parseInt(q.getOrDefault("cursor", "-1"))), all.size());
			int to = Math.min(from + Integer.parseInt(q.getOrDefault("count", "20")), all.size());
			StringBuilder json = new StringBuilder("{\"users\":[");
			for (int i = from; i < to; i++) {
				String name = all.get(i);
				json.append(i > from ? "," : "").append("{\"id\":").append(users.computeIfAbsent(name, n -> nextId.getAndIncrement()))
					.append(",\"screen_name\":\"").append(name).append("\",\"name\":\"").append(name).append("\"}");
			}
			json.append("],\"next_cursor\":").append(to < all.size() ? to : 0).append(",\"previous_cursor\":0}");
			PhotoServer.reply(ex, 200, json.toString().getBytes("UTF-8"));
		} else if (path.equals("/1.1/users/show.json")) {
			for (Map.Entry<String, Long> user : users.entrySet()) {
				if (String.valueOf(user.getValue()).equals(q.get("user_id"))) {
					PhotoServer.reply(ex, 200, ("{\"id\":" + user.getValue() + ",\"screen_name\":\"" + user.getKey() + "\",\"name\":\"" + user.getKey() + "\"}").getBytes("UTF-8"));
					return;
				}
			}
			PhotoServer.reply(ex, 404, "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}".getBytes("UTF-8"));
		} else if (path.equals("/1.1/statuses/update.json")) {
			String text = oauth.get("status");
			long userId = tokenUser(oauth.get("oauth_token"));
			for (String[] tweet : tweets) {
				if (tweet[0].equals(String.valueOf(userId)) && tweet[1].equals(text)) {
					PhotoServer.reply(ex, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}".getBytes("UTF-8"));
					return;
				}
			}
			tweets.add(new String[] { String.valueOf(userId), text });
			PhotoServer.reply(ex, 200, ("{\"id\":" + nextId.getAndIncrement() + ",\"text\":\"\",\"user\":{\"id\":" + userId + "}}").getBytes("UTF-8"));
		} else {
			PhotoServer.reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}".getBytes("UTF-8"));
		}
	}

	/** The user id an access token "at<id>" stands for; -1 for none. */
	private static long tokenUser(String token) {
		return (token != null && token.startsWith("at")) ? Long.parseLong(token.substring(2)) : -1;
	}
}
