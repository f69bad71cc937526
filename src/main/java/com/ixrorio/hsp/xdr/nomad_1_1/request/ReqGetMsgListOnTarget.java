/*
 * Serializes and parses a request made of a header, two longs (targetMemberNo, beginMessageNo) and
 * an int count. GetLength adds up what Save writes, and the byte-array Save allocates exactly that
 * size. Both Load forms read in the written order: optional message ID, header, targetMemberNo,
 * beginMessageNo, count. Because both longs share a type, swapping their order in only one method
 * would go unnoticed by type checks yet mix up their values, so every method must list them
 * identically.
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
* 대상별 메세지 리스트 조회
* 1. ReqHeader
* 2. long(8Byte) targetMemberNo
* 3. long(8Byte) beginMessageNo
* 4. int(4Byte) count
*/
public class ReqGetMsgListOnTarget implements IMessage
{
	/**
	 * GetID, Save and Load repeat this value as a literal, and every copy must stay equal.
	 */
	public static final int nMsgID = 243869130;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	public long targetMemberNo;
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
	public ReqGetMsgListOnTarget() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 243869130;
	}

	public String GetName() 
	{
		return "ReqGetMsgListOnTarget";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID is counted only when the message stands alone, matching the conditional writes in
		// Save.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(targetMemberNo);
		nLength += Serializer.GetLongLength(beginMessageNo);
		nLength += Serializer.GetIntLength(count);
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(243869130);
	
		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, targetMemberNo);
		Serializer.SaveLong( SaveStream, beginMessageNo);
		Serializer.SaveInt( SaveStream, count);
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array size comes from GetLength, so the two methods must cover the same fields.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ByteBuffer is big-endian by default, as DataOutputStream is, so both Save forms lay out
		// the ID the same way.
		if (!bSubMessageFlag)
			SaveStream.putInt(243869130);

		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, targetMemberNo);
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

			// A wrong ID throws before any field is changed.
			if (243869130 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		// These reads follow the Save order exactly; targetMemberNo comes first.
		targetMemberNo = Serializer.LoadLong(LoadStream);
		beginMessageNo = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed from offset. With the sizes the class doc gives, a standalone
	 * message returns 4 for the ID plus the header length plus 8, 8 and 4, so header length plus
	 * 24.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		// A negative offset or one at or past the array end throws here.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetMsgListOnTarget.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (243869130 != nTempMsgID) 
				throw new XDRException("ReqGetMsgListOnTarget.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		targetMemberNo = Serializer.LoadLong(LoadStream);
		beginMessageNo = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END

		return LoadStream.position()-offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// Both Save and Load consult this flag, so set it before either call.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	//{{XDRE_USER_CODE_BEGIN
	//}}XDRE_USER_CODE_END
}
