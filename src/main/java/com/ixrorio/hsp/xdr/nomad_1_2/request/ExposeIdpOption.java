/*
 * XDR codec for one idp code and its expose flag. The message id is written and checked only while
 * the sub-message flag is false, which is the default. GetLength, both Save forms and both Load
 * forms go through the same two fields in the same order with the same Serializer calls, so a
 * change to one must be made in all five.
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
 * Whether a linked IDP id is shown to others (a sub-message, without ID, inside lists).
 *
 * 1. String idpCode
 * 2. boolean expose
 */
public class ExposeIdpOption implements IMessage
{
	public static final int nMsgID = 185607642;

	public String idpCode;
	public boolean expose;

	/**
	 * Starts false, so a standalone instance carries its id. Set it to true before saving or
	 * loading this option without the id.
	 */
	private boolean bSubMessageFlag = false;

	public ExposeIdpOption()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ExposeIdpOption";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		// Must count the string exactly as SaveString writes it, because Save() allocates
		// precisely GetLength bytes.
		nLength += Serializer.GetStringLength(idpCode, "");
		nLength += Serializer.GetBooleanLength(expose);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveString(SaveStream, idpCode, "");
		Serializer.SaveBoolean(SaveStream, expose);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		// Writes into the exactly sized array; a mismatch with GetLength surfaces here as a buffer
		// overflow or as unused trailing bytes.
		Serializer.SaveString(SaveStream, idpCode, "");
		Serializer.SaveBoolean(SaveStream, expose);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		// Reads and checks the id only when the flag is false, mirroring Save.
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ExposeIdpOption.Load() - Invalid message identifier");
		}

		idpCode = Serializer.LoadString(LoadStream, "");
		expose = Serializer.LoadBoolean(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects an offset outside the array before wrapping it.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ExposeIdpOption.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ExposeIdpOption.Load() - Invalid message identifier");
		}

		idpCode = Serializer.LoadString(LoadStream, "");
		expose = Serializer.LoadBoolean(LoadStream);

		// Returns the bytes consumed from offset, including the id when it was read. A caller
		// walking a list of these advances its offset by this count.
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
