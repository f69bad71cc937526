package com.ixrorio.hsp.xdr.nomad_1_1.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

/**
 * <p>Title: Message Serialization Package</p>
 * <p>Description: XDR(eXternal Data Representation) Message의 serialization을 지원하는 library</p>
 */
public class AnsGetMsgList implements IMessage
{
    /**
     * Message identifier
     */
    public static final int nMsgID = 0X0894FCAA;

    /**
     * Member data : AnsHeader
     */
    public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
    /**
     * Member data : MsgInfo
     */
    public java.util.Vector<MsgInfo> infoList = new java.util.Vector<MsgInfo>();

    /**
     * Member data : Stream에 message identifier 정보를 포함하는 지 여부를 결정하는 flag.
     */
    private boolean bSubMessageFlag = false;

    /**
     * The default constructor method.
     */
    public AnsGetMsgList()
    {
    }

    /**
     * returns message identifier of this class
     */
    public int GetID()
    {
    	return AnsGetMsgList.nMsgID;
    }

    /**
     * returns message name of this class
     */
    public String GetName()
    {
    	return "AnsGetMsgList";
    }

    /**
     * returns the length of serialized stream.
     */
    public int GetLength() throws XDRException
    {
    	// Must equal the bytes Save writes, because Save() allocates exactly this many.
    	int nLength = 0;

    	if( !bSubMessageFlag )
    	{
    		nLength += Serializer.GetIntLength(AnsGetMsgList.nMsgID);
    	}

    	nLength += Serializer.GetMessageLength( header );

    	// Four bytes for the element count written before the entries.
    	nLength += 4;

    	for(int i=0 ; i < infoList.size(); i++)
    	{
    		Object obj = infoList.elementAt(i);
    		// A null entry fails this test as well, so it makes the length and every save throw.
    		if( obj instanceof IMessage )
            {
                // Each entry adds its own length, so entries of different sizes are counted
                // correctly.
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetMsgList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }

    	}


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
    		SaveStream.writeInt(AnsGetMsgList.nMsgID);
    	}

    	Serializer.SaveMessage(SaveStream, header );

    	// Wire layout: optional identifier, header, entry count, then each entry in list order.
    	// Both Load methods read in this order.
    	Serializer.SaveInt(SaveStream, infoList.size());

    	for(int i=0 ; i < infoList.size(); i++)
    	{
    		Object obj = infoList.elementAt(i);
    		if( obj instanceof IMessage )
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj );
            }
            else
            {
                throw new XDRException("AnsGetMsgList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }

    	}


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
    		SaveStream.putInt(AnsGetMsgList.nMsgID);
    	}

    	Serializer.SaveMessage( SaveStream, header );

    	Serializer.SaveInt(SaveStream, infoList.size());

    	for(int i=0 ; i < infoList.size(); i++)
    	{
    		Object obj = infoList.elementAt(i);
    		if( obj instanceof IMessage )
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetMsgList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }

    	}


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

    		if( AnsGetMsgList.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("CLoginReq.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	// Cleared first so a reused object holds only loaded entries. A failure partway leaves the
    	// entries read so far.
    	infoList.clear();
    	int infoList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < infoList_ItemCount; ++i )
    	{
    		// A new MsgInfo for each entry, so entries never share state.
    		MsgInfo Item = new MsgInfo();
    		Serializer.LoadMessage(LoadStream, Item );
    	    infoList.addElement(Item);
    	}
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
    	    throw new XDRException("AnsGetMsgList.Load() - Invalid value of offset");
    	}


    	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);

    	LoadStream.position(offset);

    	if( !bSubMessageFlag )
    	{
    		int nTempMsgID = LoadStream.getInt();

    		if( AnsGetMsgList.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("AnsGetMsgList.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	infoList.clear();
    	int infoList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < infoList_ItemCount; ++i )
    	{
    		MsgInfo Item = new MsgInfo();
    		Serializer.LoadMessage(LoadStream, Item );
    	    infoList.addElement(Item);
    	}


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
