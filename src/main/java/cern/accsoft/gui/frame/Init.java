package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.spi.ErrorHandler;
import cern.accsoft.gui.frame.spi.actions.ActionManagerExt;

import org.jdesktop.swingx.action.ActionManager;

/**
 * Initializes needed components.
 */
public class Init {

    /**
     * Guarded by the Init class lock and set only after both steps succeed, so a failing step is
     * retried on the next call.
     */
    private static boolean initialized = false;

    /**
     * Performs the initialization once.
     */
    public static void init() {
        synchronized (Init.class) {
            if (!initialized) {
                // set handler for all uncaught exceptions (also event dispatch thread)
                System.setProperty("sun.awt.exception.handler", ErrorHandler.class.getName());

                // initialize the ActionManager
                ActionManager.setInstance(new ActionManagerExt());

                initialized = true;
            }
        }
    }

}
