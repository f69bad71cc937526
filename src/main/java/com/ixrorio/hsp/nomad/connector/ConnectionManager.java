/*
 * The instance lock serializes requests, so only one syncCall waits for an answer at a time. Each
 * connection has a daemon reader thread that owns the input stream and hands non-push messages to
 * that connection's answer queue. A timeout, an exception or a closed stream makes syncCall close
 * the socket. The heartbeat timer goes through syncCall too, so it also reconnects when the socket
 * is gone.
 */
package com.ixrorio.hsp.nomad.connector;

import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeartBeat;
import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.address.Address;
import com.nhncorp.mrs.address.AddressDuplicationException;

import XDR.Utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The one TCP connection to the Nomad server. Each frame is an int32 length and one XDR message.
 * A call sends its request and waits for the next answer; server pushes go to the hookers. After
 * closeSocket() the next call connects again.
 */
public class ConnectionManager {
	private static final String TAG = "ConnectionManager";
	private static final int PUSH_MSG_ID = 235854330;
	private static final int CONNECT_TIMEOUT_MILLIS = 5000;
	private static final int ANSWER_TIMEOUT_MILLIS = 10000;
	private static final long HEART_BEAT_MILLIS = 30000L;
	/**
	 * Marker that the reader queues when its stream ends. syncCall compares it by reference, not
	 * by content.
	 */
	private static final byte[] CLOSED = new byte[0];

	private static final ConnectionManager instance = new ConnectionManager();

	/**
	 * Concurrent map because the reader thread iterates it while other threads register or
	 * unregister hookers.
	 */
	private final Map<Address, ResponseHooker> hookers = new ConcurrentHashMap<Address, ResponseHooker>();
	private Socket socket;
	private DataOutputStream out;
	private BlockingQueue<byte[]> answers;
	private Timer heartBeatTimer;

	public static ConnectionManager getInstance() {
		return instance;
	}

	private ConnectionManager() {
	}

	/**
	 * The Nomad server's address from the launching answer.
	 */
	public Address getServerAddress() throws IllegalMRSObjectException {
		String server = new NomadConfigFactory().getServerAddress();
		int colon = (server == null) ? -1 : server.indexOf(':');
		// Expects host:port. A null value, no colon or a leading colon throws, and a non-numeric
		// port throws NumberFormatException. For example, "nomad:7001" splits at index 5 into host
		// "nomad" and port 7001.
		if (colon <= 0) {
			throw new IllegalMRSObjectException("No Nomad server address: " + server);
		}
		return new Address(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
	}

	public void registerHooker(Address address, ResponseHooker hooker) throws AddressDuplicationException {
		// An address holds at most one hooker, so to replace a hooker, unregister the old one
		// first.
		if (hookers.containsKey(address)) {
			throw new AddressDuplicationException("Already registered: " + address);
		}
		hookers.put(address, hooker);
	}

	public void unregisterHooker(Address address) {
		hookers.remove(address);
	}

	/**
	 * Sends one request and returns its answer, or null when none comes.
	 */
	public synchronized byte[] syncCall(byte[] request) {
		try {
			if (socket == null) {
				connect();
			}
			// Drops any answer left over from an earlier call, such as one that arrived after its
			// caller timed out. This call then takes only what follows its own request.
			answers.clear();
			// The frame is a 4-byte big-endian length followed by the message bytes, which is what
			// the reader's readInt and readFully expect.
			out.writeInt(request.length);
			out.write(request);
			out.flush();
			// Waits up to 10 seconds. The result is null on a timeout and CLOSED when the reader
			// has stopped.
			byte[] answer = answers.poll(ANSWER_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
			if (answer != null && answer != CLOSED) {
				return answer;
			}
			Log.w(TAG, "No answer to message " + Utility.GetMessageID(request, 0));
		} catch (Exception e) {
			Log.e(TAG, "Nomad call failed", e);
		}
		// Reached on a timeout, a closed stream or any exception. Dropping the socket makes the
		// next call reconnect, and closing it also ends the old reader thread.
		closeSocket();
		return null;
	}

	private void connect() throws IOException, IllegalMRSObjectException {
		// The server address is looked up again on every connect.
		final Address address = getServerAddress();
		final Socket newSocket = new Socket();
		newSocket.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT_MILLIS);
		final DataInputStream in = new DataInputStream(newSocket.getInputStream());
		// Each connection gets its own queue. A reader left from a closed socket can post only to
		// its old queue, never to the one a newer call polls.
		final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// Reads one frame: the length, then exactly that many bytes. readFully
						// blocks until all of them arrive.
						byte[] msg = new byte[in.readInt()];
						in.readFully(msg);
						// A push goes to the hookers in map iteration order until one returns
						// true. If none does, the message is dropped and is never queued as an
						// answer.
						if (Utility.GetMessageID(msg, 0) == PUSH_MSG_ID) {
							for (ResponseHooker hooker : hookers.values()) {
								if (hooker.hook(address, msg)) {
									break;
								}
							}
						} else {
							queue.offer(msg);
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "Nomad connection closed: " + e.getMessage());
				}
				// Wakes a waiting syncCall so it gives up without running out its full timeout.
				queue.offer(CLOSED);
			}
		}, "NomadReader");
		// A daemon thread never keeps the process alive.
		reader.setDaemon(true);
		reader.start();
		// The fields are set only after the reader has started. Because connect runs inside the
		// synchronized syncCall, no other call sees them half set.
		socket = newSocket;
		out = new DataOutputStream(newSocket.getOutputStream());
		answers = queue;
	}

	public void closeSocket() {
		Socket closing;
		// Only the field swap is locked, and the close runs after the lock is released. A syncCall
		// still holding the lock delays this block until it returns.
		synchronized (this) {
			closing = socket;
			socket = null;
		}
		if (closing != null) {
			try {
				// Closing makes the reader's blocking read fail, so the reader queues CLOSED and
				// exits.
				closing.close();
			} catch (IOException e) {
				Log.w(TAG, "close failed: " + e.getMessage());
			}
		}
	}

	public synchronized void startHeartBeatTask() {
		// Cancels any earlier timer first, so only one timer schedules heartbeats.
		stopHeartBeatTask();
		heartBeatTimer = new Timer("NomadHeartBeat", true);
		// The first beat comes after 30 s and then every 30 s. Each beat waits for the instance
		// lock in syncCall and reconnects if the socket was closed.
		heartBeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					syncCall(new ReqHeartBeat().Save());
				} catch (Exception e) {
					Log.e(TAG, "heart beat failed", e);
				}
			}
		}, HEART_BEAT_MILLIS, HEART_BEAT_MILLIS);
	}

	public synchronized void stopHeartBeatTask() {
		if (heartBeatTimer != null) {
			heartBeatTimer.cancel();
			// A cancelled Timer cannot be reused, so the field is cleared and the next start
			// creates a new one.
			heartBeatTimer = null;
		}
	}
}
