/*
 * Serialises a game summary to bytes and back, with an optional leading 4-byte message ID
 * controlled by the sub-message flag. GetLength predicts the size, and the byte-array Save fills a
 * buffer of exactly that size. The two Load methods read the same fields back in the same order.
 * The stream forms wrap the caller's stream in DataOutputStream or DataInputStream. The array
 * forms use a ByteBuffer positioned at the caller's offset.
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

/**
 * Summary of one game: number, name, installed-icon URL, achievement count, install info and store URL.
 */
public class GameBrief implements IMessage
{
	
	/**
	 * Must equal the value GetID returns and the literal that the Save and Load methods write and
	 * compare.
	 */
	public static final 	int		nMsgID = 248540442;

	public int  gameNo;
	public String  gameName;
	public String  installedIconUrl;
	public int  achieveCount;
	public String  installInfo;
	public String  appStoreUrl;

	/**
	 * Each method checks this on its own, so a message saved with it set must be loaded with it
	 * set. Otherwise the reader takes the payload's first four bytes as an ID and throws unless
	 * they happen to match.
	 */
	private boolean bSubMessageFlag = false;
	
	public GameBrief()
	{
	}
	
	
	@Override
	public int GetID()
	{
		return 248540442;
	}
	@Override
	public String GetName()
	{
		return "GameBrief";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
		{
			nLength = nLength + Serializer.GetIntLength(248540442);
		}
		
		// The wire order is int, string, string, int, string, string. Adding a field means editing this
		// method, both Saves and both Loads the same way.
		nLength = nLength + Serializer.GetIntLength(gameNo);
		nLength = nLength + Serializer.GetStringLength(gameName, "");
		nLength = nLength + Serializer.GetStringLength(installedIconUrl, "");
		nLength = nLength + Serializer.GetIntLength(achieveCount);
		nLength = nLength + Serializer.GetStringLength(installInfo, "");
		nLength = nLength + Serializer.GetStringLength(appStoreUrl, "");
		
		return nLength;
	}
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(248540442);
		}
		
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, installedIconUrl, "");
		Serializer.SaveInt(SaveStream, achieveCount);
		Serializer.SaveString(SaveStream, installInfo, "");
		Serializer.SaveString(SaveStream, appStoreUrl, "");
		
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Initialize
		byte[] Stream = new byte[GetLength()];
		// Big-endian like DataOutputStream, so both Save paths emit the same ID bytes. If the
		// Serializer writes more than GetLength counted, ByteBuffer throws
		// BufferOverflowException.
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(248540442);
		}
		
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, installedIconUrl, "");
		Serializer.SaveInt(SaveStream, achieveCount);
		Serializer.SaveString(SaveStream, installInfo, "");
		Serializer.SaveString(SaveStream, appStoreUrl, "");
		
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
			if (248540442 != nTempMsgID)
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}
		
		// Reading stops after appStoreUrl, so any bytes that follow stay in the stream for the
		// caller.
		gameNo = Serializer.LoadInt(LoadStream);
		gameName = Serializer.LoadString(LoadStream, "");
		installedIconUrl = Serializer.LoadString(LoadStream, "");
		achieveCount = Serializer.LoadInt(LoadStream);
		installInfo = Serializer.LoadString(LoadStream, "");
		appStoreUrl = Serializer.LoadString(LoadStream, "");
		
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// With a 10-byte array, offset 10 or -1 is refused here. Offset 9 passes, but when the ID
		// is expected, getInt then throws BufferUnderflowException.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("GameBrief.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			if (248540442 != nTempMsgID)
				throw new XDRException("GameBrief.Load() - Invalid message identifier");
		}
		
		// Fields are assigned as each is read, so if a later string read throws, gameNo and any
		// earlier strings already hold new values.
		gameNo = Serializer.LoadInt(LoadStream);
		gameName = Serializer.LoadString(LoadStream, "");
		installedIconUrl = Serializer.LoadString(LoadStream, "");
		achieveCount = Serializer.LoadInt(LoadStream);
		installInfo = Serializer.LoadString(LoadStream, "");
		appStoreUrl = Serializer.LoadString(LoadStream, "");
		
		// Bytes consumed from offset: starting at 12 and ending at 70 returns 58, which the caller
		// adds to reach the next item.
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
