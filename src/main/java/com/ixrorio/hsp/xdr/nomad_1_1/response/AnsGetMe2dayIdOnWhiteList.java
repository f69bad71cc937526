/*
 * Converts a response made of a header, a list of long member numbers and a list of strings to and
 * from bytes, through an OutputStream, a new byte array, an InputStream or a byte array read from
 * an offset. On the wire the message is an optional int message identifier, then the header, then
 * each list as an int count followed by its elements in order. Every Save and Load path walks the
 * fields in this same order. The byte-array Save sizes its buffer from GetLength, so GetLength
 * must follow the same layout. The private sub-message flag is read by every path: it leaves the
 * identifier out on write and skips its check on read, so writer and reader must set it the same
 * way.
 */
package com.ixrorio.hsp.xdr.nomad_1_1.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

/**
 * <p>Title: Message Serialization Package</p>
 * <p>Description: XDR(eXternal Data Representation) Message의 serialization을 지원하는 library</p>
 */
public class AnsGetMe2dayIdOnWhiteList implements IMessage
{
    /**
     * Message identifier
     */
    public static final int nMsgID = 0X07A533FA;

    /**
     * Member data : AnsHeader
     */
    public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
    /**
     * Member data : Long
     */
    public java.util.Vector<Long> memberNoList = new java.util.Vector<Long>();
    /**
     * Member data : String
     */
    public java.util.Vector<String> me2dayIdList = new java.util.Vector<String>();

    /**
     * Member data : Stream에 message identifier 정보를 포함하는 지 여부를 결정하는 flag.
     */
    private boolean bSubMessageFlag = false;

    /**
     * The default constructor method.
     */
    public AnsGetMe2dayIdOnWhiteList()
    {
    }

    /**
     * returns message identifier of this class
     */
    public int GetID()
    {
    	return AnsGetMe2dayIdOnWhiteList.nMsgID;
    }

    /**
     * returns message name of this class
     */
    public String GetName()
    {
    	return "AnsGetMe2dayIdOnWhiteList";
    }

