/*
 * Serializes and parses a request made of a header, a game number and a client platform number.
 * GetLength adds up the sizes that Save writes, and the byte-array Save allocates exactly that
 * many bytes. Both Load forms read back in the same order: optional message ID, header, gameNo,
 * clientPlatformNo. The sub-message flag is false after construction and decides whether the ID
 * prefix is written and expected, so sender and receiver must use the same setting.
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
* 게임 정보 상세
* 게임 정보 상세 조회 
* 1. ReqHeader
* 2. int(4Byte) gameNo : 게임 넘버
* 3. int(4Byte) clientPlatformNo : 클라이언트 플랫폼 번호
*/
public class ReqGetGameDetail implements IMessage
{
	/**
	 * GetID, both Save forms and both Load forms repeat this value as a literal, and every copy
	 * must stay equal or loading rejects messages this class saved.
	 */
	public static final int nMsgID = 66252314;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public int clientPlatformNo;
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
	public ReqGetGameDetail() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 66252314;
	}

	public String GetName() 
	{
		return "ReqGetGameDetail";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID slot is counted only for a standalone message, matching the conditional writes in
		// both Save methods.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(clientPlatformNo);
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(66252314);
	
		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveInt( SaveStream, gameNo);
		Serializer.SaveInt( SaveStream, clientPlatformNo);
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from GetLength, so a field added to Save but not counted there makes
		// the ByteBuffer overflow.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ByteBuffer is big-endian by default, as DataOutputStream is, so both Save forms put the
		// ID in the same byte order.
		if (!bSubMessageFlag)
			SaveStream.putInt(66252314);

		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveInt( SaveStream, gameNo);
		Serializer.SaveInt( SaveStream, clientPlatformNo);
		//}}XDRE_SAVE_END

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// A wrong ID aborts before the header or any field is touched.
			if (66252314 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		clientPlatformNo = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed from offset, so a caller can step to whatever follows. Using the
	 * int sizes the class doc gives, a standalone message returns 4 for the ID plus the header
	 * length plus 8 for the two ints.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		// Only a negative offset or one at or past the end is rejected here; running short of
		// bytes later is left to the buffer reads.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetGameDetail.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (66252314 != nTempMsgID) 
				throw new XDRException("ReqGetGameDetail.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		clientPlatformNo = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END

		return LoadStream.position()-offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// Takes effect on the next GetLength, Save or Load call and does not change bytes already
		// produced.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	//{{XDRE_USER_CODE_BEGIN
	//}}XDRE_USER_CODE_END
}
