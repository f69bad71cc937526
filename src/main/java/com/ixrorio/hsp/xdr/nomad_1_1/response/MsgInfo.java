/*
 * Carries one message record (three long identifiers, an int content type and three strings) and
 * converts it to and from bytes in either a stream or a byte array. All five serialising methods
 * visit the fields in one order: long, long, long, int, string, string, string. A 4-byte message
 * ID comes first, but only while the sub-message flag is false. GetLength sizes the array Save's
 * buffer, so the two must count and write the same fields. The array Load returns the bytes it
 * consumed, so records can be read back to back.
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
import java.nio.ByteBuffer;

public class MsgInfo implements IMessage
{
	
	/**
	 * Equals the literal returned by GetID and written and compared by Save and Load; all copies
	 * must change together.
	 */
	public static final 	int		nMsgID = 53663802;

	public long  messageNo;
	public long  senderMemberNo;
	public long  receiverMemberNo;
	public int  messageContentType;
	public String  messageContent;
	public String  timestamp;
	public String  relatedName;

	/**
	 * Checked by every length, save and load method. A record saved with it set must be loaded
	 * with it set, or the reader takes the first payload bytes as an ID.
	 */
	private boolean bSubMessageFlag = false;
	
	public MsgInfo()
	{
	}
	
	
	@Override
	public int GetID()
	{
		return 53663802;
	}
	@Override
	public String GetName()
	{
		return "MsgInfo";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
		{
			nLength = nLength + Serializer.GetIntLength(53663802);
		}
		
		// Nothing on the wire labels the fields, so this order must match both Saves and both
		// Loads exactly.
		nLength = nLength + Serializer.GetLongLength(messageNo);
		nLength = nLength + Serializer.GetLongLength(senderMemberNo);
		nLength = nLength + Serializer.GetLongLength(receiverMemberNo);
		nLength = nLength + Serializer.GetIntLength(messageContentType);
		nLength = nLength + Serializer.GetStringLength(messageContent, "");
		nLength = nLength + Serializer.GetStringLength(timestamp, "");
		nLength = nLength + Serializer.GetStringLength(relatedName, "");
		
		return nLength;
	}
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(53663802);
		}
		
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveLong(SaveStream, senderMemberNo);
		Serializer.SaveLong(SaveStream, receiverMemberNo);
		Serializer.SaveInt(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");
		Serializer.SaveString(SaveStream, relatedName, "");
		
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Initialize
		byte[] Stream = new byte[GetLength()];
		// Big-endian like writeInt in the stream Save. If the fields written exceed GetLength's
		// count, ByteBuffer throws BufferOverflowException.
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(53663802);
		}
		
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveLong(SaveStream, senderMemberNo);
		Serializer.SaveLong(SaveStream, receiverMemberNo);
		Serializer.SaveInt(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");
		Serializer.SaveString(SaveStream, relatedName, "");
		
		return Stream;
	}
	
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			
			// A mismatched ID stops the load before any field is assigned, so the object keeps its
			// earlier values.
			if (53663802 != nTempMsgID)
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}
		
		messageNo = Serializer.LoadLong(LoadStream);
		senderMemberNo = Serializer.LoadLong(LoadStream);
		receiverMemberNo = Serializer.LoadLong(LoadStream);
		messageContentType = Serializer.LoadInt(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
		relatedName = Serializer.LoadString(LoadStream, "");
		
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Guards the start position only. With a 20-byte array, offset 20 is refused, while offset
		// 18 passes and then fails in getInt with BufferUnderflowException when the ID is
		// expected.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("MsgInfo.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			if (53663802 != nTempMsgID)
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}
		
		// Fields are assigned one by one, so if reading relatedName throws, the six fields before
		// it already hold the new values.
		messageNo = Serializer.LoadLong(LoadStream);
		senderMemberNo = Serializer.LoadLong(LoadStream);
		receiverMemberNo = Serializer.LoadLong(LoadStream);
		messageContentType = Serializer.LoadInt(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
		relatedName = Serializer.LoadString(LoadStream, "");
		
		// Returns the bytes consumed; starting at offset 32 and ending at position 100 gives 68,
		// letting the caller step to the next record.
		return (LoadStream.position() - offset);
	}
	
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

}
