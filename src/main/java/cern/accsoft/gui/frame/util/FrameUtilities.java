package cern.accsoft.gui.frame.util;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.ReflectionUtils;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.MessageManager;

import com.google.common.eventbus.EventBus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * In this class are some methods for external frames
 * 
 * 
 */
public final class FrameUtilities {

    private static Rectangle[] SCREENS_BOUNDS = null;

    private static EventBus eventBus = null;

    /**
     * Just override the default constructor to make user of this class can't create it's object.
     */
    private FrameUtilities() {
    }

    /**
     * @return an eventbus used throughout the framework
     */
    public static EventBus getEventBus() {
	// Lazily created on first call with no synchronization, so two threads racing here can each
	// create a bus; every later call returns whichever instance was stored last.
	if (FrameUtilities.eventBus == null) {
	    FrameUtilities.eventBus = new EventBus();
	}
	return FrameUtilities.eventBus;
    }

    /**
     * Find the Frame from an event. This is usefull, e.g. to get the Frame from an actionEvent from a menu item.
     * 
     * @param actionEvent
     * @return null, if it can't be find or the frame
     * 
     * @deprecated use getFrameForEventObject(EventObject) instead
     */
    @Deprecated
    public static Frame getFrameForActionEvent(final ActionEvent actionEvent) {
	// we do no longer need the action event, so we just pass the whole EventObject
	return FrameUtilities.getFrameForEventObject(actionEvent);
    }

    /**
     * 
     * Tries to find the Frame from the source of an EventObject
     * 
     * @param eventObject
     * @return null, if it can't be find or the frame
     */
    public static Frame getFrameForEventObject(final EventObject eventObject) {
	// The cast cannot fail because a non-null result is always an instance whose class chain
	// contains Frame.
	return (Frame) FrameUtilities.getObjectOfClassForEventObject(eventObject, Frame.class);
    }

    /**
     * Tries to find an object of a certain class in the source of an EventObject.
     * 
     * @param eventObject
     * @param classToFind
     * @return the found component, or null if none was found
     */
    public static Object getObjectOfClassForEventObject(final EventObject eventObject, final Class<?> classToFind) {
	// do we have a Component?
	if (eventObject.getSource() instanceof Component) {
	    // if the source is a component (e.g. some JButton or JMenuItem) we can
	    // try to find the surrounding frame ...
	    Component c = (Component) eventObject.getSource();

	    // One list is reused for every level of the walk and cleared before each fill, so
	    // ancestors of a previous component never leak into the next match.
	    List<Class<?>> classList = new ArrayList<Class<?>>();
	    // Walks outward until a match or the top of the hierarchy; a source that is not a
	    // Component returns null at once.
	    while (c != null) {
		// at first look for the class of the component
		classList.clear();
		ReflectionUtils.findAncestors(c.getClass(), classList);
		for (Class<?> cl : classList) {
		    // Matches by identity against the component's class and its ancestors as collected by
		    // findAncestors, so the requested class itself must appear there.
		    if (cl == classToFind) {
			return c;
		    }
		}

		// next probably parent of component
		if (c instanceof JPopupMenu) {
		    // A popup menu's parent is not the window it belongs to, so the walk jumps to the
		    // invoker to reach the owning frame; a popup with no invoker ends the walk with null.
		    c = ((JPopupMenu) c).getInvoker();
		} else {
		    c = c.getParent();
		}

	    }
	}

	// return nothing
	return null;
    }

    /**
     * Returns the number of screens / monitors.
     * 
     * @return The number of screens / monitors.
     */
    public static int getScreenCount() {
	return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
    }

    /**
     * Calculates the bounds of all screens.
     * 
     * @return The bounds of all screens.
     */
    public static Rectangle[] getScreensBounds() {
	synchronized (FrameUtilities.class) {
	    // Computed once and cached for the life of the class, so screens added, removed or
	    // rearranged later are not seen here.
	    if (SCREENS_BOUNDS == null) {
		GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		SCREENS_BOUNDS = new Rectangle[gs.length];
		for (int i = 0; i < gs.length; i++) {
		    // Only the first configuration of each device is used; its bounds are in
		    // virtual-desktop coordinates, so secondary screens can have non-zero or negative x
		    // and y.
		    SCREENS_BOUNDS[i] = gs[i].getConfigurations()[0].getBounds();
		}
	    }
	    return SCREENS_BOUNDS;
	}
    }

