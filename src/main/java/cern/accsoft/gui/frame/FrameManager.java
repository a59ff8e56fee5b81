package cern.accsoft.gui.frame;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.gui.beans.SwingUtil;
import cern.accsoft.gui.beans.spi.SplashScreen;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.spi.ConsoleImpl;
import cern.accsoft.gui.frame.spi.FrameImpl;
import cern.accsoft.gui.frame.spi.HtmlConsoleImpl;
import cern.accsoft.gui.frame.spi.InternalFrameImpl;
import cern.accsoft.gui.frame.spi.ModalFrameImpl;
import cern.accsoft.gui.frame.spi.actions.ActionsHandler;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.frame.util.Settings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Creates and keeps track of the application frames. One manager is kept per key; getInstance(Object) returns the
 * manager stored under the given key and creates it if needed.
 */
public class FrameManager {

    /**
     * If the CERN specific frames are not implemented on the classpath, this FrameManager will instantiate a generic
     * implementation. We don't want to make people really fail with a ClassNotFoundException just because they haven't
     * got the most specific frames on the classpath.
     * 
     * <p>
     * If a valid class name is set in this property, that class will be used instead of the CERN specific something.
     */
    private static final String FRAME_IMPL_CLASS_PROPERTY = "cern.accsoft.gui.frame.ExternalFrame";

    /**
     * Frame class tried when no class is set in FRAME_IMPL_CLASS_PROPERTY.
     */
    private static final String CONTEXT_FRAME_CLASS = "cern.japc.gui.ascbeans.support.ContextFrame";

    /**
     * Consoles are plain text unless setUseHtmlInConsole(true) is called before a frame is
     * created.
     */
    private static final boolean DEFAULT_USE_HTML_IN_CONSOLE = false;

    /** The managers by key. */
    private static Map<Object, FrameManager> managersMap;

    /**
     * Created lazily by getMainFrame under the lock on this manager and never replaced afterwards,
     * so each manager has at most one main frame.
     */
    private ExternalFrame mainFrame;

    /**
     * Receives the "exit" action that setExitAction binds to the main frame's root pane.
     */
    private ActionsHandler actionsHandler = new ActionsHandler();

    /** The frames registered in this manager. */
    private List<AppFrame> framesList;

    /**
     * Read each time a console is created, so a change affects only frames created later.
     */
    private boolean useHtmlInConsole = DEFAULT_USE_HTML_IN_CONSOLE;

    /**
     * Creates a new instance of FrameManager
     * 
     * @param key the key under which this manager is stored in the manager store.
     */
    private FrameManager(Object key) {
        // Kept in registration order, which is the order getChildFrames returns children in.
        framesList = new LinkedList<AppFrame>();
        // Runs the JVM-wide setup. Init ignores every call after the first, so creating further
        // managers repeats nothing.
        Init.init();
    }

    /**
     * @return gets the instance associated to the id "theone"
     */
    public static FrameManager getInstance() {
        // The static helpers use this manager when no key is given, for example showInModalFrame
        // and showInExternalFrame without frameInstance.
        return getInstance("theone");
    }

    /**
     * @param frame the frame for which the frame manager is searched
     * @return the frame manager that has in its list the frame for which this method was called
     */
    public static FrameManager getInstanceForFrame(AppFrame frame) {
        // Returns the first manager whose list holds the frame, compared with equals. Frames leave
        // the list when closed, so a closed frame gives null.
        for (FrameManager manager : getManagersMap().values()) {
            if (manager.framesList.contains(frame)) {
                return manager;
            }
        }
        return null;
    }

    /**
     * @return The id/manager map
     */
    private static Map<Object, FrameManager> getManagersMap() {
        // Created on first use. Managers are never removed from the map, so each one lives as long
        // as the class.
        if (managersMap == null) {
            managersMap = new HashMap<Object, FrameManager>();
        }
        return managersMap;
    }

    /**
     * Returns the manager stored under the given key, creating it if needed.
     * 
     * @param key The key under which the frame manager is stored in the flyweight-like store
     * 
     * @return The unique instance for the given context
     */
    public static FrameManager getInstance(Object key) {
        // The class lock makes lookup and creation one step, so two threads asking for the same
        // key get the same manager. Keys are compared with equals and hashCode.
        synchronized (FrameManager.class) {
            FrameManager instance = getManagersMap().get(key);
            if (instance == null) {
                // If there was not yet a FrameManager for that context id,
                // create one, register and return it
                instance = new FrameManager(key);

                getManagersMap().put(key, instance);
            }

            return instance;
        }
    }

