package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * An interface which defines all the methods for controlling the TgmLine objects. TgmLine objects are obtained from
 * TgmGroupDescriptor objects via the TgmGroupDescriptor.getLines() method.
 *
 * @see TgmGroupDescriptor
 */
public interface TgmLine extends Serializable {

    /**
     * Returns true if the line is still valid.
     *
     * @return true if the line is still valid.
     */
    boolean isValid();

    /**
     * Returns the name of the TgmLine.
     *
     * @return name of the TgmLine
     * @throws TgmNoLongerValidException object no longer valid.
     */
    String getName() throws TgmNoLongerValidException;

    /**
     * Returns the comment of the TgmLine.
     *
     * @return comment of the TgmLine
     * @throws TgmNoLongerValidException object no longer valid.
     */
    String getComment() throws TgmNoLongerValidException;

    /**
     * Returns the number of the TgmLine.
     *
     * @return the number of the TgmLine
     * @throws TgmNoLongerValidException object no longer valid.
     */
    byte getLineNumber() throws TgmNoLongerValidException;

}
