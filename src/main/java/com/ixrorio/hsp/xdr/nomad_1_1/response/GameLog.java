/*
 * Serialises a per-game record of a game number and two time strings, kept as text without
 * parsing, to bytes and back. After an optional 4-byte message ID governed by the sub-message
 * flag, every method handles the fields as int, string, string. GetLength must count exactly what
 * the array Save writes. The stream Load reads only as many bytes as the record needs, and the
 * array Load reports how many it consumed.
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

public class GameLog implements IMessage
{
	
	public static final 	int		nMsgID = 109107338;

	public int  gameNo;
	public String  firstLoginTime;
	public String  lastLoginTime;

	/**
	 * Writer and reader must agree on this: with it set, neither side writes nor expects the
	 * 4-byte ID, and a mismatch shifts every field that follows.
	 */
	private boolean bSubMessageFlag = false;
	
	public GameLog()
	{
	}
	
	
	@Override
	public int GetID()
	{
		return 109107338;
	}
	@Override
	public String GetName()
	{
		return "GameLog";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
		{
			nLength = nLength + Serializer.GetIntLength(109107338);
		}
		
		nLength = nLength + Serializer.GetIntLength(gameNo);
		nLength = nLength + Serializer.GetStringLength(firstLoginTime, "");
		nLength = nLength + Serializer.GetStringLength(lastLoginTime, "");
		
		return nLength;
	}
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(109107338);
		}
		
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, firstLoginTime, "");
		Serializer.SaveString(SaveStream, lastLoginTime, "");
		
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Initialize
		byte[] Stream = new byte[GetLength()];
		// The buffer holds exactly GetLength bytes; writing any field not counted there makes
		// ByteBuffer throw BufferOverflowException.
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(109107338);
		}
		
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, firstLoginTime, "");
		Serializer.SaveString(SaveStream, lastLoginTime, "");
		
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
			if (109107338 != nTempMsgID)
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}
		
		gameNo = Serializer.LoadInt(LoadStream);
		firstLoginTime = Serializer.LoadString(LoadStream, "");
		lastLoginTime = Serializer.LoadString(LoadStream, "");
		
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// An offset equal to the array length or below zero is refused. With a 6-byte array,
		// offset 5 passes this check, but getInt then throws BufferUnderflowException when the ID
		// is expected.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("GameLog.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			if (109107338 != nTempMsgID)
				throw new XDRException("GameLog.Load() - Invalid message identifier");
		}
		
		gameNo = Serializer.LoadInt(LoadStream);
		firstLoginTime = Serializer.LoadString(LoadStream, "");
		lastLoginTime = Serializer.LoadString(LoadStream, "");
		
		// Returns the bytes consumed; starting at offset 4 and ending at position 29 gives 25, the
		// start of whatever follows.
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
