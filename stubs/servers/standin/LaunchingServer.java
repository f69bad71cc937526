/*
 * Stand-in for the launching server (HTTP, JSON), on 127.0.0.1. getLaunchingInfo.json answers the
 * launching state, maxRankingSize and the live addresses of the other stand-ins; the reports (any
 * GET on the base with ?sub=...) answer 200 and are kept in `reports`; getErrorPageUrl.json and
 * the customer-centre and punishment-rules pages, the game icons that games.json names and the
 * achievement icons (under imageUrl) are served from here too. Set `state` to try a closed
 * launching state; put ENFORCED_IDP_LOGIN or HOLD_IDP_LOGIN = "Y" in `infos` to ask for an
 * account login.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;

public class LaunchingServer {
	private static final String PATH = "/hsp/lnc/";

	private final HttpServer server;
	public final String baseUrl;
	/** Launching state; "00" is open, "02", "04", "91", "92" and "99" close the service. */
	public volatile String state = "00";
	/** "serverInfos" of the answer: "SILOS", "NOMAD" as host:port, and the other stand-ins' bases. */
	public final Map<String, String> serverInfos = new ConcurrentHashMap<String, String>();
	/** Further top-level keys of the answer (page and base URLs). */
	public final Map<String, String> infos = new ConcurrentHashMap<String, String>();
	/** Answers of the other lookups by file name (getCGPUrl.json, getBillingInfos.json). */
	public final Map<String, Map<String, String>> answers = new ConcurrentHashMap<String, Map<String, String>>();
	/** Query strings of the report calls, in arrival order. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();

	public LaunchingServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
		infos.put("maintenanceInfoUrl", baseUrl + "cs/maintenance.html");
		infos.put("customerCenterUrl", baseUrl + "cs/customer.html");
		infos.put("faqUrl", baseUrl + "cs/faq.html");
		infos.put("noticeUrl", baseUrl + "cs/notice.html");
		infos.put("punishTermsUrl", baseUrl + "cs/punish.html");
		infos.put("imageUrl", baseUrl + "img/");
		infos.put("ENFORCED_IDP_LOGIN", "N");
		infos.put("HOLD_IDP_LOGIN", "N");
		server.createContext(PATH, this::handle);
		server.start();
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		String query = exchange.getRequestURI().getRawQuery();
		// Every achievement shows the placeholder of its state (icons/achieve/<id>_on.png, _off.png).
		String image = path.startsWith("img/") ? path.substring(4).replaceFirst("^icons/achieve/.+_(on|off)\\.png$", "icons/achieve_$1.png") : "";
		if (path.equals("getLaunchingInfo.json")) {
			JSONObject answer = new JSONObject();
			answer.putAll(infos);
			answer.put("state", state);
			answer.put("maxRankingSize", 50L);
			JSONObject servers = new JSONObject();
			servers.putAll(serverInfos);
			answer.put("serverInfos", servers);
			send(exchange, 200, "application/json", answer.toJSONString());
		} else if (path.equals("getErrorPageUrl.json")) {
			JSONObject answer = new JSONObject();
			answer.put("url", baseUrl + "cs/error.html?" + query);
			send(exchange, 200, "application/json", answer.toJSONString());
		} else if (answers.containsKey(path)) {
			JSONObject answer = new JSONObject();
			answer.putAll(answers.get(path));
			send(exchange, 200, "application/json", answer.toJSONString());
		} else if (!image.isEmpty() && LaunchingServer.class.getResource(image) != null) {
			try (InputStream in = LaunchingServer.class.getResourceAsStream(image)) {
				CgpServer.send(exchange, 200, "image/png", in.readAllBytes());
			}
		} else if (path.startsWith("cs/")) {
			send(exchange, 200, "text/html", "<html><body>" + path + "</body></html>");
		} else if (path.isEmpty() && query != null && query.startsWith("sub=")) {
			reports.add(query);
			send(exchange, 200, "text/plain", "OK");
		} else {
			send(exchange, 404, "text/plain", "Not found");
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
