/*
 * Encodes and decodes a paged search request: the shared request header, a nickname string, then
 * two ints named offset and count. GetLength adds their sizes after the optional int message id,
 * and both Save methods write the same parts in the same order. Both Load methods check that id
 * unless the sub-message flag is set, then read the parts back into the fields. In Load(byte[],
 * int), the parameter offset hides the field offset, so the code uses this. wherever it means the
 * field.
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
 * Request: members whose nickname contains the text, a page.
 *
 * 1. ReqHeader header
 * 2. String nickname
 * 3. int offset
 * 4. int count
 */
public class ReqSearchNickname implements IMessage
{
	public static final int nMsgID = 185610010;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public String nickname;
	/**
	 * This is a field of the message body and has nothing to do with the array position passed to
	 * Load(byte[], int).
	 */
	public int offset;
	public int count;

	private boolean bSubMessageFlag = false;

	public ReqSearchNickname()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSearchNickname";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(nickname, "");
		// The two ints are counted after the string because Save writes nickname first; the order
		// here must match.
		nLength += Serializer.GetIntLength(offset);
		nLength += Serializer.GetIntLength(count);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, nickname, "");
		// offset is written before count; swapping them changes the meaning of the message for any
		// reader that uses this layout.
		Serializer.SaveInt(SaveStream, offset);
		Serializer.SaveInt(SaveStream, count);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveInt(SaveStream, offset);
		Serializer.SaveInt(SaveStream, count);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSearchNickname.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Assigned through this. to match the other Load, where the qualifier is needed.
		this.nickname = Serializer.LoadString(LoadStream, "");
		this.offset = Serializer.LoadInt(LoadStream);
		this.count = Serializer.LoadInt(LoadStream);
	}

	/**
	 * Here offset is the start position in the array; the message field with the same name is
	 * reached only through this.offset.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSearchNickname.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSearchNickname.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		this.nickname = Serializer.LoadString(LoadStream, "");
		// The loaded value goes into the field; the parameter offset keeps the array start for the
		// return value below.
		this.offset = Serializer.LoadInt(LoadStream);
		this.count = Serializer.LoadInt(LoadStream);

		// Uses the parameter, not the field just loaded: starting at 12 and ending at 60 returns
		// 48, whatever value this.offset holds.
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
