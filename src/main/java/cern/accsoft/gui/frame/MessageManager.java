package cern.accsoft.gui.frame;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A general manager for delivering messages, like information, warnings and error messages to the user. This Manager
 * redirects provided messages to the appropriate status line, logger or other information facility, based on the
 * current application context. The main purpose of this MessageManager object is to spare the developer worrying about
 * specific status lines and/or specific console logger he/she needs to write to.
 * </p>
 * 
 */
public class MessageManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageManager.class);

    private StatusLine statusLine;
    private Logger consoleLog;

    /**
     * One cached manager per frame, built on first request and kept until removeManagerForFrame
     * drops it. A plain HashMap, so access is only coherent from a single thread.
     */
    private static Map<AppFrame, MessageManager> managersMap = new HashMap<AppFrame, MessageManager>();

    /**
     * Status line and logger are captured once at creation; later changes to the frame's status
     * line or logger are not picked up by a cached manager.
     */
    private MessageManager(final StatusLine statusLine, final Logger consoleLog) {
	this.statusLine = statusLine;
	this.consoleLog = consoleLog;
    }

    /**
     * Returns an instance of the MessageManger for the given frame. If the required manager has never been asked for
     * before, a new instance is created and returned.
     * 
     * @param frame
     *            the frame to return the manager for.
     * @return an instance of the MessageManager for the given frame.
     */
    private static MessageManager getManager(final AppFrame frame) {
	// containsKey followed by put is not atomic, so two threads asking for the same new frame
	// could each build a manager, and the last put wins.
	if (!managersMap.containsKey(frame)) {
	    // A null frame is dereferenced here, so callers must pass a frame resolved by
	    // FrameManager.
	    MessageManager manager = new MessageManager(frame.getStatusLine(), frame.getConsoleLogger());
	    managersMap.put(frame, manager);
	}
	return managersMap.get(frame);
    }

    /**
     * Get an instance of the ConsoleLogger of the frame which currently has focus (or its application context).
     * 
     * @return an instance of the ConsoleLogger for the current application context.
     */
    public static Logger getConsoleLogger() {
	// Falls back to whichever frame FrameManager reports as having the active status bar, so the
	// result can change as focus moves between frames.
	ExternalFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar();
	return getManager(frameWithStatus).consoleLog;
    }

    /**
     * Get an instance of the ConsoleLogger of the frame which currently has focus (or its application context). If the
     * specified argument is not null, then do search for a frame it belongs to and return the appropriate logger.
     * 
     * @param display
     *            if not null, then should represent a display for which a logger should be returned.
     * @return an instance of the ConsoleLogger for the current application context.
     */
    public static Logger getConsoleLogger(final AppFrame display) {
	// The argument is passed to FrameManager for resolution, so a null display falls back to the
	// frame with the active status bar.
	AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(display);
	return getManager(frameWithStatus).consoleLog;
    }

    /**
     * Get an instance of the ConsoleLogger of the frame which currently has focus (or its application context). If the
     * specified argument is not null, then do search for a frame it belongs to and return the appropriate logger.
     * 
     * @param display
     *            if not null, then should represent a display for which a logger should be returned.
     * @return an instance of the ConsoleLogger for the current application context.
     */
    public static Logger getConsoleLogger(final Container display) {
	// Resolves the frame that holds the container; the manager is then keyed by that frame, not by
	// the container.
	AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(display);
	return getManager(frameWithStatus).consoleLog;
    }

    /**
     * Return an instance of the StatusLog of the frame which currently has focus (or it's application context).
     * 
     * @return an instance of the StatusLog for the current application context.
     */
    public static StatusLine getStatusLine() {
	ExternalFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar();
	return getManager(frameWithStatus).statusLine;
    }

    /**
     * Return an instance of the StatusLog for the given frame.
     * 
     * @param display
     *            The frame to return the appropriate StatusLine for.
     * @return an instance of the StatusLog for the specified frame.
     */
    public static StatusLine getStatusLine(final AppFrame display) {
	AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(display);
	return getManager(frameWithStatus).statusLine;
    }

    /**
     * Return an instance of the StatusLog for the given container.
     * 
     * @param display
     *            The container to return the appropriate StatusLine for.
     * @return an instance of the StatusLog for the specified container.
     */
    public static StatusLine getStatusLine(final Container display) {
	AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(display);
	return getManager(frameWithStatus).statusLine;
    }

    /**
     * Clear status line of the specified display. Current display can be: <li>a component in some of the containers
     * <li>a frame <li>or NULL value.
     * 
     * In the first two cases, all it extracts a frame from a component and then gets the frame's status line and clears
     * it. In the third, it gets a status line of the topmost frame and clears it.
     * 
     */
    public static void clearStatusLine(final Object display) {
	// Container is tested before ExternalFrame, so an object that is both is routed through the
	// Container overload.
	if (display instanceof Container) {
	    // The cast to String picks info(Object) with a null message; what null shows is up to the
	    // StatusLine implementation.
	    getStatusLine((Container) display).info((String) null);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).info((String) null);
	}
	else {
	    // Any display that is neither a Container nor an ExternalFrame, including null, goes to
	    // the frame with the active status bar.
	    getStatusLine().info((String) null);
	}
    }

    /**
     * Sets a text to the status line of the specified frame. The specified display object can be: <li>a component in
     * some of the containers <li>a frame <li>or NULL value.
     * 
     * In the first two cases, it extracts a frame from a component and then gets the frame's status line and sets the
     * text on it. In the third, it gets a status line of the topmost frame and sets the text on it.
     * 
     * @param text
     *            message to be shown.
     */
    public static void setStatusLineText(final String text, final Object display) {
	if (display instanceof Container) {
	    getStatusLine((Container) display).info(text);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).info(text);
	}
	else {
	    getStatusLine().info(text);
	}
    }

    /**
     * Sets a warning text to the status line of the specified frame. The specified display object can be: <li>a
     * component in some of the containers <li>a frame <li>or NULL value.
     * 
     * In the first two cases, it extracts a frame from a component and then gets the frame's status line and shows the
     * warning on it. In the third, it gets a status line of the topmost frame and shows the warning on it.
     * 
     * @param text
     *            warning message to show.
     */
    public static void setStatusLineWarn(final String text, final Object display) {
	if (display instanceof Container) {
	    getStatusLine((Container) display).warn(text);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).warn(text);
	}
	else {
	    getStatusLine().warn(text);
	}
    }

    /**
     * Redirects given informative message to a StatusLine of the specified frame and to the console of the same frame.
     * 
     * @param message
     *            message to be visualized.
     * @param display
     *            an object to redirect the message to. Can either be a Container or a Frame or null.
     */
    public static void info(String message, final Object display) {
	// With debug logging on, the display's class name is prefixed, e.g. "[javax.swing.JPanel]
	// Saved". The prefix reaches both the status line and the console.
	if (display != null && LOGGER.isDebugEnabled()) {
	    message = "[" + display.getClass().getName() + "] " + message;
	}

	// The message goes to both the status line and the console logger of the same resolved frame,
	// in that order.
	if (display instanceof Container) {
	    getStatusLine((Container) display).info(message);
	    getConsoleLogger((Container) display).info(message);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).info(message);
	    getConsoleLogger((ExternalFrame) display).info(message);
	}
	else {
	    getStatusLine().info(message);
	    getConsoleLogger().info(message);
	}
    }

    /**
     * Redirects given warning message to a StatusLine of the specified frame and to the console of the same frame.
     * 
     * @param message
     *            message to be shown as a status message.
     * @param exception
     *            exception attached to the message.
     * @param display
     *            an object to redirect the message to. Can either be a Container or a Frame or null.
     */
    public static void warn(String message, final Exception exception, final Object display) {
	if (display != null && LOGGER.isDebugEnabled()) {
	    message = "[" + display.getClass().getName() + "] " + message;
	}

	// Only the status line receives the exception text inline; the console logger gets the
	// exception object and can print its stack trace.
	String exceptionMessage = getMessageFromThrowable(exception);
	// A null exception leaves the status text unchanged; otherwise ": " is added, e.g. "Load
	// failed: file not found".
	exceptionMessage = (exceptionMessage == null) ? "" : ": " + exceptionMessage;

	if (display instanceof Container) {
	    getStatusLine((Container) display).warn(message + exceptionMessage);
	    getConsoleLogger((Container) display).warn(message, exception);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).warn(message + exceptionMessage);
	    getConsoleLogger((ExternalFrame) display).warn(message, exception);
	}
	else {
	    getStatusLine().warn(message + exceptionMessage);
	    getConsoleLogger().warn(message, exception);
	}
    }

    /**
     * Redirects given debug message to the console of the specified frame.
     * 
     * @param message
     *            message to be logged.
     * @param exception
     *            exception attached to the message.
     * @param display
     *            an object to redirect the message to. Can either be a Container or a Frame or null.
     */
    public static void debug(String message, final Exception exception, final Object display) {
	// Only the console logger is written; nothing appears on the status line for debug messages.
	if (display != null && LOGGER.isDebugEnabled()) {
	    message = "[" + display.getClass().getName() + "] " + message;
	}

	if (display instanceof Container) {
	    getConsoleLogger((Container) display).debug(message, exception);
	}
	else if (display instanceof ExternalFrame) {
	    getConsoleLogger((ExternalFrame) display).debug(message, exception);
	}
	else {
	    getConsoleLogger().debug(message, exception);
	}
    }

    /**
     * Redirects given error message to a StatusLine of the specified frame and to the console of the same frame.
     * 
     * @param message
     *            message to be shown as a status message.
     * @param exception
     *            exception attached to the message.
     * @param display
     *            an object to redirect the message to. Can either be a Container or a Frame or null.
     */
    public static void error(String message, final Exception exception, final Object display) {
	if (display != null && LOGGER.isDebugEnabled()) {
	    message = "[" + display.getClass().getName() + "] " + message;
	}

	// Same inline exception text as warn, e.g. "Save failed: disk full" on the status line.
	String exceptionMessage = getMessageFromThrowable(exception);
	exceptionMessage = (exceptionMessage == null) ? "" : ": " + exceptionMessage;

	if (display instanceof Container) {
	    getStatusLine((Container) display).error(message + exceptionMessage);
	    getConsoleLogger((Container) display).error(message, exception);
	}
	else if (display instanceof ExternalFrame) {
	    getStatusLine((ExternalFrame) display).error(message + exceptionMessage);
	    getConsoleLogger((ExternalFrame) display).error(message, exception);
	}
	else {
	    getStatusLine().error(message + exceptionMessage);
	    getConsoleLogger().error(message, exception);
	}
    }

    /**
     * This is a helper function that tries to find a meaningful message representation of any exception object it has
     * been asked for.
     * 
     * @param ex
     *            Exception to get a message from.
     * @return message from the provided exception.
     */
    private static String getMessageFromThrowable(final Throwable ex) {
	// Returns null only for a null exception. Otherwise it tries a non-empty message first, then
	// the cause's toString, then the exception's own toString.
	if (ex != null) {
	    // An empty message counts as missing, so "" never reaches the status line as the exception
	    // text.
	    if (ex.getMessage() != null && !ex.getMessage().equals("")) {
		return ex.getMessage();
	    }
	    else if (ex.getCause() != null) {
		return ex.getCause().toString();
	    }
	    else {
		return ex.toString();
	    }
	}
	else {
	    return null;
	}
    }

    /**
     * Removes a manager for the given frame, if it exists.
     * 
     * @param f
     *            the frame to remove manager for.
     */
    static void removeManagerForFrame(final AppFrame f) {
	// Without this call, the map keeps a strong reference to every frame that was ever asked for.
	managersMap.remove(f);
    }
}
