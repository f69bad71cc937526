/*
 * Serializes and parses a request made of a header, a member number and a game number. GetLength
 * adds up the bytes that Save writes, the byte-array Save allocates exactly that many, and both
 * Load forms read the fields in the order Save wrote them. The sub-message flag, false after
 * construction, decides whether a message ID leads the data on both the write side and the read
 * side.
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
* 게임 유저 데이터 조회
* 
* 1. ReqHeader
* 2. long(8Byte) memberNo : 회원 번호 
* 3. int(4Byte) gameNo : 게임 번호 
*/
public class ReqGetGameUserData implements IMessage
{
	/**
	 * This value is also repeated as a literal in GetID, Save and Load, and every copy must match.
	 */
	public static final int nMsgID = 163369834;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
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
	public ReqGetGameUserData() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 163369834;
	}

	public String GetName() 
	{
		return "ReqGetGameUserData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID is counted only for a standalone message, matching the conditional writes in both
		// Save forms.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		nLength += Serializer.GetMessageLength(header);
		// The order of these additions does not change the total, but Save and Load must both put
		// memberNo before gameNo.
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(163369834);
	
		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, memberNo);
		Serializer.SaveInt( SaveStream, gameNo);
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array size comes from GetLength, so the two must list the same fields or the buffer
		// overflows.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(163369834);

		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, memberNo);
		Serializer.SaveInt( SaveStream, gameNo);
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
			if (163369834 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		// This is read before gameNo to match the write order in Save.
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed from offset; with the sizes the class doc gives, a standalone
	 * message returns 4 for the ID plus the header length plus 8 plus 4.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the array end are rejected here.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetGameUserData.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (163369834 != nTempMsgID) 
				throw new XDRException("ReqGetGameUserData.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END

		return LoadStream.position()-offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// The setting applies to later calls only and has to match the one the other side uses.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	//{{XDRE_USER_CODE_BEGIN
	//}}XDRE_USER_CODE_END
}
