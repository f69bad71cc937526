/*
 * Record for one user in a relation list: a long member number, two strings (nickname, phoneNo), a
 * boolean online state, a byte relation type and an int game number. GetLength, both Save
 * overloads and both Load overloads handle these six fields in this order, which is the wire
 * layout; a change to one method needs the same change in the other four. The private sub-message
 * flag, off by default, decides whether a leading identifier int comes first. Save(byte[]) sizes
 * its array from GetLength, and Load(byte[], int) returns the bytes consumed so records can be
 * read one after another.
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
 * A user as a relation list shows it (a sub-message, without ID, inside lists).
 *
 * 1. long memberNo
 * 2. String nickname
 * 3. String phoneNo
 * 4. boolean online
 * 5. byte relationType
 * 6. int recentlyPlayedGameNo
 */
public class UserInfo implements IMessage
{
	/**
	 * Identifier used only when the record stands alone; both Load overloads throw on any other
	 * leading int.
	 */
	public static final int nMsgID = 186646666;

	public long memberNo;
	public String nickname;
	public String phoneNo;
	public boolean online;
	public byte relationType;
	public int recentlyPlayedGameNo;

	private boolean bSubMessageFlag = false;

	public UserInfo()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "UserInfo";
	}

	/**
	 * Sums the identifier (only with the flag off) and all six field lengths; any field left out
	 * here would make Save(byte[]) overflow.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetStringLength(phoneNo, "");
		nLength += Serializer.GetBooleanLength(online);
		nLength += Serializer.GetByteLength(relationType);
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);

		return nLength;
	}

	/**
	 * Writes the six fields through the wrapped stream in declaration order, the order both Load
	 * overloads read.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveByte(SaveStream, relationType);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
	}

	/**
	 * The returned array holds exactly one record, starting with the identifier when the flag is
	 * off.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveByte(SaveStream, relationType);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);

		return Stream;
	}

	/**
	 * A mismatched identifier throws before any field is assigned; a failure later on leaves the
	 * fields already read updated.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("UserInfo.Load() - Invalid message identifier");
		}

		// The fields are read strictly in the order Save wrote them; swapping two reads, such as
		// the byte and the boolean, would silently misread every later field.
		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		online = Serializer.LoadBoolean(LoadStream);
		relationType = Serializer.LoadByte(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
	}

	/**
	 * Reads one record at offset and returns its size in bytes; from offset 16 to position 70 it
	 * returns 54. An offset below zero or at or past the end of the array throws, which also
	 * rejects an empty array.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("UserInfo.Load() - Invalid value of offset");

		// The cast pins the call to Buffer.position(int), which keeps the code running on runtimes
		// where ByteBuffer has no override of its own.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("UserInfo.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		online = Serializer.LoadBoolean(LoadStream);
		relationType = Serializer.LoadByte(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);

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