    /**
     * Gets or creates (if necessary) the main application frame.
     * 
     * As for now, only one main frame per manager is allowed.
     * 
     * @param frameClass the frame class to instantiate. If it cannot be instantiated, the class is taken from the
     *            System property defined by FRAME_IMPL_CLASS_PROPERTY, or ContextFrame is used. If that cannot be
     *            found either, a default simple frame will be returned (see findInstance method).
     * @return The AppFrame to be used as parent frame for all other frames managed by this manager.
     */
    public ExternalFrame getMainFrame(Class<?> frameClass) {
        // Only the first call creates the frame. Later calls return the existing main frame and
        // ignore frameClass.
        synchronized (this) {
            if (mainFrame == null) {
                // Get the concrete frame class to be used from system property
                // or create the CERN specific ContextFrame.
                mainFrame = findInstance(frameClass);
                // Configured as a main frame: closing it exits the application, and an "exit"
                // action is bound to its root pane.
                configureFrame(mainFrame, true);
                registerFrame(mainFrame);
            }

            return mainFrame;
        }
    }

    /**
     * Gets or creates (if necessary) the main application frame. If no MainFrame is set it will be retrieved either
     * from the System property defined by FRAME_IMPL_CLASS_PROPERTY, or instantiated exactly with ContextFrame. In
     * default, if ContextFrame cannot be found a default simple frame will be returned (see findInstance method).
     *
     * @return the main frame
     */
    public ExternalFrame getMainFrame() {
        synchronized (this) {
            if (mainFrame == null) {
                // Get the concrete frame class to be used from system property
                // or create the CERN specific ContextFrame.
                mainFrame = findInstance(null);
                configureFrame(mainFrame, true);
                registerFrame(mainFrame);

            }

            return mainFrame;
        }
    }

    /**
     * Gets or creates (if necessary) the main application frame. Adds the given JComponent as root pane to this frame.
     * 
     * As for now, only one main frame per manager is allowed.
     * 
     * @param title The title to be set for the main frame
     * @param rootComponent The component to be added as root pane
     * @return the main frame
     */
    public ExternalFrame getMainFrame(String title, JComponent rootComponent) {
        synchronized (this) {
            // The lock on this is reentrant, so the nested getMainFrame call does not block.
            ExternalFrame frame = getMainFrame();
            frame.setRootComponent(rootComponent);
            // Set after getMainFrame, replacing the empty title that configureFrame gives.
            frame.setTitle(title);
            return frame;
        }
    }

    /**
     * Creates a new external frame as child of the actual main frame.
     * 
     * @return the new external frame.
     */
    public ExternalFrame createExternalFrame() {
        return createExternalFrame(null);
    }

    /**
     * Creates a new external frame (a JFrame) and sets the given parent frame as parent. The frame is registered by
     * this manager.
     * 
     * @param parentFrame the parent appFrame of the new frame
     * @param frameClass the class of the frame
     * @return The new AppFrame
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame, Class<?> frameClass) {
        if (parentFrame == null) {
            // A missing parent becomes the main frame, which is created here on first use.
            parentFrame = getMainFrame(frameClass);
        }
        // The result must be a FrameImpl for the cast below, otherwise a ClassCastException is
        // thrown.
        ExternalFrame frame = findInstance(frameClass);
        // Set parent frame
        ((FrameImpl) frame).setParentFrame(parentFrame);
        // Children take the parent's propagation setting at creation time, so iconify and close
        // events cascade down the tree the same way.
        frame.setPropagateChildren(parentFrame.isPropagateChildren());

        // The parent must be set before configuring, because configureFrame centres a non-main
        // frame over its parent's window.
        configureFrame(frame, false);

        registerFrame(frame);

        return frame;
    }

    /**
     * Creates a new external frame (a JFrame) and sets the given parent frame as parent. The frame is registered by
     * this manager.
     * 
     * @param parentFrame the parent appFrame of the new frame
     * @return the new external frame
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame) {
        if (parentFrame == null) {
            parentFrame = getMainFrame();
        }
        ExternalFrame frame = findInstance(null);
        // Set parent frame
        ((FrameImpl) frame).setParentFrame(parentFrame);
        frame.setPropagateChildren(parentFrame.isPropagateChildren());

        // Same order as above: set the parent first, then configure, then register.
        configureFrame(frame, false);

        registerFrame(frame);

        return frame;
    }

    /**
     * Creates a new modal frame (a JDialog) and sets the main frame as parent. The dialog is registered by this
     * manager.
     * 
     * @param modal indicates whether the dialog is to be modal or not.
     * @return The new AppFrame
     */
    public ModalFrame createModalFrame(boolean modal) {
        return createModalFrame(getMainFrame(), modal);
    }

