package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.commons.util.CleanableUtil;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.Init;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.LogSource;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.ModalFrame;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.spi.comp.BottomArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionManager;
import org.slf4j.Logger;

/**
 * Helper class for the AppFrame
 */
public class FrameHelper implements Cleanable {

    public static final String SYSTEM_PROPERTY_GEOMETRY_X = "geometry.x";
    public static final String SYSTEM_PROPERTY_GEOMETRY_Y = "geometry.y";
    public static final String SYSTEM_PROPERTY_GEOMETRY_WIDTH = "geometry.width";
    public static final String SYSTEM_PROPERTY_GEOMETRY_HEIGHT = "geometry.height";
    public static final String SYSTEM_PROPERTY_FRAME_TOOLBAR_LAYOUT = "cern.accsoft.gui.frame.toolbar.layout";

    private JFrame frame;

    private JDialog dialog;

    private JInternalFrame internalFrame;

    private StatusBarImpl statusBar;

    private JPanel bottomUserZone;

    private AppFrame parentFrame;

    private JSplitPane splitPane;

    private JScrollPane scrollPane;

    private BottomArea bottomArea;

    private Console console;

    private int divLocation = -1;

    private static final int DIVIDER_SIZE = 10;

    private static final int INITIAL_CONSOLE_HEIGHT = 150;

    private static final double SCROLL_RESIZE_WEIGHT = 0.7;

    private JPanel pnlToolBars;

    private boolean consoleInside = false;

    private boolean consoleVisible = false;

    private int consoleHeight = INITIAL_CONSOLE_HEIGHT;

    private boolean propagateChildren = false;

    private AppFrame frameOrDialog;

    private ModalFrame floatingConsoleFrame;

    private AtomicBoolean cleaning = new AtomicBoolean(false);

    /**
     * constructs the helper with it's associated console
     * 
     * @param frameOrDialog the frame or dialog to which this helper belongs
     * @param console the console, where messages shall be displayed.
     */
    public FrameHelper(AppFrame frameOrDialog, Console console) {
        this(frameOrDialog, null, console);
    }

    public FrameHelper(AppFrame frameOrDialog, AppFrame parentFrame, Console console) {
        Init.init();

        this.console = console;
        this.frameOrDialog = frameOrDialog;

        if (frameOrDialog instanceof ModalFrame) {
            this.dialog = ((ModalFrame) frameOrDialog).getJDialog();

        } else if (frameOrDialog instanceof ExternalFrame) {
            this.frame = ((ExternalFrame) frameOrDialog).getJFrame();

        } else {
            this.internalFrame = ((InternalFrame) frameOrDialog).getJInternalFrame();
        }

        getFrameContainer().addComponentListener(new VisibilityListener());

        setParentFrame(parentFrame);
        initComponent();
        initActions();
    }

    public void showConsoleActionPerformed(Boolean selected) {
        if (selected) {
            showConsole();
        } else {
            hideConsole();
        }
    }

    boolean isConsoleFloating() {
        return statusBar.getConsole().isFloating();
    }

    Console getConsole() {
        return statusBar.getConsole();
    }

    private void showConsole() {
        if (isConsoleFloating()) {
            showFloatingConsole();
        } else {
            showInternalConsole();
        }
    }

    private void hideConsole() {
        if (isConsoleFloating()) {
            hideFloatingConsole();
        } else {
            hideInternalConsole();
        }
    }

