/*
 * Serializes two strings, idpCode then idpId, after the header, preceded by a 4-byte identifier
 * unless the sub-message flag is set. Save and Load come in stream and byte-array forms that share
 * this one order. GetLength totals the same fields so the byte-array Save can allocate exactly.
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
 * Request: links an IDP id ("me2day", "twitter") to the player.
 *
 * 1. ReqHeader header
 * 2. String idpCode
 * 3. String idpId
 */
public class ReqSetIdpId implements IMessage
{
	public static final int nMsgID = 185607130;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	/**
	 * Written before idpId. Because both fields are strings, swapping the order on one side only
	 * would load each value into the other field without any error.
	 */
	public String idpCode;
	public String idpId;

	/**
	 * Private and changed only through SetSubMessageFlag. Both ends must hold the same value,
	 * since it decides whether four identifier bytes lead the data.
	 */
	private boolean bSubMessageFlag = false;

	public ReqSetIdpId()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSetIdpId";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(idpCode, "");
		nLength += Serializer.GetStringLength(idpId, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, idpCode, "");
		Serializer.SaveString(SaveStream, idpId, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, idpCode, "");
		Serializer.SaveString(SaveStream, idpId, "");

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		// This overload returns nothing, so a caller that needs the consumed size must use the
		// byte-array overload.
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSetIdpId.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		idpCode = Serializer.LoadString(LoadStream, "");
		idpId = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The check covers only the start position; a message running past the end of the array
		// fails later inside getInt or Serializer.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSetIdpId.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSetIdpId.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		idpCode = Serializer.LoadString(LoadStream, "");
		idpId = Serializer.LoadString(LoadStream, "");

		// Covers the identifier, the header and both strings, so offset plus this value is where
		// the next data in the array begins.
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
