/*
 * Encodes and decodes a header-only reply through the XDR Serializer, using either a stream or a
 * byte array. Every path follows one sequence: the message id when the sub-message flag is false,
 * then the header. GetLength mirrors that sequence to size the array. Both Load overloads validate
 * the id before handing the rest to the Serializer, so a caller must set the flag to match how the
 * bytes were produced.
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

public class AnsSetWhiteListWithMe2dayId implements IMessage
{
    /**
     * The serialized id for this message type; a load that reads any other value throws
     * XDRException and leaves the header unread.
     */
    public final static int nMsgID = 202096682; // X'0C0B C02A'

    public AnsHeader header =
        new AnsHeader();
    private boolean bSubMessageFlag = false;

    public AnsSetWhiteListWithMe2dayId(){
    }

    public int GetID ()
    {
        return nMsgID;
    }

    public String GetName()
    {
		return "AnsSetWhiteListWithMe2dayId";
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
     * The id must precede the header because both Load forms read it first.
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

    public int Load(byte[] Stream, int offset)
    	throws IOException, XDRException
    {
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsSetWhiteListWithMe2dayId.Load() - Invalid value of offset");
        }

        // The cast binds the call to Buffer.position(int), which every Java release has, instead
        // of the ByteBuffer override added in newer releases.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetWhiteListWithMe2dayId.Load() - Invalid message identifier");
            }
        }
        // header
        Serializer.LoadMessage(LoadStream, header);

        return LoadStream.position() - offset;
    }

    /**
     * Call before GetLength, Save or Load, since each reads the flag at call time and the reader
     * must use the value the writer used.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
}
