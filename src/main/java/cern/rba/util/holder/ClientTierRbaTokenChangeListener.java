package cern.rba.util.holder;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;

/**
 * The interface needs to be implemented by the classes that are interested in getting notified when the RBA Token has
 * been changed
 */
public interface ClientTierRbaTokenChangeListener {

    /**
     * This method is called when the RBA Token of the subject that is held has been changed.
     *
     * @param rbaToken the new RBA Token, may be {@code null}
     * @throws TokenFormatException  if the token has an invalid format
     * @throws TokenExpiredException if the token has expired
     */
    void rbaTokenChanged(RBAToken rbaToken) throws TokenFormatException, TokenExpiredException;

}
