/*
 * Stand-in for the XDR message runtime: the error of a message that cannot be saved or loaded.
 * Not an IOException, so callers can tell the two apart.
 */
package XDR;

public class XDRException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XDRException(String message)
	{
		super(message);
	}
}