    /**
     * Creates a new modal frame (a JDialog) and sets the given parent frame as parent. The dialog is registered by
     * this manager.
     * 
     * @param parentFrame the parent appFrame of the new dialog
     * @param modal indicates whether the dialog is to be modal or not.
     * @return The new AppFrame
     */
    public ModalFrame createModalFrame(AppFrame parentFrame, boolean modal) {
        if (parentFrame == null) {
            parentFrame = getMainFrame();
        }
        ModalFrame dialog = null;
        // A parent that is not an ExternalFrame is treated as a ModalFrame. Any other kind, such
        // as an internal frame, fails here with a ClassCastException.
        if (parentFrame instanceof ExternalFrame) {
            dialog = new ModalFrameImpl(((ExternalFrame) parentFrame).getJFrame(), parentFrame, createConsole(), modal);
        } else {
            dialog = new ModalFrameImpl(((ModalFrame) parentFrame).getJDialog(), parentFrame, createConsole(), modal);
        }
        dialog.setPropagateChildren(parentFrame.isPropagateChildren());

        // Gives the dialog DISPOSE_ON_CLOSE and centres it over its parent.
        configureFrame(dialog, false);

        registerFrame(dialog);

        return dialog;
    }

    /**
     * Creates a new modal frame (a JDialog) and sets the given parent frame as parent. The dialog is registered by
     * this manager.
     * 
     * @param parentFrame the parent appFrame of the new dialog
     * @param rootComponent component to be displayed in this frame
     * @param modal indicates whether the dialog is to be modal or not.
     * @return The new AppFrame
     */
    public ModalFrame createModalFrame(AppFrame parentFrame, boolean modal, JComponent rootComponent) {
        ModalFrame dialog = createModalFrame(parentFrame, modal);
        dialog.setRootComponent(rootComponent);
        return dialog;
    }

    /**
     * Creates a new external frame (a JFrame) and sets the given parent frame as parent. The frame is registered by
     * this manager.
     * 
     * @param parentFrame the parent appFrame of the new frame
     * @param rootComponent component to be displayed in this frame
     * @return the new external frame
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame, JComponent rootComponent) {
        ExternalFrame f = createExternalFrame(parentFrame);
        f.setRootComponent(rootComponent);
        return f;
    }

    /**
     * Creates a new internal frame and registers it in the framemanager.
     * 
     * @return The new internal frame.
     */
    public InternalFrame createInternalFrame() {
        return createInternalFrame(null, null, null);
    }

    /**
     * Creates a new internal frame and registers it in the framemanager.
     * 
     * @param title The initial title to be set for the internal frame
     * @param parentFrame the parent appFrame of the new internal frame
     * @return The new AppFrame
     */
    public InternalFrame createInternalFrame(String title, InternalFrame parentFrame) {
        return createInternalFrame(title, parentFrame, null);
    }

    /**
     * Creates a new internal frame from the given JComponent as content pane and registers it in the framemanager.
     * 
     * @param title The initial title to be set for the internal frame
     * @param rootComponent The component to be used as root pane
     * @return the new internal frame
     */
    public InternalFrame createInternalFrame(String title, JComponent rootComponent) {
        return createInternalFrame(title, null, rootComponent);
    }

    /**
     * Creates a new internal frame from the given JComponent as content pane and registers it in the framemanager.
     * 
     * @param title The initial title to be set for the internal frame
     * @param parentFrame the parent appFrame of the new internal frame
     * @param rootComponent The component to be used as root pane
     * @return the new internal frame
     */
    public InternalFrame createInternalFrame(String title, InternalFrame parentFrame, JComponent rootComponent) {
        // Internal frames are not centred and get no exit action. parentFrame, title and
        // rootComponent may each be null.
        InternalFrameImpl f = new InternalFrameImpl(parentFrame, createConsole());
        if (rootComponent != null) {
            f.setRootComponent(rootComponent);
        }
        if (title != null) {
            f.setTitle(title);
        }
        configureInternalFrame(f);
        registerFrame(f);
        return f;
    }

