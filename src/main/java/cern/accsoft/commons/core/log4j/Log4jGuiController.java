package cern.accsoft.commons.core.log4j;

import java.awt.Container;

/**
 * Log4j controller that exposes a GUI for manipulating the logging subsystem of a running application.
 */
public interface Log4jGuiController {

    /**
     * @return the {@link Container} of the GUI of this controller
     */
    Container getGuiContainer();

    /**
     * Reloads the GUI's view of every logger and appender from the live logging state.
     */
    void refreshAll();
}
