/*
 * Record holding one grade and score pair: an int followed by a double, with an optional leading
 * identifier int. GetLength counts exactly what the two Save overloads write, and the two Load
 * overloads read the same sequence back. The private sub-message flag must match on the writing
 * and reading side, because it decides whether the identifier is present.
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
 * A member's grade and score in one ranking (a sub-message, without ID, inside lists).
 *
 * 1. int rankingGrade
 * 2. double rankingScore
 */
public class RankingScore implements IMessage
{
	/**
	 * Compared against the first int read when the sub-message flag is off.
	 */
	public static final int nMsgID = 186667674;

	public int rankingGrade;
	public double rankingScore;

	private boolean bSubMessageFlag = false;

	public RankingScore()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "RankingScore";
	}

	/**
	 * Identifier first when the flag is off, then grade, then score, the order every Save and Load
	 * method uses.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(rankingGrade);
		nLength += Serializer.GetDoubleLength(rankingScore);

		return nLength;
	}

	/**
	 * The int goes before the double; Load assumes this order.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingGrade);
		Serializer.SaveDouble(SaveStream, rankingScore);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Because the array is sized from GetLength(), adding a field here without counting it
		// there would overflow the buffer.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingGrade);
		Serializer.SaveDouble(SaveStream, rankingScore);

		return Stream;
	}

	/**
	 * After a wrong identifier, neither field is touched.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingScore.Load() - Invalid message identifier");
		}

		rankingGrade = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);
	}

	/**
	 * Reads from offset and returns the bytes consumed, for example 20 when starting at 4 and
	 * stopping at position 24. The offset must be within 0..length-1, so an empty array always
	 * throws.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("RankingScore.Load() - Invalid value of offset");

		// Calling position through Buffer keeps the call compatible across Java versions in which
		// ByteBuffer overrides it.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingScore.Load() - Invalid message identifier");
		}

		rankingGrade = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);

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