    /**
     * Notifies the frame manager that a frame should be closed. If the frame is Cleanable and disposed on close, it
     * and its owned windows are cleaned up.
     * 
     * @param frame The frame to be closed
     * @param eventListener the listener to be removed from the frame's window
     */
    public void closeFrame(AppFrame frame, EventListener eventListener) {
        // Unregistered first, so getInstanceForFrame and getChildFrames no longer see the frame
        // while it is cleaned up.
        unregisterFrame(frame);

        MessageManager.removeManagerForFrame(frame);

        // Cleanup runs only for Cleanable frames closed with DISPOSE_ON_CLOSE. Frames with any
        // other close operation keep their resources.
        if (frame instanceof Cleanable && frame.getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
            // Remove the listener first, then clean up and dispose the owned windows
            Window window = frame.getWindow();
            if (window != null) {
                window.removeWindowListener((WindowListener) eventListener);
                Window[] windows = frame.getWindow().getOwnedWindows();
                for (int i = 0; i < windows.length; i++) {
                    // Owned FrameImpl windows are left alone. Only other owned windows are cleaned
                    // up and disposed.
                    if (windows[i] != null && !(windows[i] instanceof FrameImpl)) {
                        if (windows[i] instanceof Cleanable) {
                            ((Cleanable) windows[i]).cleanup();
                        }
                        windows[i].dispose();
                    }
                }
            }
            ((Cleanable) frame).cleanup();
        }
        // Runs whatever the close operation, so the listener is detached even when no cleanup
        // happens.
        if (eventListener != null) {
            Window window = frame.getWindow();
            if (window != null) {
                frame.getWindow().removeWindowListener((WindowListener) eventListener);
            }
        }
    }

    /**
     * Returns the children of the given frame.
     * 
     * @param parentFrame the frame whose children are searched
     * @return the registered frames having the given frame as parent
     */
    public AppFrame[] getChildFrames(AppFrame parentFrame) {
        List<AppFrame> childFrames = new ArrayList<AppFrame>();

        // framesList holds only this manager's frames, so children registered in another manager
        // are not found.
        for (AppFrame frame : framesList) {
            // Find the registered frames which reference the given parent frame
            if (frame.getParentFrame() == parentFrame) {
                childFrames.add(frame);
            }
        }
        // Returns a new array, which is empty when there are no children. Callers may therefore
        // close children while looping over it.
        return childFrames.toArray(new AppFrame[childFrames.size()]);
    }

    /**
     * @param container the container to search for parent ExternalFrames
     * @return the first external frame ancestor of the given container
     */
    public static ExternalFrame getExternalFrameAncestor(Container container) {
        // The container itself is checked first. A null container returns null.
        for (Container containerLocal = container; containerLocal != null; containerLocal = containerLocal
                .getParent()) {
            if (containerLocal instanceof ExternalFrame) {
                return (ExternalFrame) containerLocal;
            }
        }
        return null;
    }

    /**
     * @param container the container
     * @return the first AppFrame ancestor of the given container
     */
    public static AppFrame getFrame(Container container) {
        // Same walk as above, but it accepts any AppFrame, including modal and internal frames.
        for (Container containerLocal = container; containerLocal != null; containerLocal = containerLocal
                .getParent()) {
            if (containerLocal instanceof AppFrame) {
                return (AppFrame) containerLocal;
            }
        }
        return null;
    }

