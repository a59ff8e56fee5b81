/*
 * A status-bar panel that shows progress for one Progressable at a time and queues the rest.
 * Registering a task adds it to the queue and displays it if nothing is shown. The component then
 * listens to that task and updates a 0 to 100 bar from its events. When the shown task ends, fails
 * or is cancelled, it is detached and taken off the queue. After hideDelay the panel either clears
 * or moves to the queue head: with A and B registered, A ends, the queue becomes B alone, and the
 * delayed hide shows B.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.TaskProgressBar;
import cern.accsoft.gui.frame.spi.images.IconSourceExt;
import cern.accsoft.gui.frame.spi.util.DelayedGUITask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.event.ProgressEvent;

public class ProgressBarCompImpl extends JPanel implements ProgressListenerExt, TaskProgressBar {

    private static final long serialVersionUID = -1712698000099694481L;

    private JProgressBar progressBar;

    private JLabel lblProgressError;

    private final StatusBarImpl statusBar;

    private int hideDelay = 1000;

    private Progressable progressable;

    /**
     * Tasks waiting to be shown, in registration order; the displayed task stays in it until
     * setProgressable replaces it.
     */
    List<Progressable> tasksQueue = new LinkedList<Progressable>();

    public ProgressBarCompImpl(StatusBarImpl statusBar) {
	this.statusBar = statusBar;
	initComponents();
    }

    public void progressCancelled(Progressable p) {
	tasksQueue.remove(p);
	// Cancelling a task that is only queued just drops it; the bar reacts only when the displayed
	// task is cancelled.
	if (p == progressable) {
	    progressBar.setToolTipText("Task cancelled");
	    if (progressBar.isIndeterminate()) {
		progressBar.setIndeterminate(false);
	    }
	    progressBar.setValue(progressBar.getMaximum());
	    setProgressable(null);
	    hideProgressBarWithDelay();
	}
    }

    public void registerProgressable(Progressable p) {
	tasksQueue.add(p);
	// show progressbar if none is shown
	if (progressable == null) {
	    setProgressable(p);
	}
    }

    /**
     * Only drops the task from the queue; if it is the one on display, it stays attached and shown
     * until it ends or is cancelled.
     */
    public void unregisterProgressable(Progressable p) {
	tasksQueue.remove(p);
    }

    @Override
    public void progressStarted(ProgressEvent evt) {
	progressBar.setIndeterminate(evt.isIndeterminate());
    }

    @Override
    public void progressEnded(ProgressEvent evt) {
	if (progressBar.isIndeterminate()) {
	    progressBar.setIndeterminate(false);
	}
	setProgressable(null);
	hideProgressBarWithDelay();
    }

    @Override
    public void progressIncremented(ProgressEvent evt) {
	// Indeterminate events turn the bar into an animation with no percentage text. Determinate
	// ones switch it back and set the event's progress as the value within the 0 to 100 range.
	if (evt.isIndeterminate()) {
	    progressBar.setIndeterminate(true);
	    progressBar.setStringPainted(false);
	} else {
	    if (progressBar.isIndeterminate()) {
		progressBar.setIndeterminate(false);
	    }
	    if (!progressBar.isStringPainted()) {
		progressBar.setStringPainted(true);
	    }
	    progressBar.setValue(evt.getProgress());
	}
    }

    @Override
    public void exceptionOccured(ProgressEvent evt, Throwable t) {
	if (lblProgressError == null) {
	    lblProgressError = new JLabel(IconSourceExt.getIconByName("icon.error"));
	}
	// The error icon stays at the west edge until the next task is shown, because resetProgressBar
	// calls removeAll.
	add(lblProgressError, BorderLayout.WEST);
	if (progressBar.isIndeterminate()) {
	    progressBar.setIndeterminate(false);
	}
	progressBar.setValue(progressBar.getMaximum());
	progressBar.setToolTipText("Exception occured: " + t.getMessage());
	revalidate();
	repaint();

	setProgressable(null);
	hideProgressBarWithDelay();
    }

    // -------------------------------------------------------- public methods
    public int getHideDelay() {
	return hideDelay;
    }

    public void setHideDelay(int delay) {
	this.hideDelay = delay;
    }

    public JProgressBar getProgressBar() {
	return progressBar;
    }

    @Override
    public JComponent getComponent() {
	return this;
    }

    // --------------------------------------------------------- private methods
    private final void initComponents() {
	setLayout(new BorderLayout());
	setPreferredSize(new Dimension(100, 20));
    }

    private void resetProgressBar() {
	if (progressBar == null) {
	    progressBar = new JProgressBar();
	    progressBar.setMinimum(0);
	    progressBar.setMaximum(100);
	    progressBar.addMouseListener(new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {
		    if (e.getClickCount() == 2) {
			statusBar.openProgressTable();
		    }
		}
	    });
	}
	// Clears the panel, including any error label, before setProgressable adds the bar back.
	removeAll();
    }

    /**
     * Returns a descriptive string for the given {@link Progressable}.
     * 
     * @param p
     *            The {@link Progressable}
     * @return Descriptive string for {@link Progressable} p.
     */
    String getSource(Progressable p) {
	return (p == null ? null : p.getName());
    }

    private void setProgressable(Progressable p) {
	if (progressable != null) {
	    progressable.removeProgressListener(this);
	    tasksQueue.remove(progressable);
	}
	progressable = p;

	if (progressable != null) {
	    resetProgressBar();
	    add(progressBar, BorderLayout.CENTER);

	    // Starts indeterminate until the new task's first progress event says otherwise.
	    progressBar.setIndeterminate(true);
	    progressable.addProgressListener(this);
	    progressBar.setToolTipText(progressable.getName());
	    revalidate();
	    repaint();
	}
    }

    private void hideProgressBar() {
	// don't hide if a task is running
	if (progressable != null) {
	    return;
	}

	// Shows the next queued task instead of clearing while the queue still holds work.
	if (tasksQueue.isEmpty()) {
	    removeAll();
	    validate();
	    repaint();
	} else {
	    setProgressable((tasksQueue.get(0)));
	}
    }

    private void hideProgressBarWithDelay() {
	// A zero or negative delay still defers the hide to the event queue through invokeLater rather
	// than running it at once.
	if (hideDelay <= 0) {
	    SwingUtilities.invokeLater(new Runnable() {

		@Override
		public void run() {
		    hideProgressBar();
		}
	    });
	} else {
	    // schedule the task to hide the bar
	    (new DelayedGUITask(hideDelay, true, new Runnable() {
		@Override
		public void run() {
		    hideProgressBar();
		}
	    })).start();
	}
    }
}
