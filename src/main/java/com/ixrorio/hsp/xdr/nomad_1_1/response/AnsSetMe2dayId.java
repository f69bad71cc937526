/*
 * Represents a reply made of a single header, moved to and from binary through the XDR Serializer.
 * Save writes an optional message id and then the header, and GetLength predicts that size for the
 * array form of Save. The Load methods read the same sequence back, checking the id first. The
 * sub-message flag, off by default, removes the id from all of these so the message can sit inside
 * a larger one.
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

public class AnsSetMe2dayId implements IMessage
{
    /**
     * Compared against the first int read by both Load methods; any other value aborts the load
     * before the header is touched.
     */
    public final static int nMsgID = 259596218; // X'0F79 1FBA'

    /**
     * Public and created eagerly, so it is not null after construction unless a caller replaces
     * it; all serialization goes through this one object.
     */
    public AnsHeader header =
        new AnsHeader();
    private boolean bSubMessageFlag = false;

    public AnsSetMe2dayId(){
    }

    public int GetID ()
	{
        return nMsgID;
    }

    public String GetName()
	{
		return "AnsSetMe2dayId";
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

    /**
     * Reads from wherever the stream currently is; a stream that ends before four id bytes makes
     * readInt throw EOFException.
     */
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
            throw new XDRException("AnsSetMe2dayId.Load() - Invalid value of offset");
        }

        // The wrapper shares the caller's array and starts its position at offset, so reading
        // begins there rather than at index zero.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetMe2dayId.Load() - Invalid message identifier");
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
