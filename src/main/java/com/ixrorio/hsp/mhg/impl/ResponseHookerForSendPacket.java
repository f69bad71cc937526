/*
 * Hooks raw connector responses, decodes server push packets and passes them to the
 * MHGResponseHandler as Packet objects, sending a broadcast for game number 0 instead. Every path
 * returns false.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Intent;

import XDR.Utility;
import XDR.XDRException;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.nomad.connector.ResponseHooker;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsServerPushPacket;
import com.nhncorp.mrs.address.Address;

import java.io.IOException;

public class ResponseHookerForSendPacket implements ResponseHooker {
	
	private final MHGResponseHandler responseHandler;
	
	public ResponseHookerForSendPacket(final MHGResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	public boolean hook(Address address, byte[] result) {
		// The message ID read at offset 0 picks the decoder; any other ID falls through untouched.
		int msgID = Utility.GetMessageID(result, 0);
		switch (msgID) {
		case AnsServerPushPacket.nMsgID: {
			AnsServerPushPacket rspPacket = new AnsServerPushPacket();
		
			// A packet that fails to decode is dropped after its stack trace is printed.
			try {
				rspPacket.Load(result, 0);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XDRException e) {
				e.printStackTrace();
				return false;
			}
			
			// Game number 0: the platform's new-message notice, not a game's packet.
			if (rspPacket.gameNo == 0) {
				// Needs MHGContainer's MobileIxrorio and its game data context to be set, or this
				// chain fails.
				MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getContext()
						.sendBroadcast(new Intent("NOMAD_ACTION_MESSAGE_RECEIVED"));
				return false;
			}
			
			Packet packet = new Packet();
			packet.sourceMemberNo = rspPacket.sourceMemberNo;
			packet.gameNo = rspPacket.gameNo;
			packet.type = rspPacket.type;
			// Copies at most as many bytes as the target array holds; extra source bytes are cut
			// off, and target bytes past the source length keep their previous values.
			int length = Math.min(rspPacket.packet.size(), packet.packet.length);
			for (int i = 0; i < length; i++) {
				packet.packet[i] = rspPacket.packet.get(i).byteValue();
			}
			responseHandler.receivePacket(packet);
			
			return false;
		}
		}
		
		return false;
	}

}
