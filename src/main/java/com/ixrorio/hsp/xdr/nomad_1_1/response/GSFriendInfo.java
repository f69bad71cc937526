/*
 * Carries one friend entry (a long member number, a nickname string, an online flag and an int
 * game number) and converts it to and from bytes. GetLength, both Save methods and both Load
 * methods walk the fields in one fixed order: long, string, boolean, int, after an optional 4-byte
 * message ID. The byte-array Save allocates exactly GetLength bytes, so a field added to Save but
 * not to GetLength overflows the buffer. Whether the ID is present depends on the sub-message
 * flag, which writer and reader must set alike.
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

public class GSFriendInfo implements IMessage
{
	
	public static final 	int		nMsgID = 244974058;

	public long  memberNo;
	public String  nickname;
	public boolean  online;
	public int  recentlyPlayedGameNo;

	/**
	 * Save and Load read this independently. If a writer with the flag set is read by a reader
	 * without it, the reader takes the payload's first four bytes as an ID and throws unless they
	 * happen to match.
	 */
	private boolean bSubMessageFlag = false;
	
	public GSFriendInfo()
	{
	}
	
	
	@Override
	public int GetID()
	{
		return 244974058;
	}
	@Override
	public String GetName()
	{
		return "GSFriendInfo";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
		{
			nLength = nLength + Serializer.GetIntLength(244974058);
		}
		
		nLength = nLength + Serializer.GetLongLength(memberNo);
		nLength = nLength + Serializer.GetStringLength(nickname, "");
		nLength = nLength + Serializer.GetBooleanLength(online);
		nLength = nLength + Serializer.GetIntLength(recentlyPlayedGameNo);
		
		return nLength;
	}
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(244974058);
		}
		
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
		
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Initialize
		byte[] Stream = new byte[GetLength()];
		// Big-endian like DataOutputStream. If the Serializer writes more than GetLength counted,
		// ByteBuffer throws BufferOverflowException.
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(244974058);
		}
		
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
		
		return Stream;
	}
	
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			
			if (244974058 != nTempMsgID)
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}
		
		// Fields are assigned as each is read, so if a later read throws, the earlier fields
		// already hold the new values.
		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		online = Serializer.LoadBoolean(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
		
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects an offset outside the array before reading. With a 10-byte array, offset 10 is
		// refused. Offset 9 passes, but when the ID is expected, getInt then throws
		// BufferUnderflowException for lack of four bytes.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("GSFriendInfo.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			if (244974058 != nTempMsgID)
				throw new XDRException("GSFriendInfo.Load() - Invalid message identifier");
		}
		
		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		online = Serializer.LoadBoolean(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
		
		// Returns the bytes consumed so a caller can move on to the next entry; starting at offset
		// 8 and ending at position 30 gives 22.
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
