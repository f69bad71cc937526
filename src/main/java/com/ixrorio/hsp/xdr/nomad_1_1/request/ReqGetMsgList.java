/*
 * Serializes and parses a request made of a header, a long beginMessageNo and an int count.
 * GetLength adds up the sizes Save writes, and the byte-array Save allocates exactly that many
 * bytes. Both Load forms read the fields in the same order they were written. The sub-message flag
 * controls whether a message ID precedes the data, and the writing and reading sides must agree on
 * it.
 */
package com.ixrorio.hsp.xdr.nomad_1_1.request;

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

//{{XDRE_USERTYPEDECL_BEGIN
//}}XDRE_USERTYPEDECL_END

/**
*
* 모든 메세지 리스트 조회 
* 1. ReqHeader
* 2. long(8Byte) beginMessageNo
* 3. int(4Byte) count
*/
public class ReqGetMsgList implements IMessage
{
	/**
	 * The literal in GetID, Save and Load repeats this value; keep every copy equal.
	 */
	public static final int nMsgID = 168249002;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	public long beginMessageNo;
	public int count;
	//}}XDRE_MEMBER_END
	private boolean bSubMessageFlag;
	//{{XDRE_USERTYPEDECL_MEMBER_BEGIN
	//}}XDRE_USERTYPEDECL_MEMBER_END
	/**
	* 
	* 생성자 
	* 
	* 생성한후 SetSubMessageFlag를 사용하여 독립적으로 쓰일것인지를 결정 
	* 
	*/
	public ReqGetMsgList() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 168249002;
	}

	public String GetName() 
	{
		return "ReqGetMsgList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID slot is counted only for a standalone message, matching the conditional writes.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		nLength += Serializer.GetMessageLength(header);
		// The long is counted before the int here, and Save and Load use the same order.
		nLength += Serializer.GetLongLength(beginMessageNo);
		nLength += Serializer.GetIntLength(count);
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(168249002);
	
		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, beginMessageNo);
		Serializer.SaveInt( SaveStream, count);
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized from GetLength, so any field written below must also be counted
		// there.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(168249002);

		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, beginMessageNo);
		Serializer.SaveInt( SaveStream, count);
		//}}XDRE_SAVE_END

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// A mismatched ID throws before any field is overwritten.
			if (168249002 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		beginMessageNo = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed from offset; using the sizes the class doc gives, a standalone
	 * message returns 4 plus the header length plus 8 plus 4.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the array end are rejected before the buffer is
		// positioned.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetMsgList.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (168249002 != nTempMsgID) 
				throw new XDRException("ReqGetMsgList.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		beginMessageNo = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END

		return LoadStream.position()-offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// The setting only affects later GetLength, Save and Load calls.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	//{{XDRE_USER_CODE_BEGIN
	//}}XDRE_USER_CODE_END
}
