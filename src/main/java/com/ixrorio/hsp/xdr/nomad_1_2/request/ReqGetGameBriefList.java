/*
 * Serializes a request for a page of entries filtered by a client platform number: the shared
 * request header, then int offset, int count and int clientPlatformNo. GetLength, the two Save
 * forms and the two Load forms handle these fields in that exact order, with an int message ID in
 * front unless the sub-message flag is set. Load checks that ID and then overwrites each field in
 * turn.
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
 * Request: a page of the platform's game list for one client platform.
 *
 * 1. ReqHeader header
 * 2. int offset
 * 3. int count
 * 4. int clientPlatformNo
 */
public class ReqGetGameBriefList implements IMessage
{
	public static final int nMsgID = 185617134;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public int offset;
	public int count;
	/**
	 * The last field on the wire, after offset and count.
	 */
	public int clientPlatformNo;

	private boolean bSubMessageFlag = false;

	public ReqGetGameBriefList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGetGameBriefList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(offset);
		nLength += Serializer.GetIntLength(count);
		// Leaving this term out would make the Save array too small for the last SaveInt.
		nLength += Serializer.GetIntLength(clientPlatformNo);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, offset);
		Serializer.SaveInt(SaveStream, count);
		Serializer.SaveInt(SaveStream, clientPlatformNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, offset);
		Serializer.SaveInt(SaveStream, count);
		// Written last, so it lands in the final bytes that the GetLength total reserved.
		Serializer.SaveInt(SaveStream, clientPlatformNo);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetGameBriefList.Load() - Invalid message identifier");
		}

		// If the header load throws, offset, count and clientPlatformNo keep their previous
		// values.
		Serializer.LoadMessage(LoadStream, header);
		offset = Serializer.LoadInt(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		clientPlatformNo = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// A zero-length array makes every offset fail this test.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetGameBriefList.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetGameBriefList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Qualified with this. because the parameter offset shadows the field.
		this.offset = Serializer.LoadInt(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		clientPlatformNo = Serializer.LoadInt(LoadStream);

		// Returns the bytes read since the start: with offset 100 and a final position of 132 the
		// result is 32.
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