    /**
     * returns the length of serialized stream.
     */
    public int GetLength() throws XDRException
    {
    	int nLength = 0;

    	// The identifier is counted only when it will be written, which keeps this total equal to
    	// what the Save methods emit under the same flag setting.
    	if( !bSubMessageFlag )
    	{
    		nLength += Serializer.GetIntLength(AnsGetMe2dayIdOnWhiteList.nMsgID);
    	}

    	nLength += Serializer.GetMessageLength( header );

    	// Fixed 4 bytes for the element count that Save writes with Serializer.SaveInt before the
    	// long values.
    	nLength += 4;

    	for(int i=0 ; i < memberNoList.size(); i++)
    	{
    		Object obj = memberNoList.elementAt(i);
    		// The Vector is read as Object, so a null element fails this test and the whole call
    		// ends in an XDRException instead of producing a partial length.
    		if( obj instanceof Long )
            {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be Long.");
            }

    	}
    	// Fixed 4 bytes for the count of the string list, written just before its elements.
    	nLength += 4;

    	for(int i=0 ; i < me2dayIdList.size(); i++)
    	{
    		Object obj = me2dayIdList.elementAt(i);
    		if( obj instanceof String )
            {
                // The second argument must match the one passed to SaveString and LoadString, or
                // the computed length may not fit the bytes written.
                nLength += Serializer.GetStringLength((String)obj, "");
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be String.");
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

    	// Flag and identifier are checked in the same order as in GetLength, so the byte layout
    	// matches the computed length.
    	if( !bSubMessageFlag )
    	{
    		SaveStream.writeInt(AnsGetMe2dayIdOnWhiteList.nMsgID);
    	}

    	Serializer.SaveMessage(SaveStream, header );

    	// The count goes ahead of the elements so Load knows how many longs to read, and an empty
    	// list still writes a count of 0.
    	Serializer.SaveInt(SaveStream, memberNoList.size());

    	for(int i=0 ; i < memberNoList.size(); i++)
    	{
    		Object obj = memberNoList.elementAt(i);
    		if( obj instanceof Long )
            {
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be Long.");
            }

    	}
    	Serializer.SaveInt(SaveStream, me2dayIdList.size());

    	for(int i=0 ; i < me2dayIdList.size(); i++)
    	{
    		Object obj = me2dayIdList.elementAt(i);
    		if( obj instanceof String )
            {
                Serializer.SaveString(SaveStream, (String)obj, "");
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be String.");
            }

    	}


    }

    /**
     * returns serialized byte array
     */
    public byte [] Save() throws java.io.IOException, XDRException
    {
    	// The buffer is exactly GetLength bytes, so every write below must match that computation
    	// byte for byte. If the lists change between GetLength and these writes, the sizes no
    	// longer agree.
    	byte [] Stream = new byte[GetLength()];
    	java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

    	if( !bSubMessageFlag )
    	{
    		// This putInt writes the identifier at the start of the array, ahead of the header,
    		// matching the stream form.
    		SaveStream.putInt(AnsGetMe2dayIdOnWhiteList.nMsgID);
    	}

    	Serializer.SaveMessage( SaveStream, header );

    	Serializer.SaveInt(SaveStream, memberNoList.size());

    	for(int i=0 ; i < memberNoList.size(); i++)
    	{
    		Object obj = memberNoList.elementAt(i);
    		if( obj instanceof Long )
            {
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be Long.");
            }

    	}
    	Serializer.SaveInt(SaveStream, me2dayIdList.size());

    	for(int i=0 ; i < me2dayIdList.size(); i++)
    	{
    		Object obj = me2dayIdList.elementAt(i);
    		if( obj instanceof String )
            {
                Serializer.SaveString(SaveStream, (String)obj, "");
            }
            else
            {
                throw new XDRException("AnsGetMe2dayIdOnWhiteList.GetLength() - Invalid element type. Element type must be String.");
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
    		// The identifier is consumed and checked before the header, so bytes from another
    		// message type are rejected before any field is changed.
    		int nTempMsgID = LoadStream.readInt();

    		if( AnsGetMe2dayIdOnWhiteList.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("CLoginReq.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	// Clearing first means a reused object holds only the loaded items and not leftovers from
    	// an earlier load. A count of zero or a negative count leaves the list empty.
    	memberNoList.clear();
    	int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < memberNoList_ItemCount; ++i )
    	{
    		Long Item = new Long(Serializer.LoadLong(LoadStream));
    	    memberNoList.addElement(Item);
    	}
    	me2dayIdList.clear();
    	int me2dayIdList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < me2dayIdList_ItemCount; ++i )
    	{
    		String Item = new String(Serializer.LoadString(LoadStream, ""));
    	    me2dayIdList.addElement(Item);
    	}
    }

    /**
     * loads the message from the byte array passed, starting at offset,
     * and returns the number of bytes read
     */
    public int Load(byte [] Stream, int offset) throws java.io.IOException, XDRException
    {
    	// An offset equal to the array length is rejected too, since no byte would remain to read.
    	// For a 20-byte array, offsets 0 through 19 pass.
    	if( offset >= Stream.length || offset < 0 )
    	{
    	    throw new XDRException("AnsGetMe2dayIdOnWhiteList.Load() - Invalid value of offset");
    	}


    	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);

    	// Reading starts at the offset while positions stay absolute in the wrapped array, so the
    	// return value below subtracts the offset again.
    	LoadStream.position(offset);

    	if( !bSubMessageFlag )
    	{
    		int nTempMsgID = LoadStream.getInt();

    		if( AnsGetMe2dayIdOnWhiteList.nMsgID != nTempMsgID )
    		{
    		    throw new XDRException("AnsGetMe2dayIdOnWhiteList.Load() - Invalid message identifier");
    		}
    	}

    	Serializer.LoadMessage(LoadStream, header );

    	memberNoList.clear();
    	int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < memberNoList_ItemCount; ++i )
    	{
    		Long Item = new Long(Serializer.LoadLong(LoadStream));
    	    memberNoList.addElement(Item);
    	}
    	me2dayIdList.clear();
    	int me2dayIdList_ItemCount = Serializer.LoadInt(LoadStream);
    	for( int i = 0; i < me2dayIdList_ItemCount; ++i )
    	{
    		String Item = new String(Serializer.LoadString(LoadStream, ""));
    	    me2dayIdList.addElement(Item);
    	}


    	// Bytes consumed by this message alone. For example, with offset 10 and a final position
    	// of 58 it returns 48, which a caller can add to the offset to read a following message.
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
        // Must be set before any Save, Load or GetLength call, because each of them reads it.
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
