package cern.accsoft.gui.beans;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Swing threading helpers.
 */
public final class SwingUtil {

    /**
     * Only static helpers, so no instances.
     */
    private SwingUtil() {
    }

    /**
     * Runs the given runnable on the event dispatch thread and waits for it to finish. Called on the event dispatch
     * thread, it runs the runnable at once (where {@link SwingUtilities#invokeAndWait(Runnable)} would fail).
     */
    public static void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            // An exception from the runnable arrives wrapped in InvocationTargetException here,
            // but unwrapped on the event dispatch thread.
            SwingUtilities.invokeAndWait(runnable);
        }
    }
}
