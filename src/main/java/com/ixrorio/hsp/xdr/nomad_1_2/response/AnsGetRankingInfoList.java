/*
 * Holds a response made of a header, a representative ranking ID and name, and a list of
 * RankingInfo entries, and converts it to and from a binary form. GetLength, both Save methods and
 * both Load methods use one fixed order: message ID (unless the sub-message flag is set), header,
 * repRankingFactorId, repRankingName, item count, then each entry. The byte-array Save allocates
 * exactly GetLength bytes, so a change to one of these five places has to be made in all of them.
 * Load clears the list and refills it from the count it reads.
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
 * Answer of ReqGetRankingInfoList: the representative ranking and rankingInfoList.
 *
 * 1. AnsHeader header
 * 2. int repRankingFactorId
 * 3. String repRankingName
 * 4. Vector<RankingInfo> rankingInfoList
 */
public class AnsGetRankingInfoList implements IMessage
{
	/**
	 * Checked against the first integer of the input when the sub-message flag is off; a mismatch
	 * throws.
	 */
	public static final int nMsgID = 186667050;

	public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
	/**
	 * Defaults to 0 until set or loaded.
	 */
	public int repRankingFactorId;
	/**
	 * Null until a caller assigns it or Load reads it.
	 */
	public String repRankingName;
	/**
	 * Initially empty; its size is written as the count ahead of the entries.
	 */
	public Vector<RankingInfo> rankingInfoList = new Vector<RankingInfo>();

	/**
	 * When set, the ID is omitted everywhere, so sender and reader have to agree on it.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetRankingInfoList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetRankingInfoList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		// Follows the header in the same position as the SaveInt and LoadInt calls below; changing
		// the order in one method alone would break decoding.
		nLength += Serializer.GetIntLength(repRankingFactorId);
		nLength += Serializer.GetStringLength(repRankingName, "");
		// 4 bytes for the item count of rankingInfoList.
		nLength += 4;
		for (int i = 0; i < rankingInfoList.size(); i++)
		{
			nLength += Serializer.GetMessageLength(rankingInfoList.elementAt(i));
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, repRankingFactorId);
		Serializer.SaveString(SaveStream, repRankingName, "");
		Serializer.SaveInt(SaveStream, rankingInfoList.size());
		for (int i = 0; i < rankingInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, rankingInfoList.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Exact-size buffer; any mismatch with the writes below raises BufferOverflowException or
		// leaves zeros at the end.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, repRankingFactorId);
		Serializer.SaveString(SaveStream, repRankingName, "");
		Serializer.SaveInt(SaveStream, rankingInfoList.size());
		for (int i = 0; i < rankingInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, rankingInfoList.elementAt(i));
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
				throw new XDRException("AnsGetRankingInfoList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// The two scalar fields are read after the header and before the count, matching the write
		// order.
		repRankingFactorId = Serializer.LoadInt(LoadStream);
		repRankingName = Serializer.LoadString(LoadStream, "");
		// Cleared so entries from a previous load do not remain.
		rankingInfoList.clear();
		int rankingInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		// No entries are read when the count is zero or negative.
		for (int i = 0; i < rankingInfoList_ItemCount; ++i)
		{
			RankingInfo Item = new RankingInfo();
			Serializer.LoadMessage(LoadStream, Item);
			rankingInfoList.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Refuses an offset below zero or at or beyond the array's end.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsGetRankingInfoList.Load() - Invalid value of offset");

		// Reading starts at offset within the caller's array.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetRankingInfoList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		repRankingFactorId = Serializer.LoadInt(LoadStream);
		repRankingName = Serializer.LoadString(LoadStream, "");
		rankingInfoList.clear();
		int rankingInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < rankingInfoList_ItemCount; ++i)
		{
			RankingInfo Item = new RankingInfo();
			Serializer.LoadMessage(LoadStream, Item);
			rankingInfoList.addElement(Item);
		}

		// Returns bytes read since offset, such as 64 when reading goes from 16 to 80.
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
