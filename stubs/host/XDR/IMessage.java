/*
 * Stand-in for the XDR message runtime the generated messages are written against (not rebuilt
 * here): the interface every XDR message implements.
 */
package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMessage
{
	int GetID();

	String GetName();

	int GetLength() throws XDRException;

	void Save(OutputStream Stream) throws IOException, XDRException;

	byte[] Save() throws IOException, XDRException;

	void Load(InputStream Stream) throws IOException, XDRException;

	int Load(byte[] Stream, int offset) throws IOException, XDRException;

	void SetSubMessageFlag(boolean bFlag);

	boolean GetSubMessageFlag();
}
