/*
 * CmwException subtype with only a no-argument constructor and no message.
 */
package cern.cmw;

public class TimeOut extends CmwException
{

    public TimeOut()
    {
    }

    private static final long serialVersionUID = 1L;
}
