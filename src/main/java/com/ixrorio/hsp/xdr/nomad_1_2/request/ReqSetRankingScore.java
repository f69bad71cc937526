/*
 * Serializes an int rankingFactor followed by a double score after the header, preceded by a
 * 4-byte identifier unless the sub-message flag is set. Save writes and Load reads in that order,
 * in both stream and byte-array forms. GetLength totals the same four parts so the byte-array Save
 * can allocate exactly. Load overwrites both fields and fills the existing header object.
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

/**
 * Posts a score of the member for a ranking factor of the game in the header.
 *
 * 1. ReqHeader
 * 2. int rankingFactor
 * 3. double score
 */
public class ReqSetRankingScore implements IMessage
{
	public static final int nMsgID = 185598026;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public int rankingFactor;
	/**
	 * The only double field among these requests; it is written and read through Serializer's
	 * double methods and sized by GetDoubleLength.
	 */
	public double score;

	private boolean bSubMessageFlag = false;

	public ReqSetRankingScore()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSetRankingScore";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(rankingFactor);
		// The terms follow write order: identifier, header, rankingFactor, score. A new field must
		// be summed here as well as saved and loaded.
		nLength += Serializer.GetDoubleLength(score);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		// rankingFactor comes first, and Load reads the int before the double, so reordering on
		// one side only misaligns every following byte.
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveDouble(SaveStream, score);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveDouble(SaveStream, score);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// A mismatch throws before anything is read into header or the fields.
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSetRankingScore.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		rankingFactor = Serializer.LoadInt(LoadStream);
		score = Serializer.LoadDouble(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSetRankingScore.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSetRankingScore.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		rankingFactor = Serializer.LoadInt(LoadStream);
		score = Serializer.LoadDouble(LoadStream);

		// Bytes consumed from offset, identifier included when present; for example, reading from
		// offset 12 to position 52 returns 40.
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