    /**
     * Calculates the bounds of a certain screen, or if called with screen index -1, the bounds of the union of all
     * screens.
     * 
     * @param screenIndex
     *            The index of the screen.
     * @return The bounds of the screen, considering all screens
     */
    public static Rectangle getScreenBounds(int screenIndex) {
	Rectangle virtualBounds = new Rectangle();
	Rectangle[] bounds = getScreensBounds();
	// Any index outside 0..count-1, not just -1, falls through to the union of all screens.
	if ((screenIndex > -1) && (screenIndex < bounds.length)) {
	    return bounds[screenIndex];
	} else {
	    for (int i = 0; i < bounds.length; i++) {
		// Starts from an empty Rectangle at 0,0, so the union always includes the origin; with
		// screens at (0,0,1920,1080) and (1920,0,1280,1024) the result is (0,0,3200,1080).
		virtualBounds = virtualBounds.union(bounds[i]);
	    }
	    return virtualBounds;
	}
    }

    /**
     * Returns a string identifying the detected screen settings.
     * 
     * @return String identifying the detected screen settings.
     */
    public static String screenBoundsAsString() {
	// Two lines per screen give size and pixel ranges, e.g. "Screen 1: 1280x1024, x=1920-3200,
	// y=0-1024".
	StringBuffer sb = new StringBuffer();
	sb.append("Global Screen resolution: ");
	Rectangle screenBound = getScreenBounds(-1);
	sb.append(screenBound.width);
	sb.append("x");
	sb.append(screenBound.height);
	sb.append("\n");
	Rectangle[] r = getScreensBounds();
	for (int i = 0; i < r.length; i++) {
	    sb.append("Screen ");
	    sb.append(i);
	    sb.append(": ");
	    sb.append(r[i].width);
	    sb.append("x");
	    sb.append(r[i].height);
	    sb.append(", x=");
	    sb.append(r[i].x);
	    sb.append("-");
	    sb.append(r[i].x + r[i].width);
	    sb.append(", y=");
	    sb.append(r[i].y);
	    sb.append("-");
	    sb.append(r[i].y + r[i].height);
	    sb.append("\n");
	}
	return sb.toString();
    }

    /**
     * Gives the index of the best screen to show a window over the window itself is at the moment.
     * 
     * @param window
     *            The window.
     * @return Index of the best screen or 0.
     */
    public static int getWindowScreenIndex(Window window) {
	if (window != null) {
	    // Only the window's left edge x is used; y is ignored, so screens stacked vertically
	    // cannot be told apart.
	    Rectangle screenBounds = getScreenBounds(-1);
	    int x = window.getX();
	    if (x < screenBounds.x) {
		x = screenBounds.x;
	    }
	    // Clamps against the union width rather than x + width, which is the right edge only when
	    // the union starts at x = 0.
	    if (x > screenBounds.width) {
		x = screenBounds.width;
	    }
	    Rectangle[] virtualBounds = getScreensBounds();
	    for (int i = 0; i < virtualBounds.length; i++) {
		if ((x >= virtualBounds[i].x) && (x < (virtualBounds[i].x + virtualBounds[i].width))) {
		    return i;
		}
	    }
	}
	// Also returned for a null window and when x lies in no screen's horizontal range.
	return 0;
    }

    /**
     * Centers the supplied window on a certain screen.
     * 
     * @param window
     *            Window to be centered.
     * @param screenIndex
     *            Screen to center on.
     */
    public static void centerWindow(Window window, int screenIndex) {
	if (window != null) {
	    Rectangle screenBounds = getScreenBounds(screenIndex);
	    // window too big for screen
	    if ((window.getWidth() >= screenBounds.width) || (window.getHeight() >= screenBounds.height)) {
		// places window on left top corner of the given screen
		window.setLocation(screenBounds.x, screenBounds.y);
	    } else {
		// places window centered on the given screen.
		window.setLocation(screenBounds.x + ((screenBounds.width - window.getWidth()) / 2),
			screenBounds.y + (screenBounds.height - window.getHeight()) / 2);
	    }
	}
    }

