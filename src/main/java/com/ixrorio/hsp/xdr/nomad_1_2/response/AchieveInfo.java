/*
 * Holds one achievement record made of three strings, an int score and two more strings, and
 * converts it to and from bytes. GetLength, both Save methods and both Load methods handle the six
 * fields in the same order, and changing that order in one of them breaks the others. Save()
 * allocates exactly GetLength bytes, so the per-field lengths must match what the Serializer
 * writes. The sub-message flag controls whether a 4-byte message ID comes before the fields. When
 * it is false, as it is by default, the ID is written and checked.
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
 * An achievement of a game (a sub-message, without ID, inside lists).
 *
 * 1. String achieveId
 * 2. String achieveName
 * 3. String achieveDetailName
 * 4. int achieveScore
 * 5. String achievedIconUrl
 * 6. String unachievedIconUrl
 */
public class AchieveInfo implements IMessage
{
	/**
	 * Prefix used only when the sub-message flag is false; both Load methods throw if the first
	 * int read differs.
	 */
	public static final int nMsgID = 186667642;

	/**
	 * These string fields start null and are replaced by each Load.
	 */
	public String achieveId;
	public String achieveName;
	public String achieveDetailName;
	/**
	 * Defaults to 0 until it is set or loaded, and is sent as a plain int.
	 */
	public int achieveScore;
	public String achievedIconUrl;
	public String unachievedIconUrl;

	/**
	 * False by default, so a new instance writes and expects the ID unless the flag is changed.
	 */
	private boolean bSubMessageFlag = false;

	public AchieveInfo()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AchieveInfo";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// With the flag false, the total is 4 bytes of ID plus five string lengths plus the int
		// length of the score. With the flag true, the same sum is taken without the ID.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(achieveId, "");
		nLength += Serializer.GetStringLength(achieveName, "");
		nLength += Serializer.GetStringLength(achieveDetailName, "");
		// The score is counted with GetIntLength to match the SaveInt call in both Save methods.
		nLength += Serializer.GetIntLength(achieveScore);
		nLength += Serializer.GetStringLength(achievedIconUrl, "");
		nLength += Serializer.GetStringLength(unachievedIconUrl, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		// The write order must match GetLength and both Load methods exactly, because there are no
		// field tags on the wire.
		Serializer.SaveString(SaveStream, achieveId, "");
		Serializer.SaveString(SaveStream, achieveName, "");
		Serializer.SaveString(SaveStream, achieveDetailName, "");
		Serializer.SaveInt(SaveStream, achieveScore);
		Serializer.SaveString(SaveStream, achievedIconUrl, "");
		Serializer.SaveString(SaveStream, unachievedIconUrl, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized from GetLength, so any field changed after that call can make the writes below
		// overflow or fall short.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveString(SaveStream, achieveId, "");
		Serializer.SaveString(SaveStream, achieveName, "");
		Serializer.SaveString(SaveStream, achieveDetailName, "");
		Serializer.SaveInt(SaveStream, achieveScore);
		Serializer.SaveString(SaveStream, achievedIconUrl, "");
		Serializer.SaveString(SaveStream, unachievedIconUrl, "");

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// The ID check comes first, so a mismatch throws before any field is overwritten.
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AchieveInfo.Load() - Invalid message identifier");
		}

		// Fields are assigned one by one, so a failure partway leaves the earlier fields updated
		// and the later ones holding their old values.
		achieveId = Serializer.LoadString(LoadStream, "");
		achieveName = Serializer.LoadString(LoadStream, "");
		achieveDetailName = Serializer.LoadString(LoadStream, "");
		achieveScore = Serializer.LoadInt(LoadStream);
		achievedIconUrl = Serializer.LoadString(LoadStream, "");
		unachievedIconUrl = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// An empty array, a negative offset, or an offset at or past the end throws before the
		// buffer is wrapped.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AchieveInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AchieveInfo.Load() - Invalid message identifier");
		}

		achieveId = Serializer.LoadString(LoadStream, "");
		achieveName = Serializer.LoadString(LoadStream, "");
		achieveDetailName = Serializer.LoadString(LoadStream, "");
		achieveScore = Serializer.LoadInt(LoadStream);
		achievedIconUrl = Serializer.LoadString(LoadStream, "");
		unachievedIconUrl = Serializer.LoadString(LoadStream, "");

		// Returns the bytes consumed from the offset. A list reader can add this value to its
		// offset to reach the next item.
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
