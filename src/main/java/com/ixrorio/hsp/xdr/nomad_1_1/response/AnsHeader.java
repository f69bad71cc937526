/*
 * XDR codec for the answer header: a 4-byte message id followed by the status int, with the id
 * left out when the sub-message flag is set. GetLength, both Save forms and both Load forms must
 * handle the same fields in the same order. A mismatched id on load throws XDRException.
 */
package com.ixrorio.hsp.xdr.nomad_1_1.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Answer header: the status of the request, 0 when it succeeded.
 */
public class AnsHeader implements IMessage
{
	public static final int nMsgID = 0x0A20000A;

	public int status;

	/**
	 * When true, the id is neither counted, written nor checked.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsHeader";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(status);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveInt(SaveStream, status);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized by GetLength, so this array holds exactly the id (if any) and the status.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveInt(SaveStream, status);
		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag && nMsgID != LoadStream.readInt())
			throw new XDRException("AnsHeader.Load() - Invalid message identifier");

		status = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects an offset outside the array before reading anything.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsHeader.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);

		if (!bSubMessageFlag && nMsgID != LoadStream.getInt())
			throw new XDRException("AnsHeader.Load() - Invalid message identifier");

		status = Serializer.LoadInt(LoadStream);
		// Returns the bytes consumed from offset, so a caller can read the next part of the same
		// array at offset plus this count.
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
