/*
 * Encodes and decodes a request made of the shared request header, an int gameNo and two strings,
 * fromAddress then toAddress. GetLength sums the optional int id and these four parts, and both
 * Save methods write them in that order. Both Load methods read the same sequence, throw
 * XDRException if the leading int is not nMsgID while the sub-message flag is clear, and overwrite
 * the fields. The header is loaded into the object already held in the field.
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
 * Request: recommends a game by e-mail.
 *
 * 1. ReqHeader header
 * 2. int gameNo
 * 3. String fromAddress
 * 4. String toAddress
 */
public class ReqSendRecommendEmail implements IMessage
{
	public static final int nMsgID = 185617178;

	public com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader();
	/**
	 * A primitive that defaults to 0 and is sent as-is; this class never checks it.
	 */
	public int gameNo;
	public String fromAddress;
	public String toAddress;

	private boolean bSubMessageFlag = false;

	public ReqSendRecommendEmail()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSendRecommendEmail";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		// The two strings are counted in the same order Save writes them, sender before recipient.
		nLength += Serializer.GetStringLength(fromAddress, "");
		nLength += Serializer.GetStringLength(toAddress, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		// fromAddress must come before toAddress; a reader that swaps them would read the two
		// addresses the wrong way round.
		Serializer.SaveString(SaveStream, fromAddress, "");
		Serializer.SaveString(SaveStream, toAddress, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetLength runs before any write, so the fields must not change between sizing and
		// saving.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, fromAddress, "");
		Serializer.SaveString(SaveStream, toAddress, "");

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// readInt throws EOFException if the stream ends before four bytes arrive, so an empty
			// stream fails here rather than at the check.
			int nTempMsgID = LoadStream.readInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSendRecommendEmail.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Loading replaces gameNo and both strings, and the header is refilled in place before
		// them.
		gameNo = Serializer.LoadInt(LoadStream);
		fromAddress = Serializer.LoadString(LoadStream, "");
		toAddress = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The offset check is done first, so a bad start position never reaches ByteBuffer.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqSendRecommendEmail.Load() - Invalid value of offset");

		// ByteBuffer.wrap shares the caller's array instead of copying it, so reads here see the
		// array as it is.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqSendRecommendEmail.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		fromAddress = Serializer.LoadString(LoadStream, "");
		toAddress = Serializer.LoadString(LoadStream, "");

		// Starting at 0 and ending at position 64 returns 64, the span this message took in the
		// array.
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
