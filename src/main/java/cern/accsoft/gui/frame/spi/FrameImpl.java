/*
 * Provides a top-level Swing window for an application frame by forwarding nearly every frame
 * operation to a FrameHelper built in the constructor from this window and a console. Each
 * forwarding method checks the helper for null, because cleanup releases it; after that, getters
 * return null, false or an empty array and setters do nothing. An atomic flag guards cleanup so
 * that it runs at most once. Titles pass through hooks where a system property can replace the
 * title of a frame without a parent, and subclasses can add a prefix and a suffix.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.ModalFrame;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.StatusLine;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;

/**
 * The JFrame application-frame implementation.
 */
public class FrameImpl extends JFrame implements ExternalFrame, Cleanable {

	private static final long serialVersionUID = -2342352527621608904L;

	/**
	 * Target of all forwarded calls; it is set in the constructor and set to null by cleanup,
	 * which is why each forwarding method tests it first.
	 */
	private FrameHelper frameDelegate;

	/**
	 * Flips from false to true on the first cleanup call and never back; the atomic
	 * compare-and-set lets only one caller, from any thread, run the helper's cleanup.
	 */
	private AtomicBoolean cleaning = new AtomicBoolean(false);

	public FrameImpl() {
		// Without a console argument a new ConsoleImpl is created, and no parent frame is set.
		this(null, new ConsoleImpl());
	}

	public FrameImpl(Console console) {
		this(null, console);
	}

	public FrameImpl(final ExternalFrame parentFrame, final Console console) {
		// The helper is built first and receives the parent afterwards, so a null parent leaves
		// this a top-level frame, which getTitle relies on.
		this.frameDelegate = new FrameHelper(this, console);
		frameDelegate.setParentFrame(parentFrame);
	}

	@Override
	public JFrame getJFrame() {
		return this;
	}

	@Override
	public void addToolBar(final JToolBar toolBar) {
		if (this.frameDelegate != null) {
			this.frameDelegate.addToolBar(toolBar);
		}
	}

	@Override
	public void addToolBar(final Object[] actionIDs) {
		if (this.frameDelegate != null) {
			this.frameDelegate.addToolBar(actionIDs);
		}
	}

	@Override
	public void close() {
		// The closing event runs straight through this window's own event processing on the
		// calling thread instead of being posted to the event queue, so window listeners and the
		// default close operation act before close returns.
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	@Override
	public Logger getConsoleLogger() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getConsoleLogger();
		}
		return null;
	}

	@Override
	public JTabbedPane getConsoleTabbedPane() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getConsoleTabbedPane();
		}
		return null;
	}

	@Override
	public Console getConsole() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getConsole();
		}
		return null;
	}

	@Override
	public ModalFrame getFloatingConsoleFrame() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getFloatingConsoleFrame();
		}
		return null;
	}

	@Override
	public AppFrame getParentFrame() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getParentFrame();
		}
		return null;
	}

	@Override
	public JComponent getRootComponent() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getRootComponent();
		}
		return null;
	}

	@Override
	public JPanel getBottomUserZone() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getBottomUserZone();
		}
		return null;
	}

	@Override
	public StatusBar getStatusBar() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getStatusBar();
		}
		return null;
	}

	@Override
	public StatusLine getStatusLine() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getStatusLine();
		}
		return null;
	}

	@Override
	public JToolBar getToolBar() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getToolBar();
		}
		return null;
	}

	@Override
	public JToolBar[] getToolBars() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getToolBars();
		}
		// An empty array rather than null, so callers can loop over the result even after cleanup.
		return new JToolBar[0];
	}

	@Override
	public boolean isConsoleInside() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.isConsoleInside();
		}
		return false;
	}

	@Override
	public boolean isPropagateChildren() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.isPropagateChildren();
		}
		return false;
	}

	@Override
	public boolean isStatusBarVisible() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.isStatusBarVisible();
		}
		return false;
	}

	@Override
	public void removeToolBar(final JToolBar toolBar) {
		if (this.frameDelegate != null) {
			this.frameDelegate.removeToolBar(toolBar);
		}
	}

	@Override
	public void setConsoleHeight(final int newHeight) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setConsoleHeight(newHeight);
		}
	}

	@Override
	public void setConsoleInside(final boolean consoleInside) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setConsoleInside(consoleInside);
		}
	}

	@Override
	public void setConsoleVisible(final boolean visible) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setConsoleVisible(visible);
		}
	}

	@Override
	public void setParentFrame(final AppFrame parentFrame) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setParentFrame(parentFrame);
		}
	}

	@Override
	public void setPropagateChildren(final boolean cascadeChildren) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setPropagateChildren(cascadeChildren);
		}
	}

	@Override
	public void setRootComponent(final JComponent comp,
			final boolean useScrollPane) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setRootComponent(comp, useScrollPane);
		}
	}

	@Override
	public void setRootComponent(final JComponent comp) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setRootComponent(comp);
		}
	}

	@Override
	public void setStatusBarVisible(final boolean visible) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setStatusBarVisible(visible);
		}
	}

	@Override
	public void setToolBar(final JToolBar toolBar) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setToolBar(toolBar);
		}
	}

	@Override
	public void setToolBar(final Object[] actionIDs) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setToolBar(actionIDs);
		}
	}

	/**
	 * Visibility also goes through the helper, so after cleanup setVisible leaves the window as it
	 * is.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setVisible(visible);
		}
	}

	public void showConsoleActionPerformed(final Boolean selected) {
		if (this.frameDelegate != null) {
			this.frameDelegate.showConsoleActionPerformed(selected);
		}
	}

	/**
	 * @see cern.accsoft.gui.frame.AppFrame#getWindow()
	 */
	@Override
	public Window getWindow() {
		// The frame is itself the window, so this is the same object getJFrame returns.
		return getJFrame();
	}

	@Deprecated
	public JRootPane getRootPaneExt() {
		return super.getRootPane();
	}

	/**
	 * Returns the value of the system property below when this frame has no parent and that
	 * property is set, else the given title. Example: with the property set to "Ops" and no
	 * parent, setTitle("Main") shows "Ops". After cleanup getParentFrame returns null, so the
	 * property then applies to this frame too.
	 */
	private String getTitle(String title) {
		if (getParentFrame() == null) {
			String titleProperty = System
					.getProperty("cern.accsoft.gui.frame.title");
			if (titleProperty != null) {
				return titleProperty;
			}
		}
		return title;
	}

	public void setTitle(String title) {
		// getTitle is evaluated three times, for the prefix hook, the body and the suffix hook,
		// and each call reads the system property again; with the default hooks the result is just
		// the resolved title.
		super.setTitle(getTitlePrefix(getTitle(title)) + getTitle(title)
				+ getTitleSuffix(getTitle(title)));
	}

	/**
	 * Hook for subclasses; it receives the resolved title, not the caller's argument, and returns
	 * text placed before it.
	 */
	protected String getTitlePrefix(String title) {
		return "";
	}

	protected String getTitleSuffix(String title) {
		return "";
	}

	public boolean isCleaning() {
		return this.cleaning.get();
	}

	@Override
	public void cleanup() {
		// Only the first call gets past the compare-and-set; later or concurrent calls return
		// without touching the helper.
		if (this.cleaning.compareAndSet(false, true)) {
			if (this.frameDelegate != null) {
				this.frameDelegate.cleanup();
				// Dropping the reference makes every forwarding method fall back to its default
				// result.
				this.frameDelegate = null;
			}
		}
	}
}
