/*
 * Converts a mutual-relation request to and from bytes: an optional ID, the header, then one long
 * member number. GetLength sizes the output of Save(), Save(OutputStream) writes the same order to
 * a stream, and the two Load methods read it back. The sub-message flag controls whether the ID is
 * present on both sides.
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
 * Request: the relation from the player to a member and back.
 *
 * 1. ReqHeader header
 * 2. long memberNo
 */
public class ReqGetUserMutualRelation implements IMessage
{
	public static final int nMsgID = 185617098;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	/**
	 * The only body field. It is written as a long right after the header, and Load reads it from
	 * the same place.
	 */
	public long memberNo;

	private boolean bSubMessageFlag = false;

	public ReqGetUserMutualRelation()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGetUserMutualRelation";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The 4-byte ID is counted only when the message stands alone.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// DataOutputStream.writeInt writes the ID big-endian, matching putInt in Save() under the
		// buffer's default order.
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sizing by GetLength means the array holds exactly the ID, header and member number, with
		// no slack.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// If the stream ends before 4 bytes, readInt throws EOFException. A full but different
			// ID throws XDRException.
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetUserMutualRelation.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Guards the start index: it must lie within the array, so empty arrays are always
		// rejected.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetUserMutualRelation.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetUserMutualRelation.Load() - Invalid message identifier");
		}

		// LoadMessage fills the existing header object rather than assigning a new one.
		Serializer.LoadMessage(LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);

		// Bytes consumed since the offset. For example, offset 8 and final position 30 give 22.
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
