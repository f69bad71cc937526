/*
 * Row record for a ranking table with an int grade, a double score, a long member number and a
 * nickname string. The fields go to the wire in that order in GetLength, both Save overloads and
 * both Load overloads, and the three must stay in step. A private flag marks the record as a
 * sub-message; with it on, the leading identifier int is left out on write and not expected on
 * read. Save(byte[]) builds an array exactly GetLength() bytes long and fills it.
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
 * A row of a ranking table (a sub-message, without ID, inside lists).
 *
 * 1. int rankingGrade
 * 2. double rankingScore
 * 3. long memberNo
 * 4. String nickname
 */
public class RankUser implements IMessage
{
	/**
	 * Identifier written first for a record that stands alone; Load compares the first int against
	 * it.
	 */
	public static final int nMsgID = 186667690;

	public int rankingGrade;
	public double rankingScore;
	public long memberNo;
	public String nickname;

	private boolean bSubMessageFlag = false;

	public RankUser()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "RankUser";
	}

	/**
	 * Adds the identifier only when the flag is off, then each field's length in wire order;
	 * Save(byte[]) trusts this total for its array size.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(rankingGrade);
		nLength += Serializer.GetDoubleLength(rankingScore);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(nickname, "");

		return nLength;
	}

	/**
	 * Order here is int, double, long, string; Load reads in the same order, so a swap breaks both
	 * overloads.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingGrade);
		Serializer.SaveDouble(SaveStream, rankingScore);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
	}

	/**
	 * The ByteBuffer wraps the new array, so the writes fill the returned array directly, and any
	 * overrun throws.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveInt(SaveStream, rankingGrade);
		Serializer.SaveDouble(SaveStream, rankingScore);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");

		return Stream;
	}

	/**
	 * The identifier is checked before any field is assigned; a mismatch leaves all four fields as
	 * they were.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankUser.Load() - Invalid message identifier");
		}

		rankingGrade = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Reads the record starting at offset and returns how far the position moved; offset 12 ending
	 * at position 52 returns 40. An empty array or an offset outside 0..length-1 throws.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("RankUser.Load() - Invalid value of offset");

		// Going through the Buffer type pins the call to Buffer.position(int) and avoids a
		// version-specific ByteBuffer override.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("RankUser.Load() - Invalid message identifier");
		}

		rankingGrade = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");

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
