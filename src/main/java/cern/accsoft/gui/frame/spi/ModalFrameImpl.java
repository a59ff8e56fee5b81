/*
 * A Swing dialog that works as a modal or non-modal application frame by forwarding every frame
 * operation to a FrameHelper built around itself and the given console. Each forwarding method
 * first checks the helper field, because cleanup drops that reference. After cleanup, getters
 * answer null, false or an empty toolbar array, and setters do nothing. The dialog is its own
 * window, so getJDialog and getWindow both return this instance. Cleanup runs the helper's cleanup
 * at most once, guarded by an atomic flag.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;

public class ModalFrameImpl extends JDialog implements ModalFrame, Cleanable {
	
	private static final long serialVersionUID = -608556443600931109L;

	/**
	 * Whether this frame is being cleaned up.
	 */
	private AtomicBoolean cleaning = new AtomicBoolean(false);
	
	/**
	 * Holds all frame state and layout. It is set in each constructor and reset to null by
	 * cleanup, which is why every method below tests it before use.
	 */
	private FrameHelper frameDelegate;
	
	public ModalFrameImpl(final JFrame parent, final AppFrame parentFrame,
			final Console console, final boolean modal) {
		// Parent and modality go to JDialog first; the helper is created afterwards because it
		// receives this dialog as its window.
		super(parent, modal);
		frameDelegate = new FrameHelper(this, console);
		frameDelegate.setParentFrame(parentFrame);
	}
	
	/**
	 * Same wiring as the frame-parented constructor, for a dialog opened from another dialog.
	 */
	public ModalFrameImpl(final JDialog parent, final AppFrame parentFrame,
			final Console console, final boolean modal) {
		super(parent, modal);
		frameDelegate = new FrameHelper(this, console);
		frameDelegate.setParentFrame(parentFrame);
	}
	
	/**
	 * Returns the JDialog.
	 * 
	 * @return The JDialog.
	 */
	public JDialog getJDialog() {
		return this;
	}

	@Override
	public void close() {
		// Sends a WINDOW_CLOSING event through the dialog's own event processing, so registered
		// window listeners and the default close operation react as if the user had closed the
		// window.
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	@Override
	public void addToolBar(JToolBar toolBar) {
		if (frameDelegate != null) {
			frameDelegate.addToolBar(toolBar);
		}
	}
	
	@Override
	public void addToolBar(Object[] actionIDs) {
		if (frameDelegate != null) {
			frameDelegate.addToolBar(actionIDs);
		}
	}
	
	@Override
	public Logger getConsoleLogger() {
		if (frameDelegate != null) {
			return frameDelegate.getConsoleLogger();
		}
		return null;
	}
	@Override
	public JTabbedPane getConsoleTabbedPane() {
		if (frameDelegate != null) {
			return frameDelegate.getConsoleTabbedPane();
		}
		return null;
	}
	
	@Override
	public Console getConsole() {
		if (frameDelegate != null) {
			return frameDelegate.getConsole();
		}
		return null;
	}
	
	@Override
	public AppFrame getParentFrame() {
		if (frameDelegate != null) {
			return frameDelegate.getParentFrame();
		}
		return null;
	}
	
	@Override
	public void setParentFrame(cern.accsoft.gui.frame.AppFrame parentFrame) {
		if (frameDelegate != null) {
			frameDelegate.setParentFrame(parentFrame);
		}
	}
	
	@Override
	public JComponent getRootComponent() {
		if (frameDelegate != null) {
			return frameDelegate.getRootComponent();
		}
		return null;
	}

	@Override
	public JPanel getBottomUserZone() {
		if (frameDelegate != null) {
			return frameDelegate.getBottomUserZone();
		}
		return null;
	}
	
	@Override
	public StatusBar getStatusBar() {
		if (frameDelegate != null) {
			return frameDelegate.getStatusBar();
		}
		return null;
	}
	
	@Override
	public StatusLine getStatusLine() {
		if (frameDelegate != null) {
			return frameDelegate.getStatusLine();
		}
		return null;
	}
	
	@Override
	public JToolBar getToolBar() {
		if (frameDelegate != null) {
			return frameDelegate.getToolBar();
		}
		return null;
	}
	
	@Override
	public JToolBar[] getToolBars() {
		if (frameDelegate != null) {
			return frameDelegate.getToolBars();
		}
		// Returns an empty array rather than null after cleanup, so callers can loop over the
		// result without a null check.
		return new JToolBar[0];
	}
	
	@Override
	public boolean isConsoleInside() {
		if (frameDelegate != null) {
			return frameDelegate.isConsoleInside();
		}
		return false;
	}
	
	@Override
	public boolean isPropagateChildren() {
		if (frameDelegate != null) {
			return frameDelegate.isPropagateChildren();
		}
		return false;
	}
	
	@Override
	public boolean isStatusBarVisible() {
		if (frameDelegate != null) {
			return frameDelegate.isStatusBarVisible();
		}
		return false;
	}
	
	@Override
	public void removeToolBar(JToolBar toolBar) {
		if (frameDelegate != null) {
			frameDelegate.removeToolBar(toolBar);
		}
	}
	
	@Override
	public void setConsoleHeight(int newHeight) {
		if (frameDelegate != null) {
			frameDelegate.setConsoleHeight(newHeight);
		}
	}
	
	@Override
	public void setConsoleInside(final boolean consoleInside) {
		if (frameDelegate != null) {
			frameDelegate.setConsoleInside(consoleInside);
		}
	}
	
	@Override
	public void setConsoleVisible(final boolean visible) {
		if (frameDelegate != null) {
			frameDelegate.setConsoleVisible(visible);
		}
	}

	/**
	 * Overload for ExternalFrame parents; it is not part of the ModalFrame contract and passes the
	 * value to the helper's setParentFrame.
	 */
	public void setParentFrame(ExternalFrame parentFrame) {
		if (frameDelegate != null) {
			frameDelegate.setParentFrame(parentFrame);
		}
	}

	@Override
	public void setPropagateChildren(final boolean cascadeChildren) {
		if (frameDelegate != null) {
			frameDelegate.setPropagateChildren(cascadeChildren);
		}
	}
	
	@Override
	public void setRootComponent(JComponent comp, boolean useScrollPane) {
		if (frameDelegate != null) {
			frameDelegate.setRootComponent(comp, useScrollPane);
		}
	}
	
	@Override
	public void setRootComponent(final JComponent comp) {
		if (frameDelegate != null) {
			frameDelegate.setRootComponent(comp);
		}
	}

	@Override
	public void setStatusBarVisible(final boolean visible) {
		if (frameDelegate != null) {
			frameDelegate.setStatusBarVisible(visible);
		}
	}
	
	@Override
	public void setToolBar(final JToolBar toolBar) {
		if (frameDelegate != null) {
			frameDelegate.setToolBar(toolBar);
		}
	}
	
	@Override
	public void setToolBar(final Object[] actionIDs) {
		if (frameDelegate != null) {
			frameDelegate.setToolBar(actionIDs);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Visibility goes through the helper instead of JDialog directly, and after cleanup the
		// call is ignored, so a cleaned dialog can no longer be shown or hidden this way.
		if (frameDelegate != null) {
			frameDelegate.setVisible(visible);
		}
	}

	@Override
	public Window getWindow() {
		return getJDialog();
	}
	
	public boolean isCleaning() {
		return this.cleaning.get();
	}

	@Override
	public void cleanup() {
		// compareAndSet lets only the first caller through, even under repeated or concurrent
		// calls. Clearing the helper reference afterwards turns every forwarding method into a
		// no-op.
		if (cleaning.compareAndSet(false, true)) {
			if (frameDelegate != null) {
				frameDelegate.cleanup();
				frameDelegate = null;
			}
		}
	}
}
