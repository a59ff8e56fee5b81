package cern.accsoft.gui.frame;

import org.slf4j.Logger;

/**
 * This interface is implemented by elements that log messages. If the element is given a
 * {@link Logger}, it can directly log its messages by itself (e.g. using the slf4j Logger utility
 * methods).
 */
public interface LogSource {

    /**
     * @param logger the {@link Logger} to log messages to.
     */
    void setLogger(Logger logger);

    /**
     * @param statusLine an optional {@link StatusLine} where to display messages issued to this
     *            collaborator as single line.
     */
    void setStatusLine(StatusLine statusLine);

}
