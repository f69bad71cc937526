/*
 * Holds a response made of a header and a list of GameBrief entries, and converts it to and from a
 * binary form. GetLength, both Save methods and both Load methods handle the fields in one fixed
 * order: the message ID (skipped when the sub-message flag is set), the header, an item count,
 * then each item. Save to a byte array sizes its buffer from GetLength, so a field added to the
 * writers must also be added to the length sum. Load reads the count first and rebuilds the list
 * from scratch.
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

import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;

/**
 * Answer of ReqGetGameBriefList: the games.
 *
 * 1. AnsHeader header
 * 2. Vector<GameBrief> gameBriefList
 */
public class AnsGetGameBriefList implements IMessage
{
	/**
	 * Written ahead of the body and compared on load; a peer that sends a different value makes
	 * Load throw.
	 */
	public static final int nMsgID = 186667134;

	/**
	 * Created up front so Load can fill it in place instead of allocating one.
	 */
	public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
	public Vector<GameBrief> gameBriefList = new Vector<GameBrief>();

	/**
	 * When true, the ID is left out of the length, the output and the input alike, so writer and
	 * reader must agree on the flag or four bytes are misread as header data.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetGameBriefList()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetGameBriefList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		// Counts 4 bytes for the item count; with an empty list the total is just ID, header and
		// these 4.
		nLength += 4;
		for (int i = 0; i < gameBriefList.size(); i++)
		{
			nLength += Serializer.GetMessageLength(gameBriefList.elementAt(i));
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameBriefList.size());
		for (int i = 0; i < gameBriefList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, gameBriefList.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is exactly GetLength bytes; writes that need more make ByteBuffer throw
		// BufferOverflowException, and writes that need less leave trailing zeros.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameBriefList.size());
		for (int i = 0; i < gameBriefList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, gameBriefList.elementAt(i));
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
				throw new XDRException("AnsGetGameBriefList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Cleared first so loading into a reused object replaces the old entries instead of
		// appending to them.
		gameBriefList.clear();
		int gameBriefList_ItemCount = Serializer.LoadInt(LoadStream);
		// A count of zero or below leaves the list empty, since the loop body never runs.
		for (int i = 0; i < gameBriefList_ItemCount; ++i)
		{
			// A new GameBrief per item, so every entry is a separate object that LoadMessage
			// fills.
			GameBrief Item = new GameBrief();
			Serializer.LoadMessage(LoadStream, Item);
			gameBriefList.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects an offset outside the array; an offset equal to the length is refused as well.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsGetGameBriefList.Load() - Invalid value of offset");

		// The buffer shares the caller's array, and its position is moved to offset so reading
		// starts there.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetGameBriefList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameBriefList.clear();
		int gameBriefList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < gameBriefList_ItemCount; ++i)
		{
			GameBrief Item = new GameBrief();
			Serializer.LoadMessage(LoadStream, Item);
			gameBriefList.addElement(Item);
		}

		// Bytes consumed from offset: starting at 10 and ending at 58 returns 48, which lets a
		// caller step to whatever follows.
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
