/*
 * Encodes and decodes a reply made of an answer header followed by a long message number. The
 * order is fixed across GetLength, Save and Load: optional ID, header, then the long. Changing the
 * order in one method but not the others would shift every field. The sub-message flag alone
 * controls whether the ID is counted, written and checked.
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
 * Answer of ReqSendMsg: the new message's number.
 *
 * 1. AnsHeader header
 * 2. long messageNo
 */
public class AnsSendMsg implements IMessage
{
	public static final int nMsgID = 186660074;

	public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
	/**
	 * Not set by the constructor, so it stays 0 until it is assigned or loaded.
	 */
	public long messageNo;

	private boolean bSubMessageFlag = false;

	public AnsSendMsg()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsSendMsg";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		// Added after the header to mirror the write order in both Save methods.
		nLength += Serializer.GetLongLength(messageNo);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, messageNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, messageNo);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// A stream shorter than four bytes ends here with EOFException from readInt.
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsSendMsg.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Read only after the header, since the header's bytes come first in the encoding.
		this.messageNo = Serializer.LoadLong(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Refuses negative offsets and those at or beyond the end, so an empty array always fails.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsSendMsg.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsSendMsg.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		this.messageNo = Serializer.LoadLong(LoadStream);

		// Bytes consumed from offset onward, with the ID included when it is present.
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
