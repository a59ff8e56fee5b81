/*
 * Exception type offering empty, message-only and message-plus-cause constructors, all forwarded
 * to CmwException.
 */
package cern.cmw;

public class NoConnection extends CmwException
{

    public NoConnection()
    {
    }

    public NoConnection(String message)
    {
        super(message);
    }

    public NoConnection(String message, Throwable source)
    {
        super(message, source);
    }

    private static final long serialVersionUID = 1L;
}