    private void showInternalConsole() {
        if (!getFrameContainer().isVisible()) {
            return;
        }

        // A zero preferred height is the initial state set in initComponent; the console would
        // otherwise open with no visible height.
        if (bottomArea.getPreferredSize().height == 0) {
            bottomArea.setPreferredSize(new Dimension(1, this.consoleHeight));
            bottomArea.setSize(1, this.consoleHeight);
        }
        bottomArea.setVisible(true);
        splitPane.setDividerSize(DIVIDER_SIZE);

        /* Resize the frame */
        if (!consoleInside && !isMaximized()) {

            final JComponent rootComponent = getRootComponent();

            if (rootComponent != null) {
                this.divLocation = rootComponent.getHeight();
            } else {
                this.divLocation = 1;
            }

            Dimension size = getSize();
            // The frame grows by the console height and the divider, the same amount
            // hideInternalConsole takes off again.
            setSize(size.width, size.height + this.consoleHeight + DIVIDER_SIZE);

            invalidate();
            getFrameContainer().validate();
        }

        // The divider goes consoleHeight plus the divider size above the bottom of the content
        // pane. Example: content 600, console 150, divider 10 gives 440.
        this.divLocation = getContentPaneHeight() - this.consoleHeight - DIVIDER_SIZE;
        splitPane.setDividerLocation(this.divLocation);

        final JTabbedPane pane = getConsoleTabbedPane();
        if (pane.getTabCount() > 0) {
            pane.setSelectedIndex(0);
        }

    }

    private void hideInternalConsole() {
        splitPane.setDividerSize(0);
        bottomArea.setVisible(false);
        this.divLocation = splitPane.getDividerLocation();

        // Shrinking only applies when the frame grew on show and is on screen; the current console
        // height is remembered so the next show restores it.
        if (!consoleInside && !isMaximized() && getFrameContainer().isShowing()) {
            this.consoleHeight = bottomArea.getHeight() - 1;
            Dimension size = getSize();
            setSize(size.width, size.height - this.consoleHeight - DIVIDER_SIZE);
            invalidate();
        }
    }

    private void showFloatingConsole() {
        // The floating console takes its height from the tabbed pane's preferred size, so it is
        // re-applied whenever consoleHeight has changed.
        if (getConsoleTabbedPane().getPreferredSize().height != this.consoleHeight) {
            getConsoleTabbedPane().setPreferredSize(new Dimension(400, this.consoleHeight));
        }
        getFloatingConsoleFrame().setVisible(true);
    }

    private void hideFloatingConsole() {
        getFloatingConsoleFrame().setVisible(false);
    }

    private int getContentPaneHeight() {
        // For internal frames the split pane height is not used; a fixed 25 pixels is taken off
        // the frame height instead.
        return internalFrame != null ? getSize().height - 25 : splitPane.getHeight();
    }

