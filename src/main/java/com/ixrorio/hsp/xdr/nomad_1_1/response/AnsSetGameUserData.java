/*
 * Carries a reply that holds only a header and converts it to and from bytes through the XDR
 * Serializer. Every save or load writes or reads an optional four-byte message id followed by the
 * header. The private sub-message flag decides whether the id is present, so GetLength, both Save
 * forms and both Load forms must see the same flag value.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsSetGameUserData implements IMessage
{
	/**
	 * Fixed identifier written ahead of the header and checked on load; a mismatch makes Load
	 * throw.
	 */
	public final static int nMsgID = 188994602; // X'0B43 D42A'

	public AnsHeader header = new AnsHeader();
	/**
	 * When true the message is nested inside another, so the id is skipped in length, save and
	 * load; defaults to false.
	 */
	private boolean bSubMessageFlag = false;

	public AnsSetGameUserData()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsSetGameUserData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (false == bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		// header
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		// write message id
		if (false == bSubMessageFlag)
		{
			SaveStream.writeInt(nMsgID);
		}
		// header
		Serializer.SaveMessage(SaveStream, header);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from GetLength, so the writes below must fill exactly that many
		// bytes; writing more makes the ByteBuffer throw BufferOverflowException.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		// write message id
		if (false == bSubMessageFlag)
		{
			SaveStream.putInt(nMsgID);
		}
		// header
		Serializer.SaveMessage(SaveStream, header);
		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		// read mssage id
		if (false == bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException(
					"CLoginReq.Load() - Invalid message identifier");
			}
		}
		// header
		Serializer.LoadMessage(LoadStream, header);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
		{
			throw new XDRException(
				"AnsSetGameUserData.Load() - Invalid value of offset");
		}

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
		if (false == bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException(
					"AnsSetGameUserData.Load() - Invalid message identifier");
			}
		}
		// header
		Serializer.LoadMessage(LoadStream, header);

		// Returns the bytes consumed: with the flag false and a 20-byte header at offset 8,
		// position ends at 32 and this returns 24.
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
