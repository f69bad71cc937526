/*
 * Stand-in for the XDR message runtime: helpers on saved messages.
 */
package XDR;

public class Utility
{
	/** The message ID a top-level message starts with: a big-endian int32 at off. */
	public static int GetMessageID(byte[] buf, int off)
	{
		return ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16) | ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
	}
}
