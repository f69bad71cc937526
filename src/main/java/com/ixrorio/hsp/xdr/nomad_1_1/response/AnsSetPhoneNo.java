/*
 * Implements an IMessage reply whose only content is a header, serialized by the XDR Serializer.
 * Both Save methods emit the message id followed by the header. Both Load methods expect that same
 * layout and throw XDRException when the id read does not equal nMsgID. Setting the sub-message
 * flag drops the id everywhere, so the object's encoded form is then just the header.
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

public class AnsSetPhoneNo implements IMessage
{
    /**
     * Static and final, so every instance writes and expects the same value; GetID returns it
     * unchanged.
     */
    public final static int nMsgID = 124753194; // X'076F 952A'

    public AnsHeader header =
        new AnsHeader();
    private boolean bSubMessageFlag = false;

    public AnsSetPhoneNo(){
    }

    public int GetID ()
	{
        return nMsgID;
    }

    public String GetName()
	{
		return "AnsSetPhoneNo";
    }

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

    /**
     * Writes to the caller's stream in two steps, so a failure in the header step comes after the
     * id has already been passed to the stream.
     */
    public void Save(OutputStream Stream)
		throws IOException, XDRException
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

    public byte[] Save()
		throws IOException, XDRException
	{
        // GetLength runs first, so any XDRException from measuring the header surfaces before a
        // single byte is written.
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

    /**
     * Unlike the stream form, this overload can start mid-array and reports how far it read, which
     * lets a caller decode consecutive messages from one buffer.
     */
    public int Load(byte[] Stream, int offset)
		throws IOException, XDRException
	{
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsSetPhoneNo.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetPhoneNo.Load() - Invalid message identifier");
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
