/*
 * Encodes and decodes a response whose only payload is a nested AnsHeader, either through a stream
 * (DataOutputStream/DataInputStream) or through a byte array (ByteBuffer). Unless the sub-message
 * flag is set, a 4-byte message ID comes before the header. Load throws when the leading int
 * differs from that ID. The byte-array Save sizes its buffer with GetLength before writing, so the
 * length count and the write steps must stay in step.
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

public class AnsSetWhiteListWithPhoneNo implements IMessage
{
	
	/**
	 * Equals the literal that GetID returns and that the Save and Load methods write and compare,
	 * so changing it means changing every copy.
	 */
	public static final 	int		nMsgID = 178352842;

	public 	AnsHeader 	header 	= new 	AnsHeader();

	/**
	 * When true, the ID is neither counted, written nor read, so a message must be loaded with the
	 * same flag value it was saved with.
	 */
	private boolean bSubMessageFlag = false;
	
	public AnsSetWhiteListWithPhoneNo()
	{
	}
	
	
	@Override
	public int GetID()
	{
		return 178352842;
	}
	@Override
	public String GetName()
	{
		return "AnsSetWhiteListWithPhoneNo";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
		{
			nLength = nLength + Serializer.GetIntLength(178352842);
		}
		
		nLength = nLength + Serializer.GetMessageLength(header);
		
		return nLength;
	}
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(178352842);
		}
		
		Serializer.SaveMessage(SaveStream, header);
		
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Initialize
		byte[] Stream = new byte[GetLength()];
		// ByteBuffer.wrap starts at position 0 in big-endian order, so the ID bytes match what
		// writeInt emits in the stream Save.
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(178352842);
		}
		
		Serializer.SaveMessage(SaveStream, header);
		
		return Stream;
	}
	
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			
			if (178352842 != nTempMsgID)
				throw new XDRException("CLoginReq.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(LoadStream, header);
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsSetWhiteListWithPhoneNo.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			if (178352842 != nTempMsgID)
				throw new XDRException("AnsSetWhiteListWithPhoneNo.Load() - Invalid message identifier");
		}
		
		// Fills the header object already held in the field rather than replacing it. Starting at
		// offset 16 and ending at position 40, the method returns 24.
		Serializer.LoadMessage(LoadStream, header);
		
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
