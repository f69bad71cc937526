/*
 * Stand-in for the SILOS sign-in server: TCP with the framing and crypto of the SDK's
 * HsplsMessageExecutor, seen from the server side (RSA public key, the client's AES session key,
 * encrypted requests and answers), plus its web pages over HTTP: the account login page that
 * redirects to the nspcsp:// link the SDK's commands parse, and the terms and privacy pages.
 * It issues a member number per new device and per new account id and keeps devices, accounts,
 * sessions and auto-login tokens in memory.
 */
package standin;

import com.nhncorp.ixrorio.android.silos.model.XDR.HSPLSXDRClientAppMessage_v1_001;
import com.nhncorp.ixrorio.android.silos.model.XDR.HSPLSXDRClientAppMessage_v1_001.*;
import com.nhncorp.ixrorio.android.util.ByteUtil;
import com.nhncorp.ixrorio.android.util.security.AESCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import XDR.IMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class SilosServer {
	/** Result codes the SDK knows. */
	public static final int ERR_NO_SESSION = 0x81000001;
	public static final int ERR_EXIST_SNO = 0x81000002;
	public static final int ERR_INVALID_TICKET = 0x81000003;
	public static final int ERR_INVALID_AUTH_DATA = 0x81000004;
	public static final int ERR_NOT_LOGGED_IN = 0x8000B000;

	/** Login types the server recommends. */
	static final int WELCOME = 0, DEVICE = 1, IDP_MANUAL = 2, IDP_AUTO = 3;

	static class Member {
		long sno;
		String memberId = "";
		int idp;
	}

	static class Device {
		long deviceSno;
		long lastSno;
		String lastIdpId = "";
		int lastIdp;
		long tokenId;
		byte[] token;
	}

	static class Session {
		long id;
		byte[] key;
		byte[] iv;
		int tag;
		String machineId;
		long sno;
	}

	/** The age the other stand-ins hold for a member number, answered in the member info. */
	public volatile java.util.function.LongToIntFunction ageOf = sno -> 0;

	private final ServerSocket serverSocket;
	private final HttpServer http;
	private final KeyPair rsa;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, Session> sessions = new HashMap<Long, Session>();
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<Long, Member> members = new HashMap<Long, Member>();
	private final Map<String, Long> accounts = new HashMap<String, Long>();
	private final Map<String, String> tickets = new HashMap<String, String>();
	private final Map<String, Long> idpMemberNos = new HashMap<String, Long>();
	private long nextSno = 1000001;
	private long nextSession = 7001;
	private long nextToken = 1;

	public SilosServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		rsa = generator.generateKeyPair();
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("silos-standin") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("silos-standin-conn") {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/login", this::loginPage);
		http.createContext("/provision", this::provisionPage);
		http.start();
	}

	public static SilosServer start() throws Exception {
		return new SilosServer();
	}

	/** "127.0.0.1:port" of the SILOS server, as the launching answer gives it. */
	public String address() {
		return "127.0.0.1:" + serverSocket.getLocalPort();
	}

	/** Base URL of the web pages (login page, terms and privacy). */
	public String webUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The member a session ticket (getSessionAuthData) stands for; 0 if none. */
	public synchronized long memberOfTicket(String ticket) throws Exception {
		Session session = sessions.get(Long.parseLong(ticket.substring(0, 24)));
		if (session == null) {
			return 0;
		}
		HSPLSXDREncryptedMessage_v1_001 encrypted = new HSPLSXDREncryptedMessage_v1_001();
		encrypted.Load(new ByteArrayInputStream(ByteUtil.toBytes(ticket.substring(24), 16)));
		HSPLSXDRSessionAuthData_v1_001 data = new HSPLSXDRSessionAuthData_v1_001();
		data.Load(new ByteArrayInputStream(AESCrypto.decrypt(session.key, session.iv, ByteUtil.toByte(encrypted.value_))));
		return data.sessionId_ == session.id && data.copyPreventionTag_ == session.tag ? session.sno : 0;
	}

	public void stop() throws IOException {
		serverSocket.close();
		http.stop(0);
	}

	// ---- TCP: one request and one answer per connection ----

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] frame = new byte[in.readInt()];
			in.readFully(frame);
			ByteArrayInputStream body = new ByteArrayInputStream(frame);
			HSPLSXDRMessageHeader_v1_001 header = new HSPLSXDRMessageHeader_v1_001();
			header.Load(body);
			byte[] rest = body.readAllBytes();
			byte[] plain = rest;
			Session session;
			synchronized (this) {
				session = sessions.get(header.sessionID_);
			}
			if (XDR.Utility.GetMessageID(rest, 0) == HSPLSXDREncryptedMessage_v1_001.nMsgID) {
				HSPLSXDREncryptedMessage_v1_001 encrypted = new HSPLSXDREncryptedMessage_v1_001();
				encrypted.Load(new ByteArrayInputStream(rest));
				byte[] value = ByteUtil.toByte(encrypted.value_);
				if (encrypted.type_ == 1) {
					plain = rsaDecrypt(value);
				} else if (session != null) {
					plain = AESCrypto.decrypt(session.key, session.iv, value);
				} else {
					throw new IOException("no session " + header.sessionID_);
				}
			}
			IMessage answer;
			synchronized (this) {
				answer = answer(plain, header);
			}
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			if (answer instanceof HSPLSXDRGetServerPublicKeyAns_v1_002) {
				answer.Save(message);
			} else {
				synchronized (this) {
					if (sessions.containsKey(header.sessionID_)) {
						session = sessions.get(header.sessionID_);
					}
				}
				ByteArrayOutputStream clear = new ByteArrayOutputStream();
				new DataOutputStream(clear).writeInt(answer.GetLength());
				answer.Save(clear);
				HSPLSXDREncryptedMessage_v1_001 encrypted = new HSPLSXDREncryptedMessage_v1_001();
				encrypted.type_ = 2;
				encrypted.value_ = ByteUtil.toVector(AESCrypto.encrypt(session.key, session.iv, clear.toByteArray()));
				encrypted.Save(message);
			}
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(header.GetLength() + message.size());
			header.Save(out);
			out.write(message.toByteArray());
			out.flush();
		} catch (Exception e) {
			System.err.println("SILOS stand-in: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private byte[] rsaDecrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		int block = (((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += block) {
			out.write(cipher.doFinal(data, off, block));
		}
		return out.toByteArray();
	}

	/** Computes the answer to one request; header.sessionID_ names the session (new ones too). */
	private IMessage answer(byte[] plain, HSPLSXDRMessageHeader_v1_001 header) throws Exception {
		int id = XDR.Utility.GetMessageID(plain, 0);
		Session session = sessions.get(header.sessionID_);
		if (id == HSPLSXDRGetServerPublicKeyReq_v1_002.nMsgID) {
			Session created = new Session();
			created.id = nextSession++;
			sessions.put(created.id, created);
			header.sessionID_ = created.id;
			RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
			HSPLSXDRGetServerPublicKeyAns_v1_002 ans = new HSPLSXDRGetServerPublicKeyAns_v1_002();
			ans.rsa_e_ = ByteUtil.toVector(unsigned(key.getPublicExponent()));
			ans.rsa_n_ = ByteUtil.toVector(unsigned(key.getModulus()));
			return ans;
		}
		if (id == HSPLSXDRRegClientSessionKeyReq_v1_002.nMsgID) {
			HSPLSXDRRegClientSessionKeyReq_v1_002 req = load(new HSPLSXDRRegClientSessionKeyReq_v1_002(), plain);
			session.key = ByteUtil.toByte(req.clientSessonKey_.key_);
			session.iv = ByteUtil.toByte(req.clientSessonKey_.iv_);
			session.tag = 1 + random.nextInt(1 << 30);
			session.machineId = req.machineID_;
			HSPLSXDRRegClientSessionKeyAns_v1_002 ans = new HSPLSXDRRegClientSessionKeyAns_v1_002();
			ans.copyPreventionTag_ = session.tag;
			loginType(ans, devices.get(req.machineID_));
			return ans;
		}
		if (id == HSPLSXDRCheckSessionStateReq_v1_002.nMsgID) {
			HSPLSXDRCheckSessionStateAns_v1_002 ans = new HSPLSXDRCheckSessionStateAns_v1_002();
			ans.retCode_ = session != null && session.key != null ? 0 : ERR_NO_SESSION;
			return ans;
		}
		HSPLSXDRSessionReq_v1_001 req = (HSPLSXDRSessionReq_v1_001) Class.forName(HSPLSXDRClientAppMessage_v1_001.class.getName() + "$" + nameOf(id)).getDeclaredConstructor().newInstance();
		load(req, plain);
		HSPLSXDRAnswer_v1_001 ans = (HSPLSXDRAnswer_v1_001) Class.forName(req.getClass().getName().replace("Req_", "Ans_")).getDeclaredConstructor().newInstance();
		if (session == null || session.key == null || req.sessionAuthData_.sessionId_ != session.id || req.sessionAuthData_.copyPreventionTag_ != session.tag) {
			ans.retCode_ = ERR_NO_SESSION;
			ans.retString_ = "no session";
			return ans;
		}
		Device device = devices.get(session.machineId);
		if (req instanceof HSPLSXDRDeviceLogInReq_v1_002) {
			if (device == null) {
				device = new Device();
				devices.put(session.machineId, device);
			}
			if (device.deviceSno == 0) {
				device.deviceSno = newMember("", 0).sno;
			}
			login(session, device, members.get(device.deviceSno), (HSPLSXDRDeviceLogInAns_v1_002) ans);
		} else if (req instanceof HSPLSXDRIDPAutoLogInReq_v1_002) {
			HSPLSXDRIDPAutoLogInReq_v1_002 auto = (HSPLSXDRIDPAutoLogInReq_v1_002) req;
			if (device == null || device.token == null || device.tokenId != auto.autoLogInAuthDataID_ || !Arrays.equals(device.token, ByteUtil.toByte(auto.autoLogInAuthData_))) {
				ans.retCode_ = ERR_INVALID_AUTH_DATA;
				ans.retString_ = "auto login data not valid";
			} else {
				login(session, device, members.get(device.lastSno), (HSPLSXDRTokenAnswer_v1_001) ans);
			}
		} else if (req instanceof HSPLSXDRIdpReq_v1_001 || req instanceof HSPLSXDRDeviceIdpReq_v1_001) {
			idpRequest(req, ans, session, device);
		} else if (req instanceof HSPLSXDRResetDeviceReq_v1_002) {
			resetDevice(session, device);
		} else if (req instanceof HSPLSXDRGetLogInTypeReq_v1_002) {
			loginType((HSPLSXDRLogInTypeAnswer_v1_001) ans, device);
		} else if (req instanceof HSPLSXDRDeleteSessionReq_v1_002) {
			sessions.remove(session.id);
		} else if (req instanceof HSPLSXDRLogOutReq_v1_001) {
			session.sno = 0;
		}
		return ans;
	}

	/** Requests naming an account id: checked against the ticket the login page gave it. */
	private void idpRequest(HSPLSXDRSessionReq_v1_001 req, HSPLSXDRAnswer_v1_001 ans, Session session, Device device) {
		String idpId;
		String ticket;
		int idp;
		if (req instanceof HSPLSXDRIdpReq_v1_001) {
			HSPLSXDRIdpReq_v1_001 r = (HSPLSXDRIdpReq_v1_001) req;
			idpId = r.idpMemberID_;
			ticket = r.idpTicket_;
			idp = r.idp_;
		} else {
			HSPLSXDRDeviceIdpReq_v1_001 r = (HSPLSXDRDeviceIdpReq_v1_001) req;
			idpId = r.idpMemberID_;
			ticket = r.idpTicket_;
			idp = r.idp_;
		}
		if (ticket == null || !ticket.equals(tickets.get(idpId))) {
			ans.retCode_ = ERR_INVALID_TICKET;
			ans.retString_ = "login ticket not valid";
			return;
		}
		if (device == null) {
			device = new Device();
			devices.put(session.machineId, device);
		}
		Long accountSno = accounts.get(idpId);
		if (req instanceof HSPLSXDRCheckIDPTicketForBillingReq_v1_001) {
			if (accountSno == null || accountSno != session.sno) {
				ans.retCode_ = ERR_INVALID_TICKET;
				ans.retString_ = "not the logged-in account";
			}
			return;
		}
		if (req instanceof HSPLSXDRMapppingDeviceToIdpIdReq_v1_002 || req instanceof HSPLSXDRMapppingDeviceToIdpIdForBillingReq_v1_001) {
			Member current = members.get(session.sno);
			if (current == null) {
				ans.retCode_ = ERR_NOT_LOGGED_IN;
				ans.retString_ = "not logged in";
			} else if ((accountSno != null && accountSno != current.sno) || (current.memberId.length() > 0 && !current.memberId.equals(idpId))) {
				ans.retCode_ = ERR_EXIST_SNO;
				ans.retString_ = "the id is mapped to another member";
			} else {
				current.memberId = idpId;
				current.idp = idp;
				accounts.put(idpId, current.sno);
				login(session, device, current, (HSPLSXDRTokenAnswer_v1_001) ans);
			}
			return;
		}
		if (req instanceof HSPLSXDRResetDeviceAndIDPLogInReq_v1_002) {
			resetDevice(session, device);
			device = new Device();
			devices.put(session.machineId, device);
		}
		Member member = accountSno != null ? members.get(accountSno) : newMember(idpId, idp);
		accounts.put(idpId, member.sno);
		login(session, device, member, (HSPLSXDRTokenAnswer_v1_001) ans);
	}

	private Member newMember(String memberId, int idp) {
		Member member = new Member();
		member.sno = nextSno++;
		member.memberId = memberId;
		member.idp = idp;
		members.put(member.sno, member);
		return member;
	}

	private void resetDevice(Session session, Device device) {
		devices.remove(session.machineId);
		session.sno = 0;
	}

	/** Logs the member in on the session; an account login gets a new auto-login token. */
	private void login(Session session, Device device, Member member, HSPLSXDRLogInTypeAnswer_v1_001 ans) {
		session.sno = member.sno;
		device.lastSno = member.sno;
		device.lastIdpId = member.memberId;
		device.lastIdp = member.idp;
		device.token = null;
		HSPLSXDRMemberInfo_v1_001 info = ans instanceof HSPLSXDRTokenAnswer_v1_001 ? ((HSPLSXDRTokenAnswer_v1_001) ans).memberInfo_ : ((HSPLSXDRDeviceLogInAns_v1_002) ans).memberInfo_;
		info.s_no_ = member.sno;
		info.IDProvider_ = member.idp;
		info.deviceID_ = session.machineId;
		info.memberID_ = member.memberId;
		info.memberNo_ = member.sno;
		info.nickName_ = "Player" + member.sno;
		info.age_ = ageOf.applyAsInt(member.sno);
		info.lastLoginTime_ = System.currentTimeMillis();
		info.timeStamp_ = info.lastLoginTime_;
		if (member.memberId.length() > 0 && ans instanceof HSPLSXDRTokenAnswer_v1_001) {
			device.tokenId = nextToken++;
			device.token = new byte[16];
			random.nextBytes(device.token);
			HSPLSXDRTokenAnswer_v1_001 tokenAns = (HSPLSXDRTokenAnswer_v1_001) ans;
			tokenAns.nextAutoLogInAuthDataID_ = device.tokenId;
			tokenAns.nextAutoLogInAuthData_ = ByteUtil.toVector(device.token);
		}
		loginType(ans, device);
	}

	/** Welcome for a device never seen, device login, account login by token or by hand. */
	private void loginType(HSPLSXDRLogInTypeAnswer_v1_001 ans, Device device) {
		if (device == null) {
			ans.logInTypeRecommandedByServer_ = WELCOME;
			return;
		}
		if (device.token != null) {
			ans.logInTypeRecommandedByServer_ = IDP_AUTO;
		} else if (device.lastIdpId.length() > 0) {
			ans.logInTypeRecommandedByServer_ = IDP_MANUAL;
		} else {
			ans.logInTypeRecommandedByServer_ = device.deviceSno != 0 ? DEVICE : WELCOME;
		}
		ans.lastLoggedInIdpId_ = device.lastIdpId;
		ans.lastLoggedInIDP_ = device.lastIdp;
		ans.lastLoggedInSNO_ = device.lastSno;
	}

	private static String nameOf(int id) {
		for (Class<?> c : HSPLSXDRClientAppMessage_v1_001.class.getClasses()) {
			try {
				if (c.getField("nMsgID").getInt(null) == id) {
					return c.getSimpleName();
				}
			} catch (Exception e) {
				// abstract bases have no ID
			}
		}
		throw new IllegalArgumentException("unknown message " + id);
	}

	private static <T extends IMessage> T load(T message, byte[] plain) throws Exception {
		message.Load(new ByteArrayInputStream(plain));
		return message;
	}

	private static byte[] unsigned(BigInteger value) {
		byte[] b = value.toByteArray();
		return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
	}

	// ---- HTTP pages ----

	/**
	 * GET /login?reqCd=..: a form asking for an id. GET /login/submit?id=..&reqCd=.. redirects to
	 * the nspcsp:// link with the id (Base64), its member number at the provider and a fresh
	 * ticket; the billing request codes get their own links and a CP cookie.
	 */
	private void loginPage(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String reqCd = query.containsKey("reqCd") ? query.get("reqCd") : "11100";
		if (exchange.getRequestURI().getPath().endsWith("/submit")) {
			String id = query.get("id");
			String ticket;
			long nid;
			synchronized (this) {
				ticket = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				tickets.put(id, ticket);
				if (!idpMemberNos.containsKey(id)) {
					idpMemberNos.put(id, 5000000L + idpMemberNos.size() + 1);
				}
				nid = idpMemberNos.get(id);
			}
			String host = "11901".equals(reqCd) ? "ProcessCompletionForMappingDeviceToIDPIDForBilling" : "11902".equals(reqCd) ? "ProcessCompletionCheckIDPPwd" : "ProcessCompletionForIDPLogin";
			String link = "nspcsp://" + host + "?SID=" + encode(Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8))) + "&NID=" + nid + "&IDPAuthData=" + ticket + "&errCode=0&errorString=";
			if (host.endsWith("Billing") || host.endsWith("Pwd")) {
				link += "&CP=" + encode("NID=" + nid + "; ticket=" + ticket);
			}
			exchange.getResponseHeaders().add("Location", link);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		}
		send(exchange, "<html><head><title>Login</title></head><body><form action=\"/login/submit\" method=\"get\">"
				+ "<input type=\"hidden\" name=\"reqCd\" value=\"" + reqCd + "\"/>ID <input name=\"id\"/> <input type=\"submit\" value=\"Login\"/></form></body></html>");
	}

	/** GET /provision/73 (terms of use) and /provision/72 (privacy policy). */
	private void provisionPage(HttpExchange exchange) throws IOException {
		boolean terms = exchange.getRequestURI().getPath().endsWith("73");
		String title = terms ? "Terms of Use" : "Privacy Policy";
		send(exchange, "<html><head><title>" + title + "</title></head><body><div class=\"a\"><dl><dt>Article 1</dt><dd>"
				+ (terms ? "These terms govern the use of the game service." : "We keep only the data the game service needs.")
				+ "</dd></dl></div></body></html>");
	}

	private static void send(HttpExchange exchange, String html) throws IOException {
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
