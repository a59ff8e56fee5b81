/*
 * Extends the SwingX progress listener with a callback for a task's failure exception.
 */
package cern.accsoft.gui.frame.spi;

import org.jdesktop.swingx.event.ProgressEvent;
import org.jdesktop.swingx.event.ProgressListener;

public interface ProgressListenerExt extends ProgressListener {
    void exceptionOccured(ProgressEvent evt, Throwable t);
}
