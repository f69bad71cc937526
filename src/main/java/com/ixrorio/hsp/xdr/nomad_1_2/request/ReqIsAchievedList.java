/*
 * Encodes a request to check a list of achievements for one member: an optional ID, the header,
 * the member number, then a count followed by that many strings. GetLength adds each string's
 * encoded length to size the output of Save(), and both Save methods emit the count before the
 * strings. Both Load methods clear the list, read the count, then read that many strings in order.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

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
 * Request: whether a member has unlocked each achievement of the header's game.
 *
 * 1. ReqHeader header
 * 2. long memberNo
 * 3. Vector<String> achieveIdList
 */
public class ReqIsAchievedList implements IMessage
{
	public static final int nMsgID = 185617018;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public long memberNo;
	/**
	 * Created empty. Elements are sent in index order, and Load rebuilds them in the order read.
	 */
	public Vector<String> achieveIdList = new Vector<String>();

	private boolean bSubMessageFlag = false;

	public ReqIsAchievedList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqIsAchievedList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		// Counts the 4-byte element count. With two IDs, the body is the header length, the long
		// length, 4, and the two strings' encoded lengths.
		nLength += 4;
		for (int i = 0; i < achieveIdList.size(); i++)
		{
			nLength += Serializer.GetStringLength(achieveIdList.elementAt(i), "");
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		// The count goes ahead of the strings so that a reader knows how many to load. An empty
		// list encodes as just the count.
		Serializer.SaveInt(SaveStream, achieveIdList.size());
		for (int i = 0; i < achieveIdList.size(); i++)
		{
			Serializer.SaveString(SaveStream, achieveIdList.elementAt(i), "");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The strings must not change between GetLength and the writes below, because the array is
		// sized by the earlier measurement.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, achieveIdList.size());
		for (int i = 0; i < achieveIdList.size(); i++)
		{
			Serializer.SaveString(SaveStream, achieveIdList.elementAt(i), "");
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
				throw new XDRException("ReqIsAchievedList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		// Clearing first stops strings from an earlier Load on this instance from being mixed in.
		// A count of zero or less yields an empty list.
		achieveIdList.clear();
		int achieveIdList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < achieveIdList_ItemCount; ++i)
		{
			achieveIdList.addElement(Serializer.LoadString(LoadStream, ""));
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Valid offsets are 0 up to length-1. Anything else throws before reading begins.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqIsAchievedList.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqIsAchievedList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		achieveIdList.clear();
		int achieveIdList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < achieveIdList_ItemCount; ++i)
		{
			achieveIdList.addElement(Serializer.LoadString(LoadStream, ""));
		}

		// Returns the bytes read from the offset, which depends on the number and length of the
		// strings.
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
