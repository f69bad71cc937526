/*
 * Models a header-only reply and handles its wire form through the XDR Serializer, either via
 * streams or via byte arrays. Encoding puts the message id first unless the sub-message flag is
 * set, then the header. Decoding checks that id before reading the header, so a wrong message type
 * is rejected early. Size is computed by GetLength, which the array-based Save relies on to
 * allocate exactly the needed bytes.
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

public class AnsSetRankingScore implements IMessage
{
    /**
     * Only its equality with the id in the input is tested; no other id is accepted.
     */
    public final static int nMsgID = 141431994; // X'086E 14BA'

    public AnsHeader header =
        new AnsHeader();
    private boolean bSubMessageFlag = false;

    public AnsSetRankingScore(){
    }

    public int GetID ()
	{
        return nMsgID;
    }

    public String GetName()
	{
		return "AnsSetRankingScore";
    }

    /**
     * With the flag false the total is GetIntLength(nMsgID) plus GetMessageLength(header), the
     * same two pieces Save writes in that order.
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

    /**
     * Has no offset or return value; it consumes from wherever the stream currently is and leaves
     * it just past the header.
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
        // Checked before wrapping, so a negative offset fails with XDRException rather than the
        // IllegalArgumentException that position would raise.
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsSetRankingScore.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// read mssage id
        if (false == bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsSetRankingScore.Load() - Invalid message identifier");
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
