/*
 * Exception that carries a count of lost updates next to its message; the no-argument form uses a
 * null message and zero.
 */
package cern.cmw;

public class LostUpdates extends CmwException
{

    public LostUpdates()
    {
        this(null, 0);
    }

    public LostUpdates(String message, int lostUpdates)
    {
        super(message);
        this.lostUpdates = lostUpdates;
    }

    public int getLostUpdates()
    {
        return lostUpdates;
    }

    private final int lostUpdates;

    private static final long serialVersionUID = 1L;
}
