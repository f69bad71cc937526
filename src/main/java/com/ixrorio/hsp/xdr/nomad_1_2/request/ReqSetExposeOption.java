/*
 * Serializes three booleans and a counted list of ExposeIdpOption messages behind the header. Save
 * writes the optional identifier, the header, the three flags, an int count and then each element
 * in list order. Load reads the same sequence and rebuilds the list from the count. GetLength adds
 * a fixed 4 bytes for the count plus each element's length, and that total sizes the byte-array
 * Save. The sub-message flag governs only this object's own identifier; nothing here passes it to
 * the elements.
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
import java.util.Vector;

/**
 * Request: sets which parts of the profile others see.
 *
 * 1. ReqHeader header
 * 2. boolean exposeOnline
 * 3. boolean exposeAge
 * 4. boolean exposeGender
 * 5. Vector<ExposeIdpOption> exposeIdpOptionList
 */
public class ReqSetExposeOption implements IMessage
{
	public static final int nMsgID = 185607162;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	public boolean exposeOnline;
	public boolean exposeAge;
	public boolean exposeGender;
	/**
	 * Created empty with the object, so an untouched instance saves a count of 0. Load clears and
	 * refills this same Vector rather than replacing it.
	 */
	public Vector<ExposeIdpOption> exposeIdpOptionList = new Vector<ExposeIdpOption>();

	private boolean bSubMessageFlag = false;

	public ReqSetExposeOption()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSetExposeOption";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetBooleanLength(exposeAge);
		nLength += Serializer.GetBooleanLength(exposeGender);
		// Fixed four bytes for the element count that Save writes with Serializer.SaveInt; the two
		// must agree. Example: two options of 6 bytes each add 4 + 12 = 16 bytes here.
		nLength += 4;
		for (int i = 0; i < exposeIdpOptionList.size(); i++)
		{
			nLength += Serializer.GetMessageLength(exposeIdpOptionList.elementAt(i));
		}

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		// The count goes before the elements so Load knows how many to read. The list must not
		// change between this size() call and the loop.
		Serializer.SaveInt(SaveStream, exposeIdpOptionList.size());
		for (int i = 0; i < exposeIdpOptionList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, exposeIdpOptionList.elementAt(i));
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		Serializer.SaveInt(SaveStream, exposeIdpOptionList.size());
		for (int i = 0; i < exposeIdpOptionList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, exposeIdpOptionList.elementAt(i));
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
				throw new XDRException("ReqSetExposeOption.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		// Clearing first makes a repeated Load replace the list instead of appending to the
		// previous contents.
		exposeIdpOptionList.clear();
		int exposeIdpOptionList_ItemCount = Serializer.LoadInt(LoadStream);
		// A zero or negative count runs no iterations and leaves the list empty.
		for (int i = 0; i < exposeIdpOptionList_ItemCount; ++i)
		{
			// Each element gets a fresh object, so list entries never share state.
			ExposeIdpOption Item = new ExposeIdpOption();
			Serializer.LoadMessage(LoadStream, Item);
			exposeIdpOptionList.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSetExposeOption.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSetExposeOption.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		exposeIdpOptionList.clear();
		int exposeIdpOptionList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < exposeIdpOptionList_ItemCount; ++i)
		{
			ExposeIdpOption Item = new ExposeIdpOption();
			Serializer.LoadMessage(LoadStream, Item);
			exposeIdpOptionList.addElement(Item);
		}

		// Includes the count and every element read, so the caller can continue reading after the
		// list.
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
