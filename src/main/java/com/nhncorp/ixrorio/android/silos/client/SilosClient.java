package com.nhncorp.ixrorio.android.silos.client;

import com.nhncorp.ixrorio.android.silos.model.SilosConstants;
import com.nhncorp.ixrorio.android.silos.model.XDR.HSPLSXDRClientAppMessage_v1_001;
import com.ixrorio.nomad.util.Log;

import XDR.IMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The SILOS server's TCP link: one connection per request, named by a transaction key, and the
 * reading of the message that answers it.
 */
public class SilosClient {

	/** The open connections, by transaction key. */
	public static class SocketClient {
		private final String ip;
		private final int port;
		private final Map<Long, Socket> sockets = new HashMap<Long, Socket>();

		public SocketClient(String ip, int port) {
			this.ip = ip;
			this.port = port;
		}

		/** The key's connection, made on first use. */
		public synchronized Socket getSocket(long key) throws IOException {
			Socket socket = sockets.get(key);
			if (socket == null || socket.isClosed()) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(ip, port), SilosConstants.SILOS_TIMEOUT);
				socket.setSoTimeout(SilosConstants.SILOS_TIMEOUT);
				sockets.put(key, socket);
			}
			return socket;
		}

		public synchronized void closeSocket(long key, Socket socket) {
			sockets.remove(key);
			close(socket);
		}

		public synchronized void closeAll() {
			for (Socket socket : sockets.values()) {
				close(socket);
			}
			sockets.clear();
		}

		private static void close(Socket socket) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.d("SILOS", "close", e);
			}
		}
	}

	protected SocketClient client;

	/** Message ID to class name, of every SILOS message. */
	protected Map<Integer, String> messageIdMap = new HashMap<Integer, String>();

	public SilosClient(String ip, int port) {
		client = new SocketClient(ip, port);
		for (Class<?> c : HSPLSXDRClientAppMessage_v1_001.class.getClasses()) {
			if (IMessage.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
				try {
					messageIdMap.put(((IMessage) c.newInstance()).GetID(), c.getName());
				} catch (Exception e) {
					Log.e("SILOS", c.getName(), e);
				}
			}
		}
	}

	protected byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Reads the message that follows the header, as the class its ID names; null when the
	 * connection ended first.
	 */
	protected IMessage readBuffer(Socket socket) throws Exception {
		PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 4);
		int first = in.read();
		if (first < 0) {
			return null;
		}
		in.unread(first);
		int messageId = readMessageId(in);
		String className = messageIdMap.get(messageId);
		if (className == null) {
			throw new XDR.XDRException("Unknown message identifier " + messageId);
		}
		IMessage message = (IMessage) Class.forName(className).newInstance();
		message.Load(in);
		return message;
	}

	/** The ID of the message the stream holds next, which is left unread. */
	protected int readMessageId(PushbackInputStream in) throws IOException {
		byte[] id = new byte[4];
		new DataInputStream(in).readFully(id);
		in.unread(id);
		return XDR.Utility.GetMessageID(id, 0);
	}

	public void destory() {
		client.closeAll();
	}
}