    /**
     * Centers the supplied window on its own screen.
     * 
     * @param window
     *            Window to be centered.
     */
    public static void centerWindow(Window window) {
	if (window != null) {
	    // Centres on the screen chosen by the window's current left edge, so an off-screen or
	    // unpositioned window ends up on screen 0.
	    FrameUtilities.centerWindow(window, FrameUtilities.getWindowScreenIndex(window));
	}
    }

    /**
     * Centers the supplied window over the parent window, on the parent window's screen.
     * 
     * @param parentWindow
     *            Parent window.
     * @param window
     *            Window to be centered.
     */
    public static void centerWindow(Window parentWindow, Window window) {
	if (parentWindow == null) {
	    centerWindow(window);
	} else {
	    // Works in coordinates relative to the parent's screen; setLocation adds that screen's
	    // origin back.
	    Point point = getLocation(parentWindow);
	    int x = point.x + (parentWindow.getWidth() - window.getWidth()) / 2;
	    // Keeps the window at least one pixel inside the parent screen's top-left when the child
	    // is larger than the parent.
	    if (x <= 0) {
		x = 1;
	    }
	    int y = point.y + (parentWindow.getHeight() - window.getHeight()) / 2;
	    if (y <= 0) {
		y = 1;
	    }
	    setLocation(window, getWindowScreenIndex(parentWindow), x, y);
	}
    }

    /**
     * Gets the location of a supplied window relative to a certain screen.
     * 
     * @param window
     *            The window.
     * @param screenIndex
     *            Screen to be related to.
     * @return location of a supplied window relative to a certain screen.
     */
    public static Point getLocation(Window window, int screenIndex) {
	Rectangle screenBounds = getScreenBounds(screenIndex);
	if (window != null) {
	    Point location = window.getLocation();
	    return new Point(location.x - screenBounds.x, location.y - screenBounds.y);
	} else {
	    // With no window this returns the screen origin itself, not a zero offset as the
	    // one-argument overload does.
	    return new Point(screenBounds.x, screenBounds.y);
	}
    }

    /**
     * Gets the location of a supplied window relative to its current screen.
     * 
     * @param window
     *            The window.
     * @return location of a supplied window relative to its current screen.
     */
    public static Point getLocation(Window window) {
	if (window != null) {
	    Rectangle screenBounds = getScreenBounds(FrameUtilities.getWindowScreenIndex(window));
	    Point location = window.getLocation();
	    return new Point(location.x - screenBounds.x, location.y - screenBounds.y);
	} else {
	    return new Point(0, 0);
	}
    }

    /**
     * Sets the location of a supplied window relative to a certain screen.
     * 
     * @param window
     *            The window.
     * @param screenIndex
     *            Screen to be related to.
     * @param x
     *            X-position on screen.
     * @param y
     *            Y-position on screen.
     */
    public static void setLocation(Window window, int screenIndex, int x, int y) {
	if (window != null) {
	    Rectangle screenBounds = getScreenBounds(screenIndex);
	    window.setLocation(screenBounds.x + x, screenBounds.y + y);
	}
    }

    /**
     * Sets the location of a supplied window relative to its current screen.
     * 
     * @param window
     *            The window.
     * @param x
     *            X-position on screen.
     * @param y
     *            Y-position on screen.
     */
    public static void setLocation(Window window, int x, int y) {
	if (window != null) {
	    setLocation(window, FrameUtilities.getWindowScreenIndex(window), x, y);
	}
    }

