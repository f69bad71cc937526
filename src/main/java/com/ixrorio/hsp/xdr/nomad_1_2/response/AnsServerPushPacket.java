/*
 * Holds a long member number, two ints and a counted byte sequence, with no answer header. Every
 * method follows the same order: optional ID, sourceMemberNo, gameNo, type, byte count, then the
 * bytes one by one. GetLength sums those parts so Save() can size its array. The sub-message flag
 * decides whether the ID is included and must match between writer and reader.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * A packet another member sent, pushed by the server without a request.
 *
 * 1. long sourceMemberNo
 * 2. int gameNo
 * 3. int type
 * 4. Vector elementType:byte packet
 */
public class AnsServerPushPacket implements IMessage
{
	public static final int nMsgID = 235854330;

	public long sourceMemberNo;
	public int gameNo;
	public int type;
	/**
	 * Each byte is boxed in its own element and is serialized individually rather than as a block.
	 */
	public Vector<Byte> packet = new Vector<Byte>();

	private boolean bSubMessageFlag = false;

	public AnsServerPushPacket()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsServerPushPacket";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(sourceMemberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(type);
		// Four bytes for the element count; a 3-byte packet adds these four plus three
		// GetByteLength results.
		nLength += 4;
		for (int i = 0; i < packet.size(); i++)
		{
			nLength += Serializer.GetByteLength(packet.elementAt(i));
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveLong(SaveStream, sourceMemberNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, type);
		// The count comes before the bytes so that Load knows where the packet ends.
		Serializer.SaveInt(SaveStream, packet.size());
		for (int i = 0; i < packet.size(); i++)
		{
			Serializer.SaveByte(SaveStream, packet.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveLong(SaveStream, sourceMemberNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, type);
		Serializer.SaveInt(SaveStream, packet.size());
		for (int i = 0; i < packet.size(); i++)
		{
			Serializer.SaveByte(SaveStream, packet.elementAt(i));
		}

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
		}

		// Fields are assigned in place, so a failure part-way leaves the earlier fields already
		// updated.
		sourceMemberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		type = Serializer.LoadInt(LoadStream);
		// Cleared first so that a second Load replaces the earlier bytes instead of appending to
		// them.
		packet.clear();
		// A zero or negative count reads no bytes and leaves the packet empty.
		int packet_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < packet_ItemCount; ++i)
		{
			packet.addElement(Serializer.LoadByte(LoadStream));
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Refuses negative offsets and those at or past the end, so an empty array always fails.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsServerPushPacket.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
		}

		sourceMemberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		type = Serializer.LoadInt(LoadStream);
		packet.clear();
		int packet_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < packet_ItemCount; ++i)
		{
			packet.addElement(Serializer.LoadByte(LoadStream));
		}

		// Bytes consumed from offset, including the count and every packet byte, so a caller can
		// move to whatever follows.
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// Must be set before Save or Load; changing it between the two shifts every field by the
		// ID's four bytes.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
