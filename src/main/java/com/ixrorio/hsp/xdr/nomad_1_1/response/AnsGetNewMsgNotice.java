package com.ixrorio.hsp.xdr.nomad_1_1.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

/**
 * <p>Title: Message Serialization Package</p>
 * <p>Description: XDR(eXternal Data Representation) Message의 serialization을 지원하는 library</p>
 */
public class AnsGetNewMsgNotice implements IMessage
{
    /**
     * Message identifier
     */
    public static final int nMsgID = 0X00B214CA;

    /**
     * Member data : AnsHeader
     */
    public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
    /**
     * Member data : Integer
     */
    public int msgCount;
    /**
     * Member data : Integer
     */
    public int noticeCount;

    /**
     * Member data : Stream에 message identifier 정보를 포함하는 지 여부를 결정하는 flag.
     */
    private boolean bSubMessageFlag = false;

    /**
     * The default constructor method.
     */
    public AnsGetNewMsgNotice()
    {
    }

    /**
     * returns message identifier of this class
     */
    public int GetID()
    {
    	return AnsGetNewMsgNotice.nMsgID;
    }

    /**
     * returns message name of this class
     */
    public String GetName()
    {
    	return "AnsGetNewMsgNotice";
    }

    /**
     * returns the length of serialized stream.
     */
    public int GetLength() throws XDRException
    {
    	// Must equal the bytes Save writes, because Save() allocates exactly this many. Only the
    	// header can vary in size.
    	int nLength = 0;

    	if( !bSubMessageFlag )
    	{
    		nLength += Serializer.GetIntLength(AnsGetNewMsgNotice.nMsgID);
    	}

    	nLength += Serializer.GetMessageLength( header );

    	// Both counts are plain ints with no range check, so negative values are written and read
    	// back unchanged.
    	nLength += Serializer.GetIntLength( msgCount );

    	nLength += Serializer.GetIntLength( noticeCount );


    	return nLength;
    }

    /**
     * saves the message to the output stream passed
     */
    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException
    {
    	java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

    	if( !bSubMessageFlag )
    	{
    		SaveStream.writeInt(AnsGetNewMsgNotice.nMsgID);
    	}

    	Serializer.SaveMessage(SaveStream, header );

    	// Wire layout: optional identifier, header, msgCount, noticeCount. Both Load methods read
    	// in this order.
    	Serializer.SaveInt(SaveStream, msgCount);

    	Serializer.SaveInt(SaveStream, noticeCount);

    }

    /**
     * returns serialized byte array
     */
    public byte [] Save() throws java.io.IOException, XDRException
    {
    	// The array is fixed at GetLength(). Writing more than that throws
    	// BufferOverflowException.
    	byte [] Stream = new byte[GetLength()];
    	java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

    	if( !bSubMessageFlag )
    	{
    		SaveStream.putInt(AnsGetNewMsgNotice.nMsgID);
    	}

    	Serializer.SaveMessage( SaveStream, header );

    	Serializer.SaveInt(SaveStream, msgCount);

    	Serializer.SaveInt(SaveStream, noticeCount);

    	return Stream;
    }
    /**
     * loads the message from the input stream passed
     */
    public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException
    {
    	java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);

    	if( !bSubMessageFlag )
    	{
    		// Read only when the sender wrote it, so both sides need the same flag.
    		int nTempMsgID = LoadStream.readInt();

    		if( AnsGetNewMsgNotice.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("CLoginReq.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	// Fields are overwritten one at a time. If reading noticeCount fails, msgCount already
    	// holds the new value and noticeCount keeps the old one.
    	msgCount = Serializer.LoadInt(LoadStream);

    	noticeCount = Serializer.LoadInt(LoadStream);

    }

    /**
     * loads the message from the byte array passed, starting at offset,
     * and returns the number of bytes read
     */
    public int Load(byte [] Stream, int offset) throws java.io.IOException, XDRException
    {
    	// Offset must lie within the array, so an empty array always throws.
    	if( offset >= Stream.length || offset < 0 )
    	{
    	    throw new XDRException("AnsGetNewMsgNotice.Load() - Invalid value of offset");
    	}


    	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);

    	LoadStream.position(offset);

    	if( !bSubMessageFlag )
    	{
    		int nTempMsgID = LoadStream.getInt();

    		if( AnsGetNewMsgNotice.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("AnsGetNewMsgNotice.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	msgCount = Serializer.LoadInt(LoadStream);

    	noticeCount = Serializer.LoadInt(LoadStream);


    	// Bytes consumed from offset, not the absolute position.
    	return LoadStream.position() - offset;
    }

    /**
     * 메시지 식별자를 Stream에 저장하지 않을 것인지를 결정한다. 기본값은 false이고,
     * 이런 경우 메시지 식별자를 Stream에 저장한다.
     *
     * @param bSubMessageFlag : boolean. true이면 메시지 식별자를 저장하지 않음
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    /**
     * 메시지 식별자를 Stream에 저장하지 않는지 여부를 돌려준다. 기본값은 false이고,
     * 이런 경우 메시지 식별자를 Stream에 저장한다.
     *
     * @return true이면 메시지 식별자를 저장하지 않음
     */
    public boolean GetSubMessageFlag()
    {
        return this.bSubMessageFlag;
    }
}