    /**
     * Prevents the frame from being maximized: a maximize is reverted and a warning is shown.
     * 
     * @param jFrame
     *            Frame to forbid maximizing on.
     */
    public static void forbidMaximizeState(final JFrame jFrame) {
	Assert.notNull(jFrame, "jFrame argument cannot be null");
	jFrame.addWindowStateListener(new WindowAdapter() {

	    @Override
	    public void windowStateChanged(final WindowEvent e) {
		// Only a full maximize is reverted; MAXIMIZED_HORIZ or MAXIMIZED_VERT alone pass through.
		if (e.getNewState() == Frame.MAXIMIZED_BOTH) {
		    jFrame.setExtendedState(Frame.NORMAL);
		    Toolkit.getDefaultToolkit().beep();
		    MessageManager.warn("Maximizing this window has been DISABLED on purpose.", null, jFrame);
		}
	    }
	});

    }

    /**
     * Tries to place a window inside of the visual border of all screens.
     * 
     * @param window
     *            The window.
     */
    public static void autoLocate(Window window) {
	if (window != null) {
	    Rectangle win = window.getBounds();
	    Rectangle screenBounds = getScreenBounds(-1);
	    int x = (int) win.getX();
	    int y = (int) win.getY();

	    // Clamps against the union of all screens; e.g. a union from x=0 with width 3200 moves a
	    // 500-wide window at x=3000 to x=2700.
	    if (win.x < screenBounds.x) { // window too left
		x = screenBounds.x;
	    } else if ((win.x + win.width) > (screenBounds.x + screenBounds.width)) {// window too big to the right
		x = screenBounds.x + screenBounds.width - win.width;
	    }
	    if (x > (screenBounds.x + screenBounds.width)) {// right of right border
		x = screenBounds.x + screenBounds.width - win.width;
	    }
	    // Covers a window wider than the union, where the previous step moved x past the left edge.
	    if (x < screenBounds.x) {// still too left
		x = screenBounds.x;
	    }
	    if (win.y < screenBounds.y) {// too high
		y = screenBounds.y;
	    } else if ((win.y + win.height) > (screenBounds.y + screenBounds.height)) {// too low
		y = screenBounds.y + screenBounds.height - win.height;
	    }
	    if (y < screenBounds.y) { // still too high
		y = screenBounds.y;
	    }

	    window.setLocation(x, y);
	}
    }

    /**
     * Tries to fit a window within the barders of the actual screen.
     * 
     * @param window
     *            The window.
     */
    public static void autoFitScreen(Window window) {

	if (window != null) {
	    Rectangle win = window.getBounds();
	    Rectangle screenBounds = getScreenBounds(FrameUtilities.getWindowScreenIndex(window));

	    int x = (int) win.getX();
	    int y = (int) win.getY();
	    if (win.x < screenBounds.x) {
		x = screenBounds.x;
	    }
	    if (win.y < screenBounds.y) {
		y = screenBounds.y;
	    }
	    int width = (int) win.getWidth();
	    int height = (int) win.getHeight();
	    if (width > screenBounds.width) {// window too wide
		// Shrinks to screen width minus 10 and height minus 50; the position is not moved onto
		// that screen, so the window may still overlap its edge.
		width = screenBounds.width - 10;
	    }
	    if (height > screenBounds.height) {// window too high
		height = screenBounds.height - 50;
	    }
	    window.setBounds(x, y, width, height);
	}
    }

    /**
     * Minimise the frame to the task bar and hide it.
     * 
     * @param extFrame
     *            External frame to minimize.
     */
    public static void hideAndMinimizeFrame(ExternalFrame extFrame) {
	if (extFrame != null) {
	    int state = extFrame.getJFrame().getExtendedState();
	    // OR-ing ICONIFIED keeps other state bits such as maximized, so restoring later returns to
	    // the same extended state.
	    state |= JFrame.ICONIFIED;
	    extFrame.getJFrame().setExtendedState(state);
	    extFrame.setVisible(false);
	}
    }

    /**
     * Restores the frame from the task bar, shows it and brings it to front.
     * 
     * @param extFrame
     *            External frame to restore.
     */
    public static void showAndMaximizeFrame(ExternalFrame extFrame) {
	if (extFrame != null) {
	    int state = extFrame.getJFrame().getExtendedState();
	    // Clears only the ICONIFIED bit; despite the method name nothing is maximized here, any
	    // earlier maximized bit is simply kept.
	    state &= ~JFrame.ICONIFIED;
	    extFrame.getJFrame().setExtendedState(state);
	    extFrame.setVisible(true);
	    extFrame.getJFrame().toFront();
	    // Re-lays out the root component after the frame reappears; skipped when there is none.
	    if (extFrame.getRootComponent() != null) {
		extFrame.getRootComponent().doLayout();
		extFrame.getRootComponent().validate();
		extFrame.getRootComponent().repaint();
	    }
	}
    }

