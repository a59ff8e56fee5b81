/*
 * Copies the log messages buffered for the current thread to a logger, shows one of them on a
 * status line, then empties the buffer.
 */
package cern.lsa.app.util;

import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.StatusLine;
import cern.lsa.domain.commons.logging.LogMessage;
import cern.lsa.domain.commons.logging.ThreadLocalLogger;

import org.slf4j.Logger;

public class ThreadLocalLoggerUtils {

    public static void displayMiddleTierLogs() {
        displayMiddleTierLogs(MessageManager.getConsoleLogger(), MessageManager.getStatusLine());
    }

    /**
     * Each message is logged at the level its code maps to, and anything other than the debug,
     * warn and error codes is treated as info. The status line gets the last message of the most
     * severe level seen, with debug never shown. For example, info "a", warn "b", info "c" shows
     * warn "b".
     */
    public static void displayMiddleTierLogs(final Logger logger, final StatusLine statusLine) {
        LogMessage[] logs = ThreadLocalLogger.getLogMessages();
        String errMsg = null;
        String warnMsg = null;
        String infoMsg = null;

        for (int i = 0; i < logs.length; i++) {
            String msg = logs[i].getMessage();
            Throwable details = logs[i].getDetails();
            switch (logs[i].getLevel()) {
            case 2: { // debug
                logger.debug(msg, details);
                break;
            }
            case 4: { // warn
                warnMsg = msg;
                logger.warn(msg, details);
                break;
            }
            case 5: { // error
                errMsg = msg;
                logger.error(msg, details);
                break;
            }
            default: {
                infoMsg = msg;
                logger.info(msg, details);
                break;
            }
            }
        }

        if (errMsg != null) {
            statusLine.error(errMsg);
        } else if (warnMsg != null) {
            statusLine.warn(warnMsg);
        } else if (infoMsg != null) {
            statusLine.info(infoMsg);
        }
        // Clearing after display means each buffered message is reported once, and it also runs
        // when nothing was logged.
        ThreadLocalLogger.clear();
    }
}
