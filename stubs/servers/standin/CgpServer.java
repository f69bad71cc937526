/*
 * Stand-in for the CGP (cross-game promotion) server, its pages and images. Promotions come from
 * cgp/promotions.json: a game sees the promotions it hosts, and a reward for each promotion a
 * member started (ReqPromotionStart) in its rewarded game and has not completed yet.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CgpServer {
	private final HttpServer server;
	private final JSONArray promotions;
	/** "promotionId/memberNo" of started and of completed promotions. */
	private final Set<String> started = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> completed = Collections.synchronizedSet(new HashSet<String>());
	/** Every ReportBI as "promotionId/memberNo/optionType", oldest first. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public CgpServer() throws IOException {
		try (InputStream in = CgpServer.class.getResourceAsStream("cgp/promotions.json")) {
			promotions = (JSONArray) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** http://127.0.0.1:port, without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/CGPServer/CheckPromotion")) {
				json(ex, checkPromotion(num(q, "memberNo"), num(q, "gameNo")));
			} else if (path.equals("/CGPServer/ReqPromotionStart")) {
				boolean first = started.add(q.get("promotionId") + "/" + num(q, "memberNo"));
				json(ex, result(first ? 0 : 1));
			} else if (path.equals("/CGPServer/ReqSingleGameRewardCompleted")) {
				String key = q.get("promotionId") + "/" + num(q, "memberNo");
				JSONObject p = find(num(q, "promotionId"));
				boolean due = p != null && num(p, "rewardGameNo") == num(q, "gameNo") && started.contains(key)
						&& completed.add(key);
				json(ex, result(due ? 0 : 2));
			} else if (path.equals("/CGPServer/ReportBI")) {
				reports.add(q.get("promotionId") + "/" + num(q, "memberNo") + "/" + q.get("optionType"));
				json(ex, result(find(num(q, "promotionId")) != null ? 0 : 2));
			} else if (path.equals("/promo.html")) {
				JSONObject p = find(num(q, "promoId"));
				String links = "<a href=\"HSPLP://sendTitle?title=" + p.get("id") + "\">title</a>\n"
						+ ("y".equals(q.get("installedCheck")) ? "<a href=\"HSPLP://launchApp\">Play</a>\n"
								: "<a href=\"HSPLP://launchStore\">Install</a>\n")
						+ "<a href=\"HSPLP://closeWindow\">Close</a>\n";
				html(ex, p.get("bubbleText") + "", links);
			} else if (path.equals("/complete.html")) {
				JSONObject p = find(num(q, "promoId"));
				html(ex, "Reward " + p.get("rewardValue") + " " + p.get("rewardCode") + " given",
						"<a href=\"HSPLP://closeWindow\">Close</a>\n");
			} else if (path.equals("/store")) {
				html(ex, "Store page for market " + q.get("market"), "");
			} else if (path.startsWith("/img/")) {
				try (InputStream in = CgpServer.class.getResourceAsStream("cgp/" + path.substring(5))) {
					if (in == null) {
						send(ex, 404, "text/plain", new byte[0]);
					} else {
						send(ex, 200, "image/png", in.readAllBytes());
					}
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	private JSONObject checkPromotion(long memberNo, long gameNo) {
		JSONObject promo = null;
		JSONObject reward = null;
		for (Object o : promotions) {
			JSONObject p = (JSONObject) o;
			String key = p.get("id") + "/" + memberNo;
			if (completed.contains(key))
				continue;
			if (promo == null && num(p, "adhostGameNo") == gameNo)
				promo = section(p);
			if (reward == null && num(p, "rewardGameNo") == gameNo && started.contains(key))
				reward = section(p);
		}
		JSONObject ans = result(0);
		ans.put("promoCheck", promo != null);
		ans.put("rewardCheck", reward != null);
		if (promo != null)
			ans.put("promoInfo", promo);
		if (reward != null)
			ans.put("rewardInfo", reward);
		return ans;
	}

	@SuppressWarnings("unchecked")
	private JSONObject section(JSONObject p) {
		JSONObject s = new JSONObject();
		s.putAll(p);
		s.put("buttonUrl", url() + "/img/button.png");
		s.put("bannerPortUrl", url() + "/img/port.png");
		s.put("bannerLandUrl", url() + "/img/land.png");
		s.put("gameAndroidstoreUrl", url() + "/store");
		return s;
	}

	private JSONObject find(long id) {
		for (Object o : promotions) {
			if (num((JSONObject) o, "id") == id)
				return (JSONObject) o;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject result(int result) {
		JSONObject o = new JSONObject();
		o.put("result", result);
		return o;
	}

	private static long num(Map<?, ?> m, String key) {
		return Long.parseLong(String.valueOf(m.get(key)));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			// The client does not encode its values: a '+' in a ticket is kept as it is.
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		return m;
	}

	static void json(HttpExchange ex, JSONObject body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	static void html(HttpExchange ex, String text, String links) throws IOException {
		String page = "<html><head><title>" + text + "</title></head><body>\n<p>" + text + "</p>\n" + links
				+ "</body></html>\n";
		send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}
}