    /**
     * Shows a JComponent in a JFrame.
     * 
     * @param parentFrame
     *            Parent of the new JFrame.
     * @param jcomponent
     *            The JComponent to show in frame.
     * @param title
     *            The title of the new JFrame.
     * @param dimension
     *            Dimension of the new JFrame.
     * @param defaultCloseOperation
     *            Default close operation of the new frame.
     * @return The new frame.
     */
    public static JFrame showInJFrame(final JFrame parentFrame, final JComponent jcomponent, final String title,
	    final Dimension dimension, final int defaultCloseOperation) {

	JFrame window = new JFrame(title);
	window.setDefaultCloseOperation(defaultCloseOperation);
	window.getContentPane().add(jcomponent);
	if (dimension == null) {
	    window.pack();
	} else {
	    window.setSize(dimension);
	}
	if (parentFrame != null) {
	    // Positioning needs the final size, so it happens after pack or setSize.
	    window.setLocationRelativeTo(parentFrame);
	} else {
	    FrameUtilities.centerWindow(window);
	}
	// A null component still yields a frame that is sized and placed but left hidden.
	if (jcomponent != null) {
	    window.setVisible(true);
	}
	return window;
    }

    /**
     * Shows a JComponent in a JFrame.
     * 
     * @param jcomponent
     *            The JComponent to show in frame.
     * @param title
     *            The title of the new JFrame.
     * @param dimension
     *            Dimension of the new JFrame.
     * @param defaultCloseOperation
     *            Default close operation of the new frame.
     * @return The new frame.
     */
    public static JFrame showInJFrame(final JComponent jcomponent, final String title, final Dimension dimension,
	    final int defaultCloseOperation) {

	return showInJFrame(null, jcomponent, title, dimension, defaultCloseOperation);
    }

    /**
     * Same as
     * 
     * @see FrameUtilities#showInJFrame(JComponent, String, Dimension, int) but with default close operation
     *      "Dispose on close".
     * @param jcomponent
     * @param title
     * @param dimension
     * @return The new frame.
     */
    public static JFrame showInJFrame(final JComponent jcomponent, final String title, final Dimension dimension) {
	return FrameUtilities.showInJFrame(jcomponent, title, dimension, JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Shows a JComponent in a JDialog.
     * 
     * @param jcomponent
     *            The JComponent to show in frame.
     * @param title
     *            The title of the new JFrame.
     * @param dimension
     *            Dimension of the new JFrame.
     * @return The new frame.
     */
    public static JDialog showInDialog(final JComponent jcomponent, final String title, final Dimension dimension) {
	return showInDialog(null, jcomponent, title, dimension);
    }

    /**
     * Shows a JComponent in a JDialog.
     * 
     * @param parentFrame
     *            Parent of the new JDialog.
     * @param jcomponent
     *            The JComponent to show in frame.
     * @param title
     *            The title of the new JFrame.
     * @param dimension
     *            Dimension of the new JFrame.
     * @return The new frame.
     */
    public static JDialog showInDialog(final JFrame parentFrame, final JComponent jcomponent, final String title,
	    final Dimension dimension) {

	// Modal, so setVisible(true) below blocks until the dialog is closed and the method returns
	// only then.
	JDialog window = new JDialog(parentFrame, title, true);
	window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	window.getContentPane().add(jcomponent);
	if (dimension == null) {
	    window.pack();
	} else {
	    window.setSize(dimension);
	}
	if (parentFrame != null) {
	    window.setLocationRelativeTo(parentFrame);
	} else {
	    FrameUtilities.centerWindow(window);
	}
	if (jcomponent != null) {
	    window.setVisible(true);
	}
	return window;
    }
}
