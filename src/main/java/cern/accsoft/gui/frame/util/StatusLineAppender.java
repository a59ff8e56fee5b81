package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.StatusLine;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is an appender which outputs message in the status line.
 * <p>
 * The log levels from the different log4j logging event will be mapped to the appropriate log level
 * in the status line :
 * <ul>
 * <li>DEBUG to INFO</li>
 * <li>INFO to INFO</li>
 * <li>WARN to WARN</li>
 * <li>ERROR to ERROR</li>
 * <li>FATAL to ERROR</li>
 * </ul>
 * </p>
 * 
 * @see StatusLine
 * 
 */
public class StatusLineAppender extends AppenderSkeleton {

    /** The status line object. */
    private StatusLine statusLine = FrameManager.getInstance().getMainFrame().getStatusLine();

    /**
     * The default constructor.
     */
    public StatusLineAppender() {
        // The status line is looked up when the field is initialised, so the frame manager must
        // already have a main frame before this appender is constructed.
        super();
    }

    /** {@inheritDoc} */
    @Override
    protected void append(LoggingEvent evt) {
        // DEBUG and INFO both go to info, ERROR and FATAL both go to error; any other level, such
        // as TRACE, falls through to the default branch and is not shown in the status line.
        switch (evt.getLevel().toInt()) {
        case Level.DEBUG_INT:
        case Level.INFO_INT:
            statusLine.info(evt.getMessage());
            break;
        case Level.WARN_INT:
            statusLine.warn(evt.getMessage());
            break;
        case Level.ERROR_INT:
        case Level.FATAL_INT:
            statusLine.error(evt.getMessage());
            break;
        default:
            // ignore other logging events
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public boolean requiresLayout() {
        // No layout is required because the raw event message object is handed to the status line,
        // so any layout set on this appender is never applied.
        return false;
    }
}
