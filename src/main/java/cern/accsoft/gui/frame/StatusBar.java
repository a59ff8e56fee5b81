package cern.accsoft.gui.frame;

/**
 * A status bar that is placed on the most of application frames. A status bar object usually contains: <br>
 * <li>status line panel that shows some short info, warn and error messages <li>progress bar that shows information
 * about the progress of user-registered progressables <li>console panel that does show log-like error, info and
 * exception messages detailed exceptions, that happend in the application.
 * 
 */
public interface StatusBar extends FrameComponent {

    /**
     * The status line panel that shows short info, warning and error messages.
     */
    FrameStatusLine getFrameStatusLine();

    /**
     * The progress bar panel that tracks registered progressables.
     */
    TaskProgressBar getTaskProgressBar();

    /**
     * The console panel holding detailed log and exception output.
     */
    Console getConsole();

    /**
     * Setup the status bar's console button visibility
     * 
     * @param visible
     *            true to show the console button
     */
    void setConsoleButtonVisible(boolean visible);

    /**
     * Setup the status bar visibility
     * 
     * @param visible
     *            true to show the status bar
     */
    void setVisible(boolean visible);
}
