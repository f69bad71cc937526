package com.ixrorio.hsp.mhg.response;

/**
 * A packet another member sent to the player. The received bytes fill the start of packet.
 */
public class Packet {
	private static final int MAX_PACKET_SIZE = 4096;

	public long sourceMemberNo;
	public int gameNo;
	public int type;
	public byte[] packet;

	public Packet() {
		packet = new byte[MAX_PACKET_SIZE];
	}
}
