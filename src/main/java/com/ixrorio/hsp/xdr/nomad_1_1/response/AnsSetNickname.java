/*
 * Holds the outcome header of a reply and encodes or decodes it with the XDR Serializer in a fixed
 * order: message id, then header. The id is written and verified only while the sub-message flag
 * is false, which lets the same object be embedded in another message without its own id.
 * GetLength feeds the array-based Save. The offset-based Load returns how many bytes it consumed
 * so callers can step to the next item.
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

public class AnsSetNickname implements IMessage
{
    public final static int nMsgID = 138082186; // X'083A F78A'

    public AnsHeader header =
        new AnsHeader();
    /**
     * Must match between writer and reader; if the writer sets it and the reader does not, the
     * reader takes the first four header bytes as an id.
     */
    private boolean bSubMessageFlag = false;

    public AnsSetNickname(){
    }

    public int GetID ()
	{
        return nMsgID;
    }

    public String GetName()
	{
		return "AnsSetNickname";
    }

    /**
     * With the flag set the result is just the header length, so a 12-byte header gives 12 instead
     * of the id's size plus 12.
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

    /**
     * Returns the count of bytes read from offset, not the new absolute position.
     */
    public int Load(byte[] Stream, int offset)
		throws IOException, XDRException
	{
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsSetNickname.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            // getInt throws BufferUnderflowException if fewer than four bytes remain after offset.
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetNickname.Load() - Invalid message identifier");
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
