/*
 * Stand-in for the item shop server and the billing page, answering unpaid. The shop reserves
 * orders; the billing page never takes a payment (no payment means exist here), so it ends in
 * nspcsp://billFail, or billCancel when the user cancels. Nothing is ever paid, so nothing is ever
 * delivered.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	/** A reserved order; paid stays false, as no payment is ever taken. */
	public static class Order {
		public final long orderSeq;
		public final long sno;
		public final String prodId;
		public final String chnl;
		public final String rsvSeq;
		public volatile String state = "reserved";
		public volatile boolean paid = false;

		Order(long orderSeq, long sno, String prodId) {
			this.orderSeq = orderSeq;
			this.sno = sno;
			this.prodId = prodId;
			this.chnl = "CH" + sno;
			this.rsvSeq = "RSV" + orderSeq;
		}
	}

	private final HttpServer server;
	private long nextOrderSeq = 5001;
	public final Map<Long, Order> orders = new ConcurrentHashMap<Long, Order>();
	/** orderSeqList of every delivery request, oldest first. */
	public final List<String> deliveryRequests = Collections.synchronizedList(new ArrayList<String>());
	/** "code/detail" of every error report, oldest first. */
	public final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	public ShopServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** http://127.0.0.1:port, without a trailing slash; the billing page has the same base. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = CgpServer.query(ex.getRequestURI().getRawQuery());
		String body = CgpServer.body(ex);
		Map<String, String> form = CgpServer.query(body);
		JSONObject ans = new JSONObject();
		if (path.equals("/shop.nhn")) {
			long sno = parse(q.get("sno"));
			String prodId = q.get("prodId");
			if (sno <= 0 || prodId == null || prodId.isEmpty() || isEmpty(form.get("ticket"))) {
				ans.put("status", 3001);
				ans.put("msg", "The order cannot be taken.<br />Log in and pick a product.");
			} else {
				Order o;
				synchronized (this) {
					o = new Order(nextOrderSeq++, sno, prodId);
				}
				orders.put(o.orderSeq, o);
				ans.put("status", 0);
				ans.put("chnl", o.chnl);
				ans.put("rsvSeq", o.rsvSeq);
				ans.put("orderSeq", o.orderSeq);
			}
			CgpServer.json(ex, ans);
		} else if (path.equals("/checkitem.nhn")) {
			long sno = parse(form.get("sno"));
			if (sno <= 0 || isEmpty(form.get("ticket"))) {
				ans.put("status", 3002);
				ans.put("key", "invalidMember");
				ans.put("msg", "Unknown member");
			} else {
				ans.put("status", 0);
				// The client reads remain 0 as "undelivered items exist".
				ans.put("remain", undelivered(sno, null).isEmpty() ? 1 : 0);
			}
			CgpServer.json(ex, ans);
		} else if (path.equals("/deliverStandAloneItem.nhn")) {
			long sno = parse(form.get("sno"));
			deliveryRequests.add(form.get("orderSeqList"));
			JSONArray seqs = new JSONArray();
			JSONArray items = new JSONArray();
			for (Order o : undelivered(sno, form.get("orderSeqList"))) {
				o.state = "delivered";
				seqs.add(o.orderSeq);
				items.add(o.prodId);
			}
			ans.put("status", 0);
			ans.put("orderSeqList", seqs);
			ans.put("itemIdList", items);
			CgpServer.json(ex, ans);
		} else if (path.equals("/error.nhn")) {
			errors.add(form.get("code") + "/" + form.get("detail"));
			CgpServer.send(ex, 200, "text/plain", "OK".getBytes());
		} else if (path.equals("/pay/mobile/pay.nhn")) {
			billingPage(ex, q, body);
		} else {
			CgpServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Paid orders of the member not yet delivered, among orderSeqList if given ("1|2"). */
	private List<Order> undelivered(long sno, String orderSeqList) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.sno == sno && o.paid && !"delivered".equals(o.state)
					&& (orderSeqList == null || ("|" + orderSeqList + "|").contains("|" + o.orderSeq + "|")))
				list.add(o);
		}
		return list;
	}

	private void billingPage(HttpExchange ex, Map<String, String> q, String body) throws IOException {
		Order order = null;
		for (Order o : orders.values()) {
			if (o.chnl.equals(q.get("CHNL")) && o.rsvSeq.equals(q.get("RSVSEQ")))
				order = o;
		}
		String cookie = body.startsWith("hspCookie=") ? body.substring("hspCookie=".length()) : "";
		String message;
		if (order == null || !"reserved".equals(order.state)) {
			message = "Unknown order";
		} else if (cookie.isEmpty() || cookie.equals("null")) {
			message = "Not signed in for billing";
		} else {
			message = "Unpaid: no payment means for this member";
		}
		if (order != null)
			order.state = "unpaid";
		String end = "nspcsp://billFail?message=" + message.replace(" ", "%20").replace(":", "%3A");
		String page = "<html><head><title>Payment</title><script>\n"
				+ "location.href='nspcsp://billPageReady';\n"
				+ "setTimeout(function(){location.href='" + end + "';}, 300);\n"
				+ "</script></head><body>\n<p>" + (order == null ? "" : order.prodId) + "</p>\n"
				+ "<a href=\"nspcsp://billCancel\">Cancel</a>\n</body></html>\n";
		CgpServer.send(ex, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
	}

	private static long parse(String s) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
