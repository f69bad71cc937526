/*
 * Encodes and decodes a reply made of a response header and a list of UserInfo entries. The
 * encoding is an optional 4-byte message ID, then the header, a 4-byte entry count, and each entry
 * written by Serializer.SaveMessage. GetLength adds up the same parts so that Save() can allocate
 * an exact array. Both Load methods read the count and then build one new UserInfo per entry. The
 * sub-message flag controls whether the ID is present.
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
import java.util.Vector;

/**
 * Answer of ReqGetAddedMeList: userInfoList.
 *
 * 1. AnsHeader header
 * 2. Vector<UserInfo> userInfoList
 */
public class AnsGetAddedMeList implements IMessage
{
	/**
	 * Must be the first int of a top-level encoding, or both Load methods throw.
	 */
	public static final int nMsgID = 186660090;

	public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
	/**
	 * Never null; each Load replaces its contents instead of adding to them.
	 */
	public Vector<UserInfo> userInfoList = new Vector<UserInfo>();

	private boolean bSubMessageFlag = false;

	public AnsGetAddedMeList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetAddedMeList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		// Reserves 4 bytes for the count that precedes the entries, so an empty list still costs 4
		// bytes after the header.
		nLength += 4;
		for (int i = 0; i < userInfoList.size(); i++)
		{
			nLength += Serializer.GetMessageLength(userInfoList.elementAt(i));
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		// Each entry is encoded in list order after the size, and Load reads them back in that
		// same order.
		Serializer.SaveInt(SaveStream, userInfoList.size());
		for (int i = 0; i < userInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, userInfoList.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized once from GetLength, so the list must stay unchanged until the loop below finishes
		// writing.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, userInfoList.size());
		for (int i = 0; i < userInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, userInfoList.elementAt(i));
		}

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetAddedMeList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Cleared before decoding entries, so a failure partway leaves only the entries read so
		// far.
		userInfoList.clear();
		int userInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < userInfoList_ItemCount; ++i)
		{
			// A fresh object for each entry keeps the loaded entries independent of one another.
			UserInfo Item = new UserInfo();
			Serializer.LoadMessage(LoadStream, Item);
			userInfoList.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects offsets outside 0 to length minus 1, which also covers an empty array.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsGetAddedMeList.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetAddedMeList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		userInfoList.clear();
		int userInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < userInfoList_ItemCount; ++i)
		{
			UserInfo Item = new UserInfo();
			Serializer.LoadMessage(LoadStream, Item);
			userInfoList.addElement(Item);
		}

		// The number of bytes this reply occupied starting at the offset, so a caller can advance
		// past it.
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
