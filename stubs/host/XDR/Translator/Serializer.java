/*
 * Stand-in for the XDR message runtime: saves and loads the field types of XDR messages.
 * Big-endian; a string is an int32 byte length then its bytes; boolean and byte take one byte,
 * int four, long and double eight; a nested message is saved without its message ID.
 */
package XDR.Translator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import XDR.IMessage;
import XDR.XDRException;

public class Serializer
{
	private static Charset charset(String charsetName)
	{
		return (charsetName == null || charsetName.length() == 0) ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
	}

	private static byte[] bytes(String value, String charsetName)
	{
		return value == null ? new byte[0] : value.getBytes(charset(charsetName));
	}

	public static int GetIntLength(int value)
	{
		return 4;
	}

	public static int GetLongLength(long value)
	{
		return 8;
	}

	public static int GetBooleanLength(boolean value)
	{
		return 1;
	}

	public static int GetByteLength(byte value)
	{
		return 1;
	}

	public static int GetDoubleLength(double value)
	{
		return 8;
	}

	public static int GetStringLength(String value, String charsetName)
	{
		return 4 + bytes(value, charsetName).length;
	}

	public static int GetMessageLength(IMessage msg) throws XDRException
	{
		msg.SetSubMessageFlag(true);
		return msg.GetLength();
	}

	public static void SaveInt(DataOutputStream s, int value) throws IOException
	{
		s.writeInt(value);
	}

	public static void SaveLong(DataOutputStream s, long value) throws IOException
	{
		s.writeLong(value);
	}

	public static void SaveBoolean(DataOutputStream s, boolean value) throws IOException
	{
		s.writeByte(value ? 1 : 0);
	}

	public static void SaveByte(DataOutputStream s, byte value) throws IOException
	{
		s.writeByte(value);
	}

	public static void SaveDouble(DataOutputStream s, double value) throws IOException
	{
		s.writeDouble(value);
	}

	public static void SaveString(DataOutputStream s, String value, String charsetName) throws IOException
	{
		byte[] b = bytes(value, charsetName);
		s.writeInt(b.length);
		s.write(b);
	}

	public static void SaveMessage(DataOutputStream s, IMessage msg) throws IOException, XDRException
	{
		msg.SetSubMessageFlag(true);
		msg.Save(s);
	}

	public static void SaveInt(ByteBuffer s, int value)
	{
		s.putInt(value);
	}

	public static void SaveLong(ByteBuffer s, long value)
	{
		s.putLong(value);
	}

	public static void SaveBoolean(ByteBuffer s, boolean value)
	{
		s.put((byte) (value ? 1 : 0));
	}

	public static void SaveByte(ByteBuffer s, byte value)
	{
		s.put(value);
	}

	public static void SaveDouble(ByteBuffer s, double value)
	{
		s.putDouble(value);
	}

	public static void SaveString(ByteBuffer s, String value, String charsetName)
	{
		byte[] b = bytes(value, charsetName);
		s.putInt(b.length);
		s.put(b);
	}

	public static void SaveMessage(ByteBuffer s, IMessage msg) throws IOException, XDRException
	{
		msg.SetSubMessageFlag(true);
		s.put(msg.Save());
	}

	public static int LoadInt(DataInputStream s) throws IOException
	{
		return s.readInt();
	}

	public static long LoadLong(DataInputStream s) throws IOException
	{
		return s.readLong();
	}

	public static boolean LoadBoolean(DataInputStream s) throws IOException
	{
		return s.readByte() != 0;
	}

	public static byte LoadByte(DataInputStream s) throws IOException
	{
		return s.readByte();
	}

	public static double LoadDouble(DataInputStream s) throws IOException
	{
		return s.readDouble();
	}

	public static String LoadString(DataInputStream s, String charsetName) throws IOException, XDRException
	{
		int length = s.readInt();
		if (length < 0)
			throw new XDRException("Serializer.LoadString() - Invalid string length " + length);
		byte[] b = new byte[length];
		s.readFully(b);
		return new String(b, charset(charsetName));
	}

	public static void LoadMessage(DataInputStream s, IMessage msg) throws IOException, XDRException
	{
		msg.SetSubMessageFlag(true);
		msg.Load(s);
	}

	public static int LoadInt(ByteBuffer s)
	{
		return s.getInt();
	}

	public static long LoadLong(ByteBuffer s)
	{
		return s.getLong();
	}

	public static boolean LoadBoolean(ByteBuffer s)
	{
		return s.get() != 0;
	}

	public static byte LoadByte(ByteBuffer s)
	{
		return s.get();
	}

	public static double LoadDouble(ByteBuffer s)
	{
		return s.getDouble();
	}

	public static String LoadString(ByteBuffer s, String charsetName) throws XDRException
	{
		int length = s.getInt();
		if (length < 0 || length > s.remaining())
			throw new XDRException("Serializer.LoadString() - Invalid string length " + length);
		byte[] b = new byte[length];
		s.get(b);
		return new String(b, charset(charsetName));
	}

	public static void LoadMessage(ByteBuffer s, IMessage msg) throws IOException, XDRException
	{
		msg.SetSubMessageFlag(true);
		s.position(s.position() + msg.Load(s.array(), s.arrayOffset() + s.position()));
	}
}
