/*
 * Turns one ranking-score request into bytes and back. The byte order is an optional 4-byte
 * message ID, the header, the member number and the period byte, then an element count followed by
 * the ranking factors. GetLength, both Save methods and both Load methods walk the fields in this
 * same order, so a field added or moved in one of them must change in all five. The only state
 * besides the fields is the sub-message flag, which decides whether the ID is written and
 * expected.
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
 * Request: a member's grade and score in rankings of the header's game, for one period (0 total, 1 month, 2 week, 3 day).
 *
 * 1. ReqHeader header
 * 2. long memberNo
 * 3. byte rankingPeriod
 * 4. Vector<Integer> rankingFactorList
 */
public class ReqGetRankingScoreList implements IMessage
{
	/**
	 * Unless the sub-message flag is set, both Load methods compare the first int read against
	 * this value and throw XDRException on any other value.
	 */
	public static final int nMsgID = 185617066;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public long memberNo;
	public byte rankingPeriod;
	public Vector<Integer> rankingFactorList = new Vector<Integer>();

	/**
	 * False by default, so a standalone message carries the ID. Writer and reader must use the
	 * same setting, or every later field is read 4 bytes off.
	 */
	private boolean bSubMessageFlag = false;

	public ReqGetRankingScoreList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGetRankingScoreList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetByteLength(rankingPeriod);
		// Counts the 4 bytes of the element count written ahead of the factors. With three
		// factors, the total is the ID, header, long and byte lengths, plus 4, plus three int
		// lengths.
		nLength += 4;
		for (int i = 0; i < rankingFactorList.size(); i++)
		{
			nLength += Serializer.GetIntLength(rankingFactorList.elementAt(i));
		}

		return nLength;
	}

	/**
	 * Writes directly to the caller's stream and neither flushes nor closes it, so the caller
	 * keeps ownership of the stream.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveByte(SaveStream, rankingPeriod);
		Serializer.SaveInt(SaveStream, rankingFactorList.size());
		for (int i = 0; i < rankingFactorList.size(); i++)
		{
			Serializer.SaveInt(SaveStream, rankingFactorList.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized exactly by GetLength, so the writes below must match what it counts.
		// Adding to the list between the two steps makes ByteBuffer throw BufferOverflowException.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveByte(SaveStream, rankingPeriod);
		Serializer.SaveInt(SaveStream, rankingFactorList.size());
		for (int i = 0; i < rankingFactorList.size(); i++)
		{
			Serializer.SaveInt(SaveStream, rankingFactorList.elementAt(i));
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
				throw new XDRException("ReqGetRankingScoreList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		rankingPeriod = Serializer.LoadByte(LoadStream);
		// Cleared first so that a reused instance holds only the decoded factors. A count of zero
		// or less leaves the list empty.
		rankingFactorList.clear();
		int rankingFactorList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < rankingFactorList_ItemCount; ++i)
		{
			rankingFactorList.addElement(Serializer.LoadInt(LoadStream));
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Any offset outside 0 to length-1 is refused before reading, which also rejects an empty
		// array.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetRankingScoreList.Load() - Invalid value of offset");

		// The cast makes the position call bind to the method declared on Buffer. Reading then
		// starts at the given offset instead of at index 0.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetRankingScoreList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		rankingPeriod = Serializer.LoadByte(LoadStream);
		rankingFactorList.clear();
		int rankingFactorList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < rankingFactorList_ItemCount; ++i)
		{
			rankingFactorList.addElement(Serializer.LoadInt(LoadStream));
		}

		// Returns the number of bytes consumed, not the end position. For example, offset 10 and a
		// final position of 58 give 48, which lets a caller step to whatever follows in the array.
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
