/*
 * Serializes and parses a request made of a header and two ints named offset and count. GetLength
 * adds up what Save writes, the byte-array Save allocates exactly that size, and both Load forms
 * read back the header, then offset, then count. The sub-message flag decides whether a message ID
 * precedes the data when writing and reading.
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
* 화이트 리스트 조회 
* 1. ReqHeader
* 2. int(4Byte) offset
* 3. int(4Byte) count
*/
public class ReqGetMe2dayIdOnWhiteList implements IMessage
{
	public static final int nMsgID = 46910666;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	/**
	 * This field shares its name with the parameter of Load(byte[], int), where the bare name
	 * refers to the parameter.
	 */
	public int offset;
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
	public ReqGetMe2dayIdOnWhiteList() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 46910666;
	}

	public String GetName() 
	{
		return "ReqGetMe2dayIdOnWhiteList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID slot is counted only when the message stands alone, matching the conditional
		// writes in Save.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(offset);
		nLength += Serializer.GetIntLength(count);
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(46910666);
	
		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveInt( SaveStream, offset);
		Serializer.SaveInt( SaveStream, count);
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized by GetLength, so it must count exactly what the following writes
		// emit.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(46910666);

		//{{XDRE_SAVE_BEGIN
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveInt( SaveStream, offset);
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

			// A wrong ID throws before the header or the fields are changed.
			if (46910666 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		offset = Serializer.LoadInt(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed. The final subtraction uses the parameter, so the value just
	 * loaded into the field does not affect it. Example with the sizes the class doc gives: a
	 * standalone message read from position 0 returns 4 plus the header length plus 8.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		// The parameter is checked here, not the field; a negative value or one at or past the
		// array end throws.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetMe2dayIdOnWhiteList.Load() - Invalid value of offset");

		// The parameter positions the buffer, while the field of the same name later receives a
		// value read from it.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (46910666 != nTempMsgID) 
				throw new XDRException("ReqGetMe2dayIdOnWhiteList.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		Serializer.LoadMessage( LoadStream, header);
		// the parameter shadows the field of the same name
		this.offset = Serializer.LoadInt(LoadStream);
		count = Serializer.LoadInt(LoadStream);
		//}}XDRE_LOAD_END

		return LoadStream.position()-offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		// Save and Load consult this flag, so it must be set before either call and agree with the
		// other side.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	//{{XDRE_USER_CODE_BEGIN
	//}}XDRE_USER_CODE_END
}
