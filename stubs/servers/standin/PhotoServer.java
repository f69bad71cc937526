/*
 * Stand-in for the photo server (HTTP): each member has four photo slots kept in memory.
 * GET /profiles/{sno}/slots lists the filled slots; GET, POST (raw image body) and DELETE
 * /profiles/{sno}/slots/{n}/photo read, store and empty a slot; PUT /profiles/{sno}/represent?slotNo=n
 * swaps slot n with slot 1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoServer {
	/** member number → slot → image bytes */
	public final Map<Long, TreeMap<Integer, byte[]>> photos = new ConcurrentHashMap<Long, TreeMap<Integer, byte[]>>();
	/** member number → slots blocked by a punishment */
	public final Map<Long, TreeMap<Integer, String>> punishEnd = new ConcurrentHashMap<Long, TreeMap<Integer, String>>();
	private final HttpServer server;

	public PhotoServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/profiles/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		String method = ex.getRequestMethod();
		long sno = Long.parseLong(p[2]);
		TreeMap<Integer, byte[]> slots = photos.computeIfAbsent(sno, k -> new TreeMap<Integer, byte[]>());
		TreeMap<Integer, String> punished = punishEnd.computeIfAbsent(sno, k -> new TreeMap<Integer, String>());
		if (p.length == 4 && p[3].equals("slots") && method.equals("GET")) {
			StringBuilder sb = new StringBuilder("[");
			for (Integer slot : slots.keySet()) {
				String end = punished.get(slot);
				sb.append(sb.length() > 1 ? "," : "").append("{\"slotNo\":").append(slot)
					.append(",\"punished\":\"").append(end != null ? "Y" : "N").append("\",\"punishCnt\":").append(end != null ? 1 : 0)
					.append(",\"punishEndDate\":\"").append(end != null ? end : "").append("\"}");
			}
			reply(ex, 200, sb.append("]").toString().getBytes("UTF-8"));
		} else if (p.length == 4 && p[3].equals("represent") && method.equals("PUT")) {
			int slot = Integer.parseInt(ex.getRequestURI().getQuery().replaceAll(".*slotNo=([0-9]+).*", "$1"));
			if (!slots.containsKey(slot)) {
				reply(ex, 404, new byte[0]);
				return;
			}
			byte[] first = slots.get(1);
			slots.put(1, slots.get(slot));
			if (first != null) slots.put(slot, first); else slots.remove(slot);
			reply(ex, 200, new byte[0]);
		} else if (p.length == 6 && p[5].equals("photo")) {
			int slot = Integer.parseInt(p[4]);
			if (slot < 1 || slot > 4) {
				reply(ex, 404, new byte[0]);
			} else if (method.equals("GET")) {
				byte[] image = slots.get(slot);
				reply(ex, image != null ? 200 : 404, image != null ? image : new byte[0]);
			} else if (method.equals("POST")) {
				byte[] image = read(ex.getRequestBody());
				if (image.length == 0) {
					reply(ex, 415, new byte[0]);
				} else {
					slots.put(slot, image);
					reply(ex, 200, new byte[0]);
				}
			} else if (method.equals("DELETE")) {
				reply(ex, slots.remove(slot) != null ? 200 : 404, new byte[0]);
			} else {
				reply(ex, 405, new byte[0]);
			}
		} else {
			reply(ex, 404, new byte[0]);
		}
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}
}
