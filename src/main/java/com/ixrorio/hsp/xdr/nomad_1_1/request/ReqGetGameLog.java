/*
 * Serializes and parses a request holding a header, a member number and a list of game numbers. On
 * the wire the list is an int count followed by one int per entry. GetLength, both Save forms and
 * both Load forms walk the same order: optional message ID, header, memberNo, count, entries. The
 * sub-message flag controls the ID prefix in every method, so sender and receiver must agree on
 * it. Load refills gameNoList in place, so the same Vector instance is kept across loads.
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
import java.util.Vector;

//{{XDRE_USERTYPEDECL_BEGIN
//}}XDRE_USERTYPEDECL_END

/**
*
* 게임 내부 기록
* 1. ReqHeader
* 2. long(8Byte) memberNo : 회원 번호 
* 3. Vector Vector elementType:int(4byte) : 게임 번호 리스트 
*/
public class ReqGetGameLog implements IMessage
{
	public static final int nMsgID = 50261242;
	//}}XDRE_MESSAGEID_END

	//{{XDRE_MEMBER_BEGIN
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	/**
	 * Only Integer entries can be written; any other object, or a null entry, fails the instanceof
	 * test and makes GetLength and Save throw XDRException.
	 */
	public Vector<Integer> gameNoList = new Vector<Integer>();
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
	public ReqGetGameLog() 
	{
		bSubMessageFlag = false;
		//{{XDRE_CONSTRUCTOR_BEGIN
		//}}XDRE_CONSTRUCTOR_END
	}

	public int GetID()
	{
		return 50261242;
	}

	public String GetName() 
	{
		return "ReqGetGameLog";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID slot is counted only when the message stands alone, matching the conditional
		// writes in Save.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		//{{XDRE_SAVE_LENGTH_BEGIN
		int i;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		// This is fixed room for the element count that Save writes ahead of the entries.
		nLength += 4;
		for (i=0;i<gameNoList.size();i++)
		{
			Object obj = gameNoList.elementAt(i);
			if (! (obj instanceof Integer))
				throw new XDRException("ReqGetGameLog.GetLength() - Invalid element type. Element type must be Integer.");
			// Example, using the sizes the class doc gives: a standalone message with three games
			// needs 4 for the ID, the header length, 8 for memberNo, 4 for the count and 3 × 4 for
			// the entries.
			nLength += Serializer.GetIntLength(((Integer)obj).intValue());
		}
		//}}XDRE_SAVE_LENGTH_END


		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(50261242);
	
		//{{XDRE_SAVE_BEGIN
		int i;
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, memberNo);
		// The count goes out before the entries so the reader knows how many ints follow; an empty
		// list writes only a zero count.
		Serializer.SaveInt( SaveStream, gameNoList.size());

		for (i=0;i<gameNoList.size();i++)
		{
			Object obj = gameNoList.elementAt(i);
			// If a bad element is found here, the earlier bytes have already gone to the stream,
			// which is left holding a partial message.
			if (! (obj instanceof Integer))
				throw new XDRException("ReqGetGameLog.GetLength() - Invalid element type. Element type must be Integer.");
			Serializer.SaveInt( SaveStream, ((Integer)obj).intValue());
		}
		//}}XDRE_SAVE_END


	}

	public byte[] Save() throws IOException, XDRException
	{
		// Because GetLength also walks the list, it throws on a bad element before this array is
		// allocated.
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(50261242);

		//{{XDRE_SAVE_BEGIN
		int i;
		Serializer.SaveMessage( SaveStream, header);
		Serializer.SaveLong( SaveStream, memberNo);
		Serializer.SaveInt( SaveStream, gameNoList.size());

		for (i=0;i<gameNoList.size();i++)
		{
			Object obj = gameNoList.elementAt(i);
			if (! (obj instanceof Integer))
				throw new XDRException("ReqGetGameLog.GetLength() - Invalid element type. Element type must be Integer.");
			Serializer.SaveInt( SaveStream, ((Integer)obj).intValue());
		}
		//}}XDRE_SAVE_END

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			if (50261242 != nTempMsgID) 
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}		
	
		//{{XDRE_LOAD_BEGIN
		int i;
		Serializer.LoadMessage( LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		// Clearing first keeps entries from an earlier load from mixing with this one.
		gameNoList.clear();
		// A zero or negative count skips the loop and leaves the list empty.
		int gameNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (i=0;i<gameNoList_ItemCount;i++)
		{
			Integer Item = new Integer(Serializer.LoadInt(LoadStream));
			gameNoList.addElement(Item);
		}
		//}}XDRE_LOAD_END


	}

	/**
	 * Returns the bytes consumed from offset, which grows by one int per list entry on top of the
	 * fixed fields.
	 */
	public int Load(byte[] Stream,int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("ReqGetGameLog.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (50261242 != nTempMsgID) 
				throw new XDRException("ReqGetGameLog.Load() - Invalid message identifier");
		}

		//{{XDRE_LOAD_BEGIN
		int i;
		Serializer.LoadMessage( LoadStream, header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNoList.clear();
		// This count bounds the loop, and each pass reads one int and appends it in wire order.
		int gameNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (i=0;i<gameNoList_ItemCount;i++)
		{
			Integer Item = new Integer(Serializer.LoadInt(LoadStream));
			gameNoList.addElement(Item);
		}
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
