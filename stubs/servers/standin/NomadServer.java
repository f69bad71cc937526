/*
 * Stand-in for the Nomad game server (TCP, XDR), on 127.0.0.1. Each frame is an int32 length and
 * one XDR message; every request gets one answer, computed by the handler registered for its
 * message ID from the shared in-memory NomadState. Pushes go to a member's live connection. A
 * request with no handler closes the connection.
 *
 * To add messages: write a class with `static void register(NomadServer server)` that calls
 * server.register(ReqX.nMsgID, (session, request) -> answer) for each, and add one line for it
 * in the constructor below.
 */
package standin;

import XDR.IMessage;
import XDR.Utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NomadServer {

	/** Answers one request; the session tells who sent it. */
	public interface Handler {
		IMessage handle(Session session, byte[] request) throws Exception;
	}

	/** One client connection and the member logged in on it (0 before login). */
	public class Session {
		private final Socket socket;
		private final DataOutputStream out;
		public volatile long memberNo;
		public volatile int gameNo;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		/** The member logged in on this connection, or null. */
		public NomadState.Member member() {
			return (memberNo == 0) ? null : state.member(memberNo);
		}

		public synchronized void send(IMessage message) throws Exception {
			byte[] bytes = message.Save();
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
		}
	}

	public final NomadState state = new NomadState();
	/** Friends' and messages' state. */
	public final NomadSocialHandlers social;
	public final String address;
	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	private final ServerSocket serverSocket;

	public NomadServer() throws IOException {
		// handlers: the SDK core (login, logout, heart beat, score, achievement, packet, relations, push token)
		NomadCoreHandlers.register(this);

		// handlers: the social and ranking calls
		NomadGameHandlers.register(this);

		// handlers: the Nomad screens
		NomadBaseHandlers.register(this);
		NomadMyInfoHandlers.register(this);
		NomadOtherMemberHandlers.register(this);
		social = NomadSocialHandlers.register(this);

		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		address = "127.0.0.1:" + serverSocket.getLocalPort();
		Thread acceptor = new Thread(this::accept, "NomadStandIn");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void register(int msgId, Handler handler) {
		handlers.put(msgId, handler);
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(() -> serve(socket), "NomadStandInSession");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] request = new byte[in.readInt()];
				in.readFully(request);
				int msgId = Utility.GetMessageID(request, 0);
				Handler handler = handlers.get(msgId);
				if (handler == null) {
					System.err.println("Nomad stand-in: no handler for message " + msgId);
					break;
				}
				session.send(handler.handle(session, request));
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			if (session != null && session.memberNo != 0) {
				state.online.remove(session.memberNo, session);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
