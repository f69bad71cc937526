/*
 * Record describing one ranking: an int factor, a byte period and two strings (rankingName,
 * unitTxt). The fields go out in that order in GetLength, both Save overloads and both Load
 * overloads, so the layout is fixed by that sequence. The private sub-message flag, off by
 * default, decides whether a leading identifier int is written and checked. Save(byte[]) sizes its
 * array from GetLength, and Load(byte[], int) reports the bytes it consumed so a caller can read
 * the next record.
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

/**
 * A ranking of a game (a sub-message, without ID, inside lists).
 *
 * 1. int rankingFactor
 * 2. byte rankingPeriod
 * 3. String rankingName
 * 4. String unitTxt
 */
public class RankingInfo implements IMessage
{
	/**
	 * First int of a record that stands alone; any other value there makes Load throw.
	 */
	public static final int nMsgID = 186667658;

	public int rankingFactor;
	public byte rankingPeriod;
	public String rankingName;
	public String unitTxt;

	private boolean bSubMessageFlag = false;

	public RankingInfo()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "RankingInfo";
	}

	/**
	 * The byte field and both strings are counted with the same Serializer helpers the Save
	 * methods call, keeping this total equal to the bytes written.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetByteLength(rankingPeriod);
		nLength += Serializer.GetStringLength(rankingName, "");
		nLength += Serializer.GetStringLength(unitTxt, "");

		return nLength;
	}

	/**
	 * Nothing is buffered by this method; each Serializer call writes through the wrapped stream
	 * in field order.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveByte(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, rankingName, "");
		Serializer.SaveString(SaveStream, unitTxt, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetLength() is called once here, so the fields must not change between sizing and
		// writing.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveByte(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, rankingName, "");
		Serializer.SaveString(SaveStream, unitTxt, "");

		return Stream;
	}

	/**
	 * The strings are read with the same extra argument used to save them, so the two sides stay
	 * symmetric.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadByte(LoadStream);
		rankingName = Serializer.LoadString(LoadStream, "");
		unitTxt = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Returns position minus offset; a record read from offset 0 that leaves position 18 returns
	 * 18. Negative offsets and offsets at or past the array end throw before any read.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("RankingInfo.Load() - Invalid value of offset");

		// The cast to Buffer makes the position call resolve to the base class method, which every
		// Java runtime has.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadByte(LoadStream);
		rankingName = Serializer.LoadString(LoadStream, "");
		unitTxt = Serializer.LoadString(LoadStream, "");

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
