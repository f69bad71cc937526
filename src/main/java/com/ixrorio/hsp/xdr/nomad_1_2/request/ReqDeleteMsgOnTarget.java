/*
 * Holds a request made of the shared request header and one target member number, and converts it
 * to and from bytes through the Serializer. GetLength totals the field sizes so the array form of
 * Save can allocate exactly that many bytes. Both Save forms and both Load forms handle the fields
 * in one order: an optional int message ID, the header, then the long. The private sub-message
 * flag decides for all of them whether the ID is present, so sender and receiver must set it the
 * same way.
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
 * Request: deletes the player's messages with one member.
 *
 * 1. ReqHeader header
 * 2. long targetMemberNo
 */
public class ReqDeleteMsgOnTarget implements IMessage
{
	public static final int nMsgID = 185610058;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public long targetMemberNo;

	private boolean bSubMessageFlag = false;

	public ReqDeleteMsgOnTarget()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqDeleteMsgOnTarget";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// Leaving the ID out here mirrors Save, which omits it under the same flag.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(targetMemberNo);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, targetMemberNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array has the exact size from GetLength, and the method returns this same array
		// after the wrapping ByteBuffer has filled it.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, targetMemberNo);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// A mismatched ID throws before the header is read, so the fields keep their old
			// values.
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqDeleteMsgOnTarget.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		this.targetMemberNo = Serializer.LoadLong(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqDeleteMsgOnTarget.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqDeleteMsgOnTarget.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		this.targetMemberNo = Serializer.LoadLong(LoadStream);

		// Gives the bytes consumed from the given offset, so the caller can step to whatever
		// follows in the array.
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
