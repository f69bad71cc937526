/*
 * Serves as a reply containing only a header, with methods to measure, write and read it via the
 * XDR Serializer. The layout is an optional message id and then the header. Whether the id appears
 * is controlled by a private sub-message flag that every method consults. Load methods confirm the
 * id before deserializing the header, and the byte-array Load reports how many bytes it took from
 * the given offset.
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

public class AnsSetTodayWord implements IMessage
{
    public final static int nMsgID = 43429130; // X'0296 AD0A'

    public AnsHeader header =
        new AnsHeader();
    /**
     * Starts false, meaning a standalone message carrying its own id.
     */
    private boolean bSubMessageFlag = false;

    public AnsSetTodayWord(){
    }

    public int GetID ()
	{
        return nMsgID;
    }

    public String GetName()
	{
		return "AnsSetTodayWord";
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
        // The returned array is the same one the ByteBuffer wraps, so the writes below land in it
        // directly.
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
        // The wrapper is not closed, so the caller's stream stays open for whatever follows this
        // message.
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
        // The valid range is 0 to length - 1; for a 10-byte array, offset 10 or -1 throws before
        // any read.
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsSetTodayWord.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetTodayWord.Load() - Invalid message identifier");
            }
        }
        // header
        Serializer.LoadMessage(LoadStream, header);

        // With the flag true nothing precedes the header, so the result equals the bytes the
        // header consumed.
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
