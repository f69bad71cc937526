/*
 * Encodes and decodes a request made of the shared request header, an int gameNo and three
 * strings: message, phoneNo and name. GetLength adds up the optional int id and these parts in the
 * exact order both Save methods write them, so Save() can allocate a matching array. Both Load
 * methods read them back in the same order and throw XDRException when the leading int differs
 * from nMsgID, unless the sub-message flag is set. The header object is filled in place, and the
 * other fields are overwritten.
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
 * Request: recommends a game to a contact by SMS.
 *
 * 1. ReqHeader header
 * 2. int gameNo
 * 3. String message
 * 4. String phoneNo
 * 5. String name
 */
public class ReqSendRecommendSms implements IMessage
{
	public static final int nMsgID = 185617162;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	/**
	 * Defaults to 0 and is sent unchanged; nothing here checks its range.
	 */
	public int gameNo;
	/**
	 * The three string fields start as null and are only given values by the caller or by Load.
	 */
	public String message;
	public String phoneNo;
	public String name;

	private boolean bSubMessageFlag = false;

	public ReqSendRecommendSms()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSendRecommendSms";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		// The three strings are counted in write order: message, phoneNo, name.
		nLength += Serializer.GetStringLength(message, "");
		nLength += Serializer.GetStringLength(phoneNo, "");
		nLength += Serializer.GetStringLength(name, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		// The text goes before the contact fields; any change to this order must be made in
		// GetLength and both Load methods as well.
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveString(SaveStream, name, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized from GetLength, so adding a field here without counting it there leaves Save()
		// without enough room.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveString(SaveStream, name, "");

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		// The wrapper has no read-ahead of its own, so bytes after this message remain in the
		// caller's stream.
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSendRecommendSms.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		// Strings are read back in the order they were written, so each one lands in the field it
		// came from.
		message = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		name = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// A 20-byte array accepts offsets 0 through 19; anything else is refused with this
		// exception.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSendRecommendSms.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			// getInt throws BufferUnderflowException when fewer than four bytes remain, before the
			// id is even compared.
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSendRecommendSms.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		message = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		name = Serializer.LoadString(LoadStream, "");

		// The bytes consumed from offset onward, ready for a caller to add to offset when reading
		// the next message.
		return LoadStream.position() - offset;
	}

	/**
	 * Set this the same way on both sides before saving or loading, because it decides whether the
	 * id is present at all.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
