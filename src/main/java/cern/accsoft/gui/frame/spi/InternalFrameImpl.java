/*
 * Supplies the same application-frame behaviour as a Swing internal frame inside a desktop pane.
 * It forwards frame operations to a FrameHelper that cleanup releases; after that, getters fall
 * back to null, false or an empty array and setters do nothing. The vetoable JInternalFrame
 * setters are wrapped so that a veto surfaces as an unchecked exception. Closing also reselects
 * another frame in the desktop, and setting the root component gives a still-unsized frame its
 * preferred size.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.StatusLine;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;

public class InternalFrameImpl extends JInternalFrame implements InternalFrame,
		Cleanable {

	private static final long serialVersionUID = -4129475662081444731L;

	/**
	 * Set in the constructor and set to null by cleanup; every forwarding method tests it first.
	 */
	private FrameHelper frameDelegate;
	/**
	 * Becomes true on the first cleanup call and stays true, so only one caller runs the helper's
	 * cleanup.
	 */
	private AtomicBoolean cleaning = new AtomicBoolean(false);

	public InternalFrameImpl(final Console console) {
		this(null, console);
	}

	public InternalFrameImpl(final InternalFrame parentFrame,
			final Console console) {
		// Unlike the top-level frame, this frame hands the parent straight to the helper's
		// constructor.
		this.frameDelegate = new FrameHelper(this, parentFrame, console);
	}

	@Override
	public JInternalFrame getJInternalFrame() {
		return this;
	}

	@Override
	public void setClosed(boolean b) {
		try {
			// A vetoable listener that refuses the change raises PropertyVetoException; it is
			// rethrown unchecked with the property name and the original cause, and the property
			// keeps its old value.
			super.setClosed(b);
		} catch (PropertyVetoException e) {
			throw new RuntimeException("Could not set 'closed' property: "
					+ e.getMessage(), e);
		}
	}

	@Override
	public void setIcon(boolean b) {
		try {
			// Same veto handling as setClosed, for the iconified state.
			super.setIcon(b);
		} catch (PropertyVetoException e) {
			throw new RuntimeException("Could not set 'icon' property: "
					+ e.getMessage(), e);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		try {
			super.setSelected(selected);
		} catch (PropertyVetoException e) {
			throw new RuntimeException("Could not set 'selected' property: "
					+ e.getMessage(), e);
		}
	}

	@Override
	public void setMaximum(boolean b) {
		try {
			// Same veto handling, for the maximized state.
			super.setMaximum(b);
		} catch (PropertyVetoException e) {
			throw new RuntimeException("Could not set 'maximum' property: "
					+ e.getMessage(), e);
		}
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
		// Closing takes the same path as the title-bar close button, so the default close
		// operation decides what happens.
		doDefaultCloseAction();
	}

	@Override
	public void doDefaultCloseAction() {
		// The parent is read before closing because a closed internal frame is removed from its
		// desktop, after which getParent would no longer return the desktop.
		Container c = getParent();
		super.doDefaultCloseAction();
		// With DO_NOTHING_ON_CLOSE the frame stays open, so the selection must not move away from
		// it.
		if (getDefaultCloseOperation() == JInternalFrame.DO_NOTHING_ON_CLOSE) {
			return;
		}

		// on close-action, the next internal-frame should be selected.
		// this does not happen by default, so we have to do that
		// ourself..
		if (c instanceof JDesktopPane) {
			((JDesktopPane) c).selectFrame(true);
		}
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
	public AppFrame getParentFrame() {
		if (this.frameDelegate != null) {
			return this.frameDelegate.getParentFrame();
		}
		return null;
	}

	@Override
	public void setParentFrame(final AppFrame parentFrame) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setParentFrame(parentFrame);
		}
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
		return new JToolBar[0];
	}

	@Override
	public Window getWindow() {
		// Always null: an internal frame is a component inside another window, not a Window of its
		// own.
		return null;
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
	public void setConsoleHeight(int newHeight) {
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
	public void setPropagateChildren(final boolean propagateChildren) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setPropagateChildren(propagateChildren);
		}
	}

	@Override
	public void setRootComponent(final JComponent comp,
			final boolean useScrollPane) {
		if (this.frameDelegate != null) {
			this.frameDelegate.setRootComponent(comp, useScrollPane);
		}
		// if the frame has no defined size yet, size it to its preferred
		// size so that the new content becomes visible.
		Dimension size = getSize();
		if (size.width <= 0 || size.height <= 0) {
			// Example: a frame still at 0 x 0 takes its preferred size, while one at 400 x 300
			// keeps its size; validate then lays out the new content. This step runs even after
			// cleanup.
			super.setSize(getPreferredSize());
			validate();
		}
	}

	@Override
	public void setRootComponent(final JComponent comp) {
		// Without the flag the content goes in without a scroll pane, and the sizing step above
		// still runs.
		setRootComponent(comp, false);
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

	public boolean isCleaning() {
		return this.cleaning.get();
	}

	@Override
	public void cleanup() {
		// Later or concurrent calls fail the compare-and-set and do nothing.
		if (this.cleaning.compareAndSet(false, true)) {
			if (this.frameDelegate != null) {
				this.frameDelegate.cleanup();
				// From here on, the forwarding methods return their defaults.
				this.frameDelegate = null;
			}
		}
	}
}