    /**
     * The floating dialog is created lazily and once; null is returned whenever the console is not
     * floating.
     */
    synchronized ModalFrame getFloatingConsoleFrame() {
        if (isConsoleFloating()) {
            if (this.floatingConsoleFrame == null) {
                // Internal frames have no window that could own a separate dialog, so floating
                // consoles are refused for them.
                if (frameOrDialog instanceof InternalFrame) {
                    throw new UnsupportedOperationException("Floating console frame is not supported for internal frames");
                }
                floatingConsoleFrame = FrameManager.getInstance().createModalFrame(frameOrDialog, false);
                // Closing the dialog goes through setConsoleVisible(false) so the status bar
                // button stays in step with the console state.
                floatingConsoleFrame.getJDialog().setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                floatingConsoleFrame.getJDialog().addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        FrameHelper.this.setConsoleVisible(false);
                    }
                });
                floatingConsoleFrame.setTitle("Console");
                floatingConsoleFrame.getStatusBar().setVisible(false);
                floatingConsoleFrame.setRootComponent(getConsoleTabbedPane());
            }
            return floatingConsoleFrame;
        } else {
            return null;
        }
    }

    /**
     * Parent of this frame
     * 
     * @param parentFrame the new parent of this frame
     */
    public void setParentFrame(AppFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * @return panel at the bottom of the frame
     */
    public JPanel getBottomUserZone() {
        return bottomUserZone;
    }

    /**
     * Get the status bar
     * 
     * @return the status bar
     */
    public StatusBar getStatusBar() {
        return statusBar;
    }

    public JTabbedPane getConsoleTabbedPane() {
        return bottomArea.getTabbedPane();
    }

    /**
     * Get parent frame
     * 
     * @return The parent frame
     */
    public AppFrame getParentFrame() {
        return this.parentFrame;
    }

    /**
     * create toolbar based on action IDs and adds it to the toolbar panel
     * 
     * @param actionIDs array of action IDs
     */
    public void setToolBar(Object[] actionIDs) {
        addToolBar(actionIDs);
    }

    /**
     * replaces the current toolbars with the provided toolbar
     * 
     * @param toolBar JToolBar that contains actions
     */
    public void setToolBar(JToolBar toolBar) {
        pnlToolBars.removeAll();
        if (toolBar != null) {
            pnlToolBars.add(toolBar);
        }
    }

    /**
     * adds provided toolbar to a panel, may be called multiple times to add multiple toolbars
     * 
     * @param toolBar JToolBar that contains actions
     */
    public void addToolBar(JToolBar toolBar) {
        pnlToolBars.add(toolBar);
    }

    /**
     * adds toolbar created from actionIDs to a panel, may be called multiple times to add multiple toolbars
     * 
     * @param actionIDs array of action IDs
     */
    public void addToolBar(Object[] actionIDs) {
        // Null is rejected here, unlike addToolBar(JToolBar), which adds whatever it gets.
        if (actionIDs == null) {
            throw new IllegalArgumentException("Action IDs must be non-null!");
        }
        ActionContainerFactory factory = new ActionContainerFactory(ActionManager.getInstance());
        JToolBar toolBar = factory.createToolBar(actionIDs);

        Component[] comps = toolBar.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                JButton btn = (JButton) comps[i];
                Action action = btn.getAction();
                // Buttons whose action has showActionText set to true display the action name next
                // to the icon instead of hiding the text.
                if (action != null && Boolean.TRUE.equals(action.getValue("showActionText"))) {
                    btn.putClientProperty("hideActionText", Boolean.FALSE);
                    btn.setText((String) action.getValue(Action.NAME));
                }
            }
        }

        addToolBar(toolBar);
    }

    /**
     * get currently used by this frame toolbars
     * 
     * @return JToolBar[]
     */
    public JToolBar[] getToolBars() {
        ArrayList<Component> toolBars = new ArrayList<Component>(pnlToolBars.getComponentCount());
        for (int i = 0, cnt = pnlToolBars.getComponentCount(); i < cnt; i++) {
            Component c = pnlToolBars.getComponent(i);
            if (c instanceof JToolBar) {
                toolBars.add(c);
            }
        }
        // Only JToolBar children are returned; other components in the toolbar panel are skipped.
        return toolBars.toArray(new JToolBar[toolBars.size()]);
    }

    /**
     * Remove the tool bar
     * 
     * @param toolBar the tool bar to remove
     */
    public void removeToolBar(JToolBar toolBar) {
        pnlToolBars.remove(toolBar);
    }

    /**
     * get the first toolbar or null if there are no toolbars
     * 
     * @return the first toolbar
     */
    public JToolBar getToolBar() {
        JToolBar[] toolBars = getToolBars();
        if (toolBars.length > 0) {
            return toolBars[0];
        }
        return null;
    }

    /**
     * @return true if the console part shall be placed inside the window, false if it shall be started in a new window
     *         if applicable.
     */
    public boolean isConsoleInside() {
        return consoleInside;
    }

    /**
     * @param consoleInside true if the console part shall be placed inside the window, false if it shall be started in
     *            a new window if applicable.
     */
    public void setConsoleInside(boolean consoleInside) {
        this.consoleInside = consoleInside;
    }

    public boolean isPropagateChildren() {
        return propagateChildren;
    }

    public void setPropagateChildren(boolean cascadeChildren) {
        this.propagateChildren = cascadeChildren;
    }

    /**
     * Set the component in the root pane of this frame
     * 
     * @param comp the component to set
     */
    public void setRootComponent(JComponent comp) {
        setRootComponent(comp, false);
    }

    public void setRootComponent(JComponent comp, boolean useScrollPane) {
        // The log source is injected before the component is placed, so LogSource components get
        // this frame's logger and status line.
        injectLogSource(comp);
        if (useScrollPane) {
            installScrollPane(comp);
        } else {
            uninstallScrollPane(comp);
        }
    }

    private void installScrollPane(JComponent comp) {
        // The scroll pane is created once and reused; its viewport only ever holds the current
        // root component.
        if (scrollPane == null) {
            scrollPane = createScrollPane();
            splitPane.setTopComponent(scrollPane);
        }

        scrollPane.getViewport().removeAll();

        if (comp != null) {
            scrollPane.getViewport().add(comp);
        }
    }

    private void uninstallScrollPane(JComponent comp) {
        // Dropping the scroll pane puts the component directly into the top of the split pane; a
        // null component empties the top.
        if (scrollPane != null) {
            scrollPane.getViewport().removeAll();
            scrollPane = null;
        }
        if (comp != null) {
            splitPane.setTopComponent(comp);
        } else {
            Component c = splitPane.getTopComponent();
            if (c != null) {
                splitPane.remove(c);
            }
        }
    }

    /**
     * @return the content of this frame
     */
    public JComponent getRootComponent() {
        // With a scroll pane, the root component is the viewport's first child, or null if the
        // viewport is empty.
        if (scrollPane != null) {
            int compCount = scrollPane.getViewport().getComponentCount();
            if (compCount > 0) {
                return (JComponent) scrollPane.getViewport().getComponent(0);
            } else {
                return null;
            }
        } else {
            return (JComponent) splitPane.getTopComponent();
        }
    }

    /**
     * Make the status bar visible
     * 
     * @param visible status
     */
    public void setStatusBarVisible(boolean visible) {
        statusBar.setVisible(visible);

        // The logSource for the root component needs
        // to be reinjected.
        injectLogSource(getRootComponent());
    }

    /**
     * @return a boolean
     */
    public boolean isStatusBarVisible() {
        return statusBar.isVisible();
    }

    /**
     * Return the logger for this frame
     * 
     * @return a Logger object
     */
    public Logger getConsoleLogger() {
        return statusBar.getConsoleLogger();
    }

    /**
     * Return the status line
     * 
     * @return a StatusLine
     */
    public StatusLine getStatusLine() {
        return statusBar.getStatusLine();
    }

    /**
     * Make the console visible
     * 
     * @param visible flag as described
     */
    public void setConsoleVisible(boolean visible) {
        // The state flag is stored before the button is selected, because the button's item
        // listener shows or hides the console and VisibilityListener reads the flag.
        this.consoleVisible = visible;
        statusBar.getConsoleButton().setSelected(visible);
    }

    /**
     * Set the console height
     * 
     * @param newHeight the console height
     */
    public void setConsoleHeight(int newHeight) {
        // Zero is accepted; only negative heights are rejected.
        if (newHeight < 0) {
            throw new IllegalArgumentException("height must be > 0");
        }
        this.consoleHeight = newHeight;
    }

    /**
     * Visibility is applied on the calling thread for ModalFrame dialogs and queued on the event
     * dispatch thread for all other frames.
     */
    public void setVisible(boolean visible) {
        final boolean isVisible = visible;

        /*
         * ModalFrame dialogs are shown directly on the calling thread.
         */

        if (dialog != null) {
            setVisibleInternal(isVisible);

            /*
             * all other kinds of AppFrame are shown on the EventDispatchThread.
             */
        } else {

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    setVisibleInternal(isVisible);
                }
            });
        }
    }

    private void setVisibleInternal(boolean visible) {
        if (visible) {
            final Dimension size = getSize();
            final boolean maximized = isMaximized();

            /* Size the main frame */
            if (size.width <= 0 || size.height <= 0) {
                pack();
            }

            /* Positioning */
            positionMainFrame();

            /* Maximized mode */
            if (maximized) {
                setMaximized();
            }
        }

        /*
         * Make the frame visible
         */
        if (visible) {
            getFrameContainer().show();
        } else {
            getFrameContainer().hide();
        }
    }

    /**
     * Applies the geometry given in the system properties to the main frame.
     */
    private void positionMainFrame() {
        if (frame != null) {
            int xCoord = frame.getX();
            String newXCoordAsString = System.getProperty(SYSTEM_PROPERTY_GEOMETRY_X);
            if (newXCoordAsString != null) {
                try {
                    xCoord = Integer.parseInt(newXCoordAsString);
                } catch (NumberFormatException e) {
                    // ignore ...
                }
            }

            int yCoord = frame.getY();
            String newYCoordAsString = System.getProperty(SYSTEM_PROPERTY_GEOMETRY_Y);
            if (newYCoordAsString != null) {
                try {
                    yCoord = Integer.parseInt(newYCoordAsString);
                } catch (NumberFormatException e) {
                    // ignore ...
                }
            }

            int width = frame.getWidth();
            String newWidthAsString = System.getProperty(SYSTEM_PROPERTY_GEOMETRY_WIDTH);
            if (newWidthAsString != null) {
                try {
                    width = Integer.parseInt(newWidthAsString);
                } catch (NumberFormatException e) {
                    // ignore ...
                }
            }

            int height = frame.getHeight();
            String newHeightAsString = System.getProperty(SYSTEM_PROPERTY_GEOMETRY_HEIGHT);
            if (newHeightAsString != null) {
                try {
                    height = Integer.parseInt(newHeightAsString);
                } catch (NumberFormatException e) {
                    // ignore ...
                }
            }
            frame.setBounds(xCoord, yCoord, width, height);
        }
    }

    private final void initActions() {
        // The status bar's console toggle button is the single entry that shows and hides the
        // console.
        statusBar.addConsoleButtonListner(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                JToggleButton btnShowConsole = (JToggleButton) evt.getSource();
                showConsoleActionPerformed(btnShowConsole.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            }
        });

        // register actions
        ActionUtils.bindActionToComponent(getRootPane(), "print", this, "printComponent");
    }

    private final void initComponent() {
        // A menu bar is always installed so callers can add menus without checking for null.
        setJMenuBar(new JMenuBar());

        statusBar = new StatusBarImpl(console);

        JPanel strip = new JPanel(new BorderLayout(0, 0));
        bottomUserZone = new JPanel();
        bottomUserZone.setVisible(false);
        strip.add(bottomUserZone, BorderLayout.NORTH);
        strip.add(statusBar, BorderLayout.CENTER);
        getRootPane().getContentPane().add(BorderLayout.SOUTH, strip);

        this.bottomArea = statusBar.getBottomArea();
        // A zero preferred height marks the console as never opened; showInternalConsole replaces
        // it with consoleHeight.
        bottomArea.setPreferredSize(new Dimension(1, 0));
        bottomArea.setVisible(false);

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setBottomComponent(bottomArea);
        // On resize 70% of the extra space goes to the top component and the rest to the console.
        splitPane.setResizeWeight(SCROLL_RESIZE_WEIGHT);

        getRootPane().getContentPane().add(BorderLayout.CENTER, splitPane);

        // Starts hidden; the divider size becomes zero and the console is invisible.
        showConsoleActionPerformed(Boolean.FALSE);

        // The toolbar panel uses a horizontal BoxLayout only when the layout property is exactly
        // "box"; otherwise it uses the wrapping ToolbarLayout.
        if ("box".equals(System.getProperty(SYSTEM_PROPERTY_FRAME_TOOLBAR_LAYOUT))) {
            pnlToolBars = new JPanel();
            final BoxLayout box = new BoxLayout(pnlToolBars, BoxLayout.LINE_AXIS);
            pnlToolBars.setLayout(box);
        } else {
            this.pnlToolBars = new JPanel(new ToolbarLayout());
        }
        getRootPane().getContentPane().add(pnlToolBars, BorderLayout.NORTH);
    }

    private JScrollPane createScrollPane() {
        return new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Inject the logger into components
     * 
     * Injection proceeds depth first through the component tree. Below another AppFrame, the logger and status line
     * of that AppFrame are injected instead.
     * 
     * @param container the root of the component tree to inject the log into.
     */
    private void injectLogSource(Container container) {
        if (container != null) {
            final Logger consoleLog = MessageManager.getConsoleLogger(frameOrDialog);
            final StatusLine statusLine = MessageManager.getStatusLine(frameOrDialog);
            injectLogSource(container, consoleLog, statusLine);
        }

    }

    /**
     * Depth-first injection of logging into the component tree.
     * 
     * This method sets the passed logger and status line on components that implement the LogSource interface. If
     * the passed component is an AppFrame then we call out to that appFrame and fetch it's logger and status line to
     * pass down to it's children. This way the children operate on the log and status line of their parent AppFrame.
     * 
     * @param container the container to use as the root of the logging injection
     * @param consoleLog this is the "home" console logger that is passed down by default.
     * @param statusLine this is the "home" statusLine that is passed down by default.
     */
    private void injectLogSource(Container container, Logger consoleLog, StatusLine statusLine) {

        // we use local variables to store the log and status line we need to pass down to our child.
        Logger consoleLogLocal = consoleLog;
        StatusLine statusLineLocal = statusLine;

        // If the current container is a log source set it.
        if (container instanceof LogSource) {
            LogSource logSource = (LogSource) container;
            logSource.setLogger(consoleLogLocal);
            logSource.setStatusLine(statusLineLocal);

            // but if it is an app frame, its children get the app frames logger.
        } else if (container instanceof AppFrame) {
            AppFrame f = (AppFrame) container;
            // this returns the logger for the child, not the one used by this helper in general.
            consoleLogLocal = MessageManager.getConsoleLogger(f);
            statusLineLocal = MessageManager.getStatusLine(f);
        }

        // recurse over the children. We pass the local (child specific) logger to the children
        // of any app frame, but we pass the logger we received when the container is
        // not an app frame.
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof Container) {
                injectLogSource((Container) components[i], consoleLogLocal, statusLineLocal);
            }
        }
    }

    /**
     * Is the window maximised flag
     * 
     * @return a boolean
     */
    private boolean isMaximized() {
        if (frame != null) {
            return frame.getExtendedState() == JFrame.MAXIMIZED_BOTH;
        } else if (internalFrame != null) {
            return internalFrame.isMaximum();
        }
        return false;
    }

    public void setMaximized() {
        if (frame != null) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else if (internalFrame != null) {
            ((InternalFrame) internalFrame).setMaximum(true);
        }
    }

    /**
     * Get the frame size
     * 
     * @return a Dimension
     */
    private Dimension getSize() {
        return getFrameContainer().getSize();
    }

    /**
     * Set the frame size
     * 
     * @param w width
     * @param h height
     */
    private void setSize(int w, int h) {
        getFrameContainer().setSize(w, h);
    }

    private void invalidate() {
        getFrameContainer().invalidate();
    }

    private void pack() {
        if (frame != null) {
            frame.pack();
        } else if (internalFrame != null) {
            internalFrame.pack();
        } else {
            dialog.pack();
        }
    }

    private JRootPane getRootPane() {
        if (frame != null) {
            return frame.getRootPane();
        } else if (internalFrame != null) {
            return internalFrame.getRootPane();
        } else {
            return dialog.getRootPane();
        }
    }

    private void setJMenuBar(JMenuBar menuBar) {
        if (frame != null) {
            frame.setJMenuBar(menuBar);
        } else if (internalFrame != null) {
            internalFrame.setJMenuBar(menuBar);
        } else {
            dialog.setJMenuBar(menuBar);
        }
    }

    private Container getFrameContainer() {
        if (frame != null) {
            return frame;
        } else if (internalFrame != null) {
            return internalFrame;
        } else {
            return dialog;
        }
    }
    
    public boolean isCleaning() {
        return cleaning.get();
    }
    
    @Override
    public void cleanup() {
        
        // The flag makes cleanup run at most once, even if several threads call it.
        if (cleaning.compareAndSet(false, true)) {

            if (getFrameContainer() != null) {
                // Component listeners, including the VisibilityListener, are removed first so no
                // console re-show can run on a half-cleared frame.
                for (ComponentListener cl : getFrameContainer().getComponentListeners()) {
                    getFrameContainer().removeComponentListener(cl);
                }
            }

            if (frame != null) {
                CleanableUtil.cleanupContainer((Container) frame.getJMenuBar());
            }
            setJMenuBar(null);

            // Toolbars are cleaned and detached before pnlToolBars is set to null; getToolBars
            // must not be called after this point.
            JToolBar[] toolbars = getToolBars();
            for (int i = 0; i < toolbars.length; i++) {
                CleanableUtil.cleanupContainer(toolbars[i]);
                removeToolBar(toolbars[i]);
            }
            pnlToolBars = null;

            // The root component and root pane are cleaned before splitPane and scrollPane are
            // cleared, because getRootComponent reads them.
            final JComponent rootComponent = getRootComponent();
            if (rootComponent != null) {
                CleanableUtil.cleanupContainer(rootComponent);
                rootComponent.removeAll();
            }
            CleanableUtil.cleanupContainer(getRootPane());
            getRootPane().getContentPane().removeAll();
            getRootPane().removeAll();

            if (splitPane != null) {
                splitPane.setBottomComponent(null);
                splitPane.setTopComponent(null);
            }
            splitPane = null;

            statusBar = null;

            if (bottomUserZone != null) {
                bottomUserZone.removeAll();
            }
            bottomUserZone = null;

            bottomArea = null;
            scrollPane = null;

            frame = null;
            dialog = null;
            internalFrame = null;
            parentFrame = null;
            frameOrDialog = null;

            floatingConsoleFrame = null;

            console = null;
        }
    }

    /**
     * A FlowLayout that wraps toolbars into more rows and reports the height of all of them when
     * they do not fit in the current width.
     */
    private class ToolbarLayout extends FlowLayout {

        private static final long serialVersionUID = 7150189293771399926L;

        public ToolbarLayout() {
            super(FlowLayout.LEFT, 0, 0);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                // We ask super to compute the preferred size layout
                // but if it takes more than the available space we
                // compute the size ourselves.

                Dimension dim = super.preferredLayoutSize(target);

                // If everything fits nicely, just return the
                // previously calculated dimensions.
                Dimension targetSize = target.getSize();
                // A zero target width means the panel has not been laid out yet, so the plain flow
                // size is used; otherwise wrapping is only computed when one row would overflow
                // the current width.
                if (targetSize.width == 0 || dim.width <= targetSize.width) {
                    return dim;
                }

                Insets insets = target.getInsets();
                int hgap = getHgap();
                int vgap = getVgap();
                // Usable row width excludes the insets and the outer horizontal gap on both sides,
                // matching what FlowLayout itself reserves. Example: width 800, insets 5+5, hgap 0
                // gives 790.
                int maxWidth = target.getWidth() - (insets.left + insets.right + hgap * 2);

                // Set the dim to be zero and then use it to lay out the
                // rows.
                int compCount = target.getComponentCount();
                dim = new Dimension(0, 0);
                int rowWidth = 0;
                int rowHeight = 0;
                int height = 0;
                int x = 0;
                for (int i = 0; i < compCount; i++) {
                    Component m = target.getComponent(i);
                    if (m.isVisible()) {
                        Dimension d = m.getPreferredSize();
                        // The first visible component of a row is always placed even if it alone
                        // is wider than maxWidth, so a row never stays empty and the loop always
                        // advances.
                        if (x == 0 || x + d.width <= maxWidth) {
                            if (x > 0) {
                                x += getHgap();
                            }
                            x += d.width;
                            rowHeight = Math.max(rowHeight, d.height);
                        } else {
                            // Starting a new row adds the finished row height plus the vertical
                            // gap, and the widest row seen so far is kept for the final width.
                            height += rowHeight + vgap;
                            rowHeight = d.height;
                            rowWidth = Math.max(rowWidth, x);
                            x = d.width;
                        }
                    }
                }
                // The last row is never closed inside the loop, so its height is added here.
                height += rowHeight;

                dim.width = Math.max(rowWidth, x);
                dim.height += height;

                // Insets and outer gaps are added back so the result is comparable with the size
                // from super.preferredLayoutSize.
                dim.width += insets.left + insets.right + hgap * 2;
                dim.height += insets.top + insets.bottom + vgap * 2;

                return dim;
            }
        }
    }

    private class VisibilityListener extends ComponentAdapter {

        @Override
        public void componentShown(ComponentEvent e) {
            // The console can only be shown while the frame is visible, since showInternalConsole
            // returns early otherwise; a negative divLocation means it was requested before the
            // first showing, so it is shown now.
            if (consoleVisible && FrameHelper.this.divLocation < 0) {
                showConsole(); // Reshow the console
            }
        }
    }
}
