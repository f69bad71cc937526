/*
 * Wraps a header-only reply and serializes it with the XDR Serializer, either onto a caller's
 * stream or into a freshly sized byte array. Output is the message id, unless the sub-message flag
 * is set, then the header. Loading reverses that order and rejects input whose leading id differs
 * from nMsgID. Callers set the flag before any length, save or load call so framing agrees on both
 * sides.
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

public class AnsSetGender implements IMessage
{
	public final static int nMsgID = 184395402; // X'0AFD A68A'

    public AnsHeader header =
        new AnsHeader();
    private boolean bSubMessageFlag = false;

    public AnsSetGender(){
    }

    public int GetID()
	{
		return nMsgID;
	}

    public String GetName()
	{
		return "AnsSetGender";
	}

    /**
     * Sums only what Save writes: the id's size from Serializer.GetIntLength when standalone, plus
     * the header's serialized size.
     */
    public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (false == bSubMessageFlag)
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			// header
			nLength +=Serializer.GetMessageLength(header);
		return nLength;
    }

    public void Save(OutputStream Stream)
		throws IOException, XDRException
	{
		// Wrapping adds no buffering and nothing here closes or flushes it, so the caller keeps
		// ownership of the underlying stream.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		// write message id
		if (false == bSubMessageFlag)
		{
			SaveStream.writeInt(nMsgID);
		}
		// header
        Serializer.SaveMessage(SaveStream, header);
    }

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		// ByteBuffer.wrap is big-endian by default, matching DataOutputStream.writeInt, so both
		// Save forms lay out the id identically.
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

    public void Load(InputStream Stream)
		throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		// read mssage id
		if (false == bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
			}
		}
		// header
        Serializer.LoadMessage(LoadStream, header);
    }

    public int Load(byte[] Stream, int offset)
		throws IOException, XDRException
	{
		// Rejects negative offsets and offsets at or past the end, so an empty array always
		// throws, and offset 5 on a 5-byte array is refused.
		if (offset >= Stream.length || offset < 0)
		{
			throw new XDRException("AnsSetGender.Load() - Invalid value of offset");
		}

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
		if (false == bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("AnsSetGender.Load() - Invalid message identifier");
			}
		}
		// header
        Serializer.LoadMessage(LoadStream, header);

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