    /**
     * Sets the given component in a modal frame.
     * 
     * @param parentFrame the parent frame of this frame
     * @param modal is it modal?
     * @param rootComponent the component which should be centered in this frame
     * @param title title to be set to this frame
     * @param dimension dimension of this frame
     * @param location location of this frame
     * @param defaultCloseOperation default close operation in case the frame is closed
     * @param splashScreen splash screen for this frame
     * @return the modal frame
     * @param showConsoleButton indicates whether the console button should be shown on this dialog
     */
    public static ModalFrame showInModalFrame(final AppFrame parentFrame, final boolean modal,
            final JComponent rootComponent, final String title, final Dimension dimension, final Point location,
            final int defaultCloseOperation, SplashScreen splashScreen, boolean showConsoleButton) {

        // Always uses the default manager, even when parentFrame belongs to another one. A null
        // parent means the default main frame, which is created if needed.
        ModalFrame dialog = FrameManager.getInstance().createModalFrame(parentFrame, modal, rootComponent);

        JDialog jdialog = dialog.getJDialog();

        if (splashScreen != null) {
            splashScreen.setFrame(jdialog);
        }

        // Set the title of the dialog
        dialog.setTitle(title);

        // Set the default close operation of the dialog
        if (defaultCloseOperation == WindowConstants.EXIT_ON_CLOSE) {
            // Application is exited once the dialog is closed.
            jdialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    // Exits on the close request itself. windowClosed also exits, which covers a
                    // dialog that is disposed without a closing event.
                    System.exit(0);
                }

                @Override
                public void windowClosed(WindowEvent e) {
                    System.exit(0);
                }
            });
            // JDialog accepts only DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE and DISPOSE_ON_CLOSE.
            // EXIT_ON_CLOSE is therefore emulated by the listener above, and the dialog itself is
            // only disposed.
            jdialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        } else {
            jdialog.setDefaultCloseOperation(defaultCloseOperation);
        }

        // Short fade time for messages fading out.
        Settings s = dialog.getConsole().getSettings();
        s.setInt("stackTraceDepth", 10);
        dialog.getStatusBar().getFrameStatusLine().setFadeDelay(5);
        dialog.getStatusBar().getTaskProgressBar().setHideDelay(0);
        // The console button is shown only when the caller asks for it.
        dialog.getStatusBar().setConsoleButtonVisible(showConsoleButton);

        // First set the preferred size
        if (dimension != null && jdialog.getRootPane() != null) {
            // With equal preferred, minimum and maximum sizes, pack() below sizes the root pane to
            // exactly this dimension.
            jdialog.getRootPane().setPreferredSize(dimension);
            jdialog.getRootPane().setMinimumSize(dimension);
            jdialog.getRootPane().setMaximumSize(dimension);
        }

        // Lay out the dialog
        jdialog.pack();

        // Positioning comes after pack(), because centring needs the final window size.
        if (location == null) {
            // Finally put the dialog on the center of the parent or the screen
            if (parentFrame != null) {
                FrameUtilities.centerWindow(parentFrame.getWindow(), jdialog);
            } else {
                FrameUtilities.centerWindow(jdialog);
            }
        } else {
            FrameUtilities.setLocation(jdialog, (int) location.getX(), (int) location.getY());
        }

        if (rootComponent != null) {
            // For a modal dialog, setVisible(true) blocks until the dialog is closed, so the
            // method returns only then. Without a root component the dialog stays hidden and the
            // caller must show it.
            jdialog.setVisible(true);
        }
        return dialog;
    }

    /**
     * Sets the given component in an external frame.
     * 
     * @param parentFrame the parent frame of this frame
     * @param rootComponent the component to be displayed in this frame
     * @param title title to be set to this frame
     * @param dimension dimension of this frame
     * @param location location of this frame
     * @param defaultCloseOperation default close operation in case the frame is closed
     * @param frameInstance the key of the frame manager to be used when no parent frame is given
     * @param splashScreen splash screen for this frame
     * 
     * @return the external frame that has been used to display the applet in. This can then be used to get access,
     *         e.g., to the Console to write log messages on to or to the statusbar to show task progress and status
     *         messages.
     */
    public static ExternalFrame showInExternalFrame(final AppFrame parentFrame, final JComponent rootComponent,
            final String title, final Dimension dimension, final Point location, final int defaultCloseOperation,
            String frameInstance, final SplashScreen splashScreen) {

        // If an application embedding this applet has passed a main frame as
        // part of the initialization parameters, the applet is plugged into
        // this main frame. Otherwise it creates a dedicated main frame to be
        // used.
        ExternalFrame frame;

        // A parent known to some manager gets a new child frame from that manager. Otherwise the
        // main frame of the default or named manager is used, and an existing main frame is reused
        // and reconfigured below.
        if (parentFrame != null && getInstanceForFrame(parentFrame) != null) {
            frame = getInstanceForFrame(parentFrame).createExternalFrame(parentFrame, FrameImpl.class);
        } else {
            if (frameInstance == null) {
                // FrameImpl.class matters only when that manager has no main frame yet.
                frame = getInstance().getMainFrame(FrameImpl.class);
            } else {
                frame = FrameManager.getInstance(frameInstance).getMainFrame(FrameImpl.class);
            }
        }

        if (splashScreen != null) {
            splashScreen.setFrame(frame.getJFrame());
        }

        // Set the title of the main frame
        frame.setTitle(title);

        // Set the outer panel as main panel of the main frame
        if (rootComponent != null) {
            frame.setRootComponent(rootComponent);
        }

        // Set the default close operation of the main frame
        frame.setDefaultCloseOperation(defaultCloseOperation);

        // Short fade time for messages fading out.
        Settings s = frame.getConsole().getSettings();
        s.setInt("stackTraceDepth", 10);
        frame.getStatusBar().getFrameStatusLine().setFadeDelay(5);
        frame.getStatusBar().getTaskProgressBar().setHideDelay(0);

        // First set the preferred size
        if (dimension != null && frame.getJFrame().getRootPane() != null) {
            // Same fixed size as in showInModalFrame; pack() below takes it as the window size.
            frame.getJFrame().getRootPane().setPreferredSize(dimension);
            frame.getJFrame().getRootPane().setMinimumSize(dimension);
            frame.getJFrame().getRootPane().setMaximumSize(dimension);
        }

        // Display all frames and put them in the center
        try {
            // Packing, positioning and showing run as one task, so the location is computed after
            // pack() and the method returns only after that task.
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    frame.getJFrame().pack();
                    if (location == null) {
                        if (parentFrame != null) {
                            FrameUtilities.centerWindow(parentFrame.getWindow(), frame.getJFrame());
                        } else {
                            FrameUtilities.centerWindow(frame.getJFrame());
                        }
                    } else {
                        FrameUtilities.setLocation(frame.getJFrame(), (int) location.getX(), (int) location.getY());
                    }
                    if (rootComponent != null) {
                        frame.setVisible(true);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only reported to the frame's messages. The frame is still returned,
            // possibly unpositioned or hidden.
            MessageManager.error("Error while centering frame", e, frame);

        }

        return frame;
    }

    /**
     * Sets if rendering in HTML has to be used in the Console.
     * 
     * @param useHtmlInConsole true to render the console in HTML
     */
    public void setUseHtmlInConsole(boolean useHtmlInConsole) {
        // Consoles already created keep their type.
        this.useHtmlInConsole = useHtmlInConsole;
    }

    /**
     * @return the main frame
     */
    ExternalFrame getFrameWithActiveStatusBar() {
        // Creates the main frame if this manager has none yet.
        return getMainFrame();
    }

    /**
     * @param frame the frame to start this search
     * @return Returns the first frame with a status bar starting the given frame and searching up in the hierarchy.
     */
    AppFrame getFrameWithActiveStatusBar(AppFrame frame) {
        // Walks up the parent chain until a frame shows its status bar. If the chain ends without
        // one, the main frame is returned even if its status bar is hidden.
        if (frame != null) {
            if (frame.isStatusBarVisible()) {
                return frame;
            }

            // Recursively tries to find an frame which has activated the status bar
            AppFrame parentFrame = frame.getParentFrame();
            return getFrameWithActiveStatusBar(parentFrame);
        }

        return getFrameWithActiveStatusBar();
    }

    /**
     * @param container The parent container for which the first frame with a status bar is searched.
     * @return Returns the first frame with a status bar starting from the given component and searching up in the
     *         hierarchy.
     */
    AppFrame getFrameWithActiveStatusBar(Container container) {
        // Only the nearest AppFrame ancestor is used. From there the search follows the AppFrame
        // parent chain, not the container chain.
        for (Container containerLocal = container; containerLocal != null; containerLocal = containerLocal.getParent()) {
            if (containerLocal instanceof AppFrame) {
                return getFrameWithActiveStatusBar((AppFrame) containerLocal);
            }
        }
        return getFrameWithActiveStatusBar();
    }

    // -------------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------------

    /**
     * Creates the concrete main application frame. The given class is tried first, then the class named in the System
     * property FRAME_IMPL_CLASS_PROPERTY (-Dcern.accsoft.gui.frame.ExternalFrame=&lt;classname&gt;), or ContextFrame
     * if that property is not set. If no class can be instantiated, a generic simple implementation of the
     * ExternalFrame interface is provided.
     * 
     * @param frameClass The class of the frame to try first, may be null
     * @return An AppFrame instance to be used as main application frame
     */
    private ExternalFrame findInstance(Class<?> frameClass) {

        Object o = null;

        // first try the given frame class
        if (frameClass != null) {
            // Classes are created through their no-argument constructor. A class that fails to
            // load or instantiate falls through to the next choice.
            o = createInstance(frameClass.getName());
            if (o != null) {
                // The class must implement ExternalFrame, otherwise this cast throws
                // ClassCastException.
                return (ExternalFrame) o;
            }
        }

        // Then look in system properties
        String className = System.getProperty(FRAME_IMPL_CLASS_PROPERTY);

        // When the property is set, ContextFrame is not tried, even if the named class cannot be
        // created.
        if (className != null) {
            o = createInstance(className);
        } else {
            o = createInstance(CONTEXT_FRAME_CLASS);
        }

        // If class is not found on classpath, create a
        // generic, empty default frame on top.
        if (o == null) {
            // Only this fallback gets its console from createConsole. Frames created by reflection
            // receive none from this manager.
            o = new FrameImpl(createConsole());
        }

        return (ExternalFrame) o;
    }

    /**
     * Creates a new Console depending on the useHtmlInConsole flag.
     *
     * @return the new console used for this frame manager
     */
    private Console createConsole() {
        return useHtmlInConsole ? new HtmlConsoleImpl() : new ConsoleImpl();
    }

    /**
     * Instantiates the named class with its no-argument constructor.
     * 
     * @param classname the name of the class to instantiate
     * @return the new instance, or null if it could not be created
     */
    private static Object createInstance(String classname) {

        ClassLoader classLoader = null;
        try {
            // If the context class loader cannot be read, the class's own loader is used.
            classLoader = Thread.currentThread().getContextClassLoader();
        } catch (Exception e) {
            classLoader = FrameManager.class.getClassLoader();
        }

        Object o = null;
        // Any Exception, including a null loader, gives a null result. Errors such as
        // NoClassDefFoundError are not caught and propagate.
        try {
            // First instantiate implementation class
            Class<?> spiClass = classLoader.loadClass(classname);
            o = spiClass.newInstance();
        } catch (Exception e) {
            o = null;
        }
        return o;
    }

    /**
     * Sets the close behavior of the frame.
     * 
     * @param frame the frame to be configured
     * @param mainFrame indicates whether this frame is a main frame
     */
    private void configureFrame(final AppFrame frame, boolean mainFrame) {
        // Register a listener to listen to events sent by the frame
        frame.getWindow().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {

                // Notifies frame manager that the frame is being closed
                propagateChildFrames(frame, e);

                // Passing this listener lets closeFrame remove it from the window.
                closeFrame(frame, this);
            }

            @Override
            public void windowIconified(WindowEvent evt) {

                // Iconify all child frames of this frame
                propagateChildFrames(frame, evt);
            }

            @Override
            public void windowDeiconified(WindowEvent evt) {

                // Deiconify all child frames of this frame
                propagateChildFrames(frame, evt);
            }
        });

        // Set default close operation of the frame
        setDefaultCloseOperation(frame, mainFrame);

        // Set action needed to exit the application (below)
        setExitAction(frame, mainFrame);

        // Temporary title of the frame
        frame.setTitle("");
    }

    /**
     * Sets the default close operation of the given frame depending on the fact that the frame is a main frame or not.
     * 
     * @param frame the frame to be configured
     * @param mainFrame indicates whether this frame is a main frame
     */
    private static void setDefaultCloseOperation(final AppFrame frame, boolean mainFrame) {

        // Only the main frame exits the JVM on close; every other frame is disposed.
        int closeOperation = mainFrame ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE;
        frame.setDefaultCloseOperation(closeOperation);

        // Non-main frames must already have a parent here, otherwise getParentFrame() returns null
        // and this throws NullPointerException.
        if (!mainFrame) {
            // Center the frame on top of the parent frame
            FrameUtilities.centerWindow(frame.getParentFrame().getWindow(), frame.getWindow());
        }
    }

    /**
     * For the main frame, defines an action which will be executed when the users exits the application.
     * 
     * @param frame the frame to be configured
     * @param mainFrame indicates whether this frame is a main frame
     */
    private void setExitAction(AppFrame frame, boolean mainFrame) {

        if (mainFrame) {

            ActionMap actionMap = null;
            // A main frame that is not an ExternalFrame is taken to be a ModalFrame.
            if (isExternalFrame(frame)) {
                actionMap = getJFrame(frame).getRootPane().getActionMap();
            } else {
                actionMap = getJDialog(frame).getRootPane().getActionMap();
            }

            // Register an exit action on the main frame that will be called to
            // trigger application exit.
            // FIXME: This switch does not look nice. But not very time to
            // improve. Otherwise always get a ClassCastException from
            // frame.getJFrame())
            actionMap.put("exit", ActionUtils.createHandlerAction(actionsHandler, "exit"));
        }
    }

    /**
     * @param frame the frame to check
     * @return either the given frame is an external one
     */
    private static boolean isExternalFrame(AppFrame frame) {
        return frame instanceof ExternalFrame;
    }

    /**
     * @param frame the frame from which the JFrame is taken out
     * @return the underlying JFrame
     */
    private static JFrame getJFrame(AppFrame frame) {
        return ((ExternalFrame) frame).getJFrame();
    }

    /**
     * @param frame the frame from which the JDialog is taken out
     * @return the underlying JDialog
     */
    private static JDialog getJDialog(AppFrame frame) {
        return ((ModalFrame) frame).getJDialog();
    }

    /**
     * Makes the internal frame resizable, closable, iconifiable and maximizable and registers the listener that
     * propagates its events to the child frames.
     * 
     * @param frame the internal frame to be configured
     */
    private void configureInternalFrame(final InternalFrame frame) {
        // Internal frames start at the origin of their container.
        frame.getJInternalFrame().setLocation(0, 0);
        frame.getJInternalFrame().setResizable(true);
        frame.getJInternalFrame().setClosable(true);
        frame.getJInternalFrame().setIconifiable(true);
        frame.getJInternalFrame().setMaximizable(true);

        // Register InternalFrameListener to listen to events sent by the frame
        frame.getJInternalFrame().addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {

                // Notifies frame manager that the frame is being closed
                propagateChildInternalFrames(frame, evt);

                // Reacts to closing rather than closed, so children are asked to close and the
                // frame is unregistered while it still exists.
                closeFrame(frame, this);
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent evt) {

                // Iconify all child frames of this frame
                propagateChildInternalFrames(frame, evt);
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent evt) {

                // Deiconify all child frames of this frame
                propagateChildInternalFrames(frame, evt);
            }
        });

        // Set default close operation of the frame

        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Passes closing, iconify and deiconify events on to the child frames, if the frame propagates to its children.
     * 
     * @param frame the frame which received the event
     * @param evt the received event
     */
    private void propagateChildFrames(final AppFrame frame, final WindowEvent evt) {

        // Without propagation, the event stays with this frame.
        if (frame.isPropagateChildren()) {
            AppFrame[] children = getChildFrames(frame);

            for (AppFrame element : children) {

                // Every child is cast to Window, so the children of a window frame must be
                // window-based frames.
                Window w = (Window) element;

                // Deiconify clears only the ICONIFIED bit and keeps the rest of the state.
                // Example: MAXIMIZED_BOTH|ICONIFIED (6|1 = 7) becomes 6, a maximized window.
                if (evt.getID() == WindowEvent.WINDOW_CLOSING || evt.getID() == WindowEvent.WINDOW_CLOSED) {
                    // Propagate closing event
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                } else if (evt.getID() == WindowEvent.WINDOW_ICONIFIED && element instanceof JFrame) {
                    // Iconify all children of the frame
                    ((JFrame) element).setExtendedState(Frame.ICONIFIED);
                } else if (evt.getID() == WindowEvent.WINDOW_DEICONIFIED && element instanceof JFrame) {
                    // Deiconify all children of the frame
                    int state = ((JFrame) element).getExtendedState();
                    // Remove iconification state
                    state &= ~Frame.ICONIFIED;
                    ((JFrame) element).setExtendedState(state);
                }
            }
        }
    }

    /**
     * Passes closing, iconify and deiconify events on to the child internal frames, if the frame propagates to its
     * children.
     * 
     * @param frame the frame which received the event
     * @param evt the received event
     */
    private void propagateChildInternalFrames(final AppFrame frame, final InternalFrameEvent evt) {

        if (frame.isPropagateChildren()) {
            AppFrame[] children = getChildFrames(frame);

            for (AppFrame element : children) {
                // Children are cast to JInternalFrame, so they must be Swing internal frames.
                JInternalFrame f = (JInternalFrame) element;

                // doDefaultCloseAction applies each child's own default close operation.
                if (evt.getID() == InternalFrameEvent.INTERNAL_FRAME_CLOSING) {
                    // Propagate close event
                    f.doDefaultCloseAction();
                } else if (evt.getID() == InternalFrameEvent.INTERNAL_FRAME_ICONIFIED) {
                    try {
                        // Iconify all children of the frame
                        ((JInternalFrame) element).setIcon(true);
                    } catch (PropertyVetoException e) {
                        // A vetoed change is rethrown unchecked with the child's title, and the
                        // remaining children are not processed.
                        throw new RuntimeException("Could not iconify internal frame '" + element.getTitle() + "'", e);
                    }

                } else if (evt.getID() == InternalFrameEvent.INTERNAL_FRAME_DEICONIFIED) {
                    // Deiconify all children of the frame
                    try {
                        ((JInternalFrame) element).setIcon(false);
                    } catch (PropertyVetoException e) {
                        throw new RuntimeException("Could not deiconify internal frame '" + element.getTitle() + "'",
                                e);
                    }
                }
            }
        }
    }

    /**
     * Keeps track of the frame that has been opened by/in this frame manager.
     * 
     * @param frame the frame to register
     */
    private void registerFrame(AppFrame frame) {
        // Adding the same frame twice lists it twice. unregisterFrame removes one occurrence per
        // call.
        framesList.add(frame);
    }

    /**
     * Removes track of the frame that has been closed by/in this frame manager.
     * 
     * @param frame the frame to unregister
     */
    private void unregisterFrame(AppFrame frame) {
        framesList.remove(frame);
    }
}
