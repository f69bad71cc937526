/*
 * Encodes and decodes a friend-recommendation page request: an optional ID, the header, then the
 * game number, offset and count as ints. Save(OutputStream) and Save() produce the same field
 * sequence, and GetLength predicts its size so that Save() can allocate one exact array.
 * Load(InputStream) and Load(byte[], int) read the sequence back and fail with XDRException when
 * the ID does not match.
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
 * Request: members recommended as friends for the game, a page.
 *
 * 1. ReqHeader header
 * 2. int gameNo
 * 3. int offset
 * 4. int count
 */
public class ReqGetRecommendList implements IMessage
{
	public static final int nMsgID = 185610026;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public int gameNo;
	/**
	 * This class encodes offset and count unchanged, including negative values, and does no range
	 * check on them.
	 */
	public int offset;
	public int count;

	private boolean bSubMessageFlag = false;

	public ReqGetRecommendList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGetRecommendList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The 4-byte ID is counted only for a standalone message, matching the skip in Save and
		// Load.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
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
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, offset);
		Serializer.SaveInt(SaveStream, count);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates a new array on each call, sized by GetLength, and fills it from index 0.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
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

			// readInt has already consumed 4 bytes here, and it throws EOFException if the stream
			// ends first.
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetRecommendList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Nothing shadows these fields in the stream form, so the this. prefix here changes
		// nothing.
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.offset = Serializer.LoadInt(LoadStream);
		this.count = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetRecommendList.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetRecommendList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		this.gameNo = Serializer.LoadInt(LoadStream);
		// Here this. is required, because the parameter offset would otherwise take the decoded
		// value and corrupt the returned length.
		this.offset = Serializer.LoadInt(LoadStream);
		this.count = Serializer.LoadInt(LoadStream);

		// Bytes consumed from the array. For example, starting at 4 and ending at 40 returns 36.
		return LoadStream.position() - offset;
	}

	/**
	 * Call this before Save or Load, and set it the same way on the sending and receiving side.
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
