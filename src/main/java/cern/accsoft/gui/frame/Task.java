package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.spi.ProgressListenerExt;
import cern.accsoft.gui.frame.spi.StatusBarImpl;
import cern.accsoft.gui.frame.util.Slf4jLoggerAdapter;

import java.awt.Container;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.event.MessageSourceSupport;
import org.jdesktop.swingx.event.ProgressEvent;
import org.jdesktop.swingx.event.ProgressListener;
import org.slf4j.Logger;

/**
 * <p>
 * An action that runs on a seperate thread and updates <code>Progressable</code> objects as it progresses. The
 * execution of Task is divided into two methods, <code>construct()</code> and <code>finished()</code>. The construct
 * method should perform a long running task and is called on a background worker thread. The finished method is called
 * on the event dispatch thread after construct has returned and therefore must complete quickly.
 * </p>
 * 
 * <p>
 * You can use a Task to:
 * 
 * <pre>
 * <code>
 * 	Task&lt;Image&gt; task = new Task&lt;Image&gt;() {
 * 	    @Override
 * 	    protected Image construct() {
 * 		try {
 * 		    return createImage();
 * 		} catch (Exception e) {
 * 		    throw new TaskException(e);
 * 		}
 * 	    }
 * 
 * 	    @Override
 * 	    protected void finished() {
 * 		// Do something with results of the task, if any (Image!). Do GUI actions. Etc.
 * 		Image img = getResult();
 * 	    }
 * 	};
 * 	task.setName(&quot;doing something fancy&quot;);
 * 	task.bindToFrame(someFrame);
 * 	task.setCancellable(true);
 * 	task.start();
 * </code>
 * </pre>
 * 
 * In the above example the Task is given a name which is then displayed in a progressBar, it is loaded onto someFrame's
 * status bar and the a progress bar is made visible there as it runs.
 * </p>
 * 
 * <p>
 * To return a value from the Task, simply return is from construct. When state of the task is finished, it is also
 * accessible in Finished phase via the {@link #getResult()} method. Note that blocking in the construct() method will
 * also block any listeners from being notified until construct returns.
 * </p>
 * 
 */
public abstract class Task<T> {

    /**
     * A new worker is created on each start, so getResult returns the result of the latest run.
     */
    private SwingWorkerExt worker;
    private ProgressableImpl progressable;
    /**
     * Read and written only through the synchronized accessors, so all threads see the same value.
     */
    private boolean running;
    private AppFrame frameToBind;
    private Logger consoleLogger;
    private StatusLine statusLine;
    private Logger commonLogger;

    /**
     * Set by doCancel and never reset, so once a task is cancelled it stays reported as cancelled
     * even after a restart.
     */
    private boolean cancelled = false;

    /**
     * New task that is not connected to any frame or progress bar.
     */
    public Task() {
	progressable = new ProgressableImpl();
    }

    /**
     * Add a ProgressListener to the task The ProgressListener will get notified of ProgressEvents such as started,
     * ended, progressIncrement, etc.
     */
    public final void addProgressListener(final ProgressListener listener) {
	progressable.addProgressListener(listener);
    }

    /**
     * Remove a ProgressListener from the task.
     * 
     * @param listener
     *            the progress listener to remove.
     */
    public final void removeProgressListener(final ProgressListener listener) {
	progressable.removeProgressListener(listener);
    }

    /**
     * Return an array of ProgressListeners registered with this manager.
     * 
     * @return an array of ProgressListeners. Will never be null.
     */
    public final ProgressListener[] getProgressListeners() {
	return progressable.getProgressListeners();
    }

    /**
     * Set display name of the Task. The display name can be used, for instance, when the Task is registered in some
     * particular status bar, where its progress is tracked and is represented in the status bar by a progress bar. It
     * makes sense to diplay the name of operation, which is currently performing, as a short description along the
     * progress bar. Has no effect while the task is running.
     * 
     * @param taskName
     *            to display for the Task.
     */
    public final void setName(final String taskName) {
	// Name, cancellable flag and bound frame are frozen while running; calls made during a run are
	// silently ignored.
	if (!this.isRunning()) {
	    this.progressable.setName(taskName);
	}
    }

    /**
     * Set a frame to bind this task to. The task task with all its logging fascilities will be bound both to specified
     * frame's status line and its console logger. If null value is passed, then frames with active status bars will be
     * searched through frames manager.
     * 
     * @param frame
     *            a frame to bind the task to. Can be null.
     */
    public final void bindToFrame(final AppFrame frame) {
	if (!isRunning()) {
	    // Resolved immediately through FrameManager, so null or an inner frame maps to the frame
	    // with the active status bar at bind time.
	    this.frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar(frame);
	}
    }

    /**
     * Bind task with the frame which contains the passed container. Binding with frame gives access to a status line
     * and logger of the frame inside the task. If null value is passed, then frames with active status bars will be
     * searched through frames manager.
     * 
     * @param c
     *            container to return frame for.
     */
    public final void bindToFrame(final Container c) {
	if (!isRunning()) {
	    this.frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar(c);
	}
    }

    /**
     * Set whether or not the task is cancellable
     * 
     * @param aFlag
     *            true if the task is to be cancellable.
     */
    public final void setCancellable(final boolean aFlag) {
	if (!isRunning()) {
	    this.progressable.setCancellable(aFlag);
	}
    }

    /**
     * Start the task. Has no effect if the task is already running.
     */
    public final void start() {
	// The lock makes the check and the flag set one step, so two concurrent start calls launch
	// only one worker.
	synchronized (this) {
	    if (!isRunning()) {
		setRunning(true);
		worker = new SwingWorkerExt();
		worker.execute();
	    }
	}
    }

    /**********************************************************************************************
     * // THREAD WORKER METHODS
     * *********************************************************************************************
     */

    /**
     * Compute the value to be returned by the get method.
     * 
     * @return an object of the result of this task, may be null
     */
    protected abstract T construct();

    /**
     * Called on the event dispatching thread (not on the worker thread) after the construct method has returned.
     */
    protected void finished() {
    }

    /**
     * Called when the task has been cancelled.
     */
    protected void cancelled() {
    }

    /**
     * Set value of the progress, as a double number. If provided number is Double.NaN then task will be treated as not
     * supporting progress and progress bar changes its state to indeterminate.
     * 
     * @param currentProgress
     *            progress of the task from range &lt;0.0, 1.0&gt;, or Double.NaN if it is unknown.
     */
    protected final void setProgressValue(final double currentProgress) {
	// sanity check here.
	if (!Double.isNaN(currentProgress) && (currentProgress < 0.0 || currentProgress > 1.0)) {
	    // NaN is let through above as the indeterminate marker; any other value outside 0.0 to 1.0
	    // is rejected even when the task is not running.
	    throw new IllegalArgumentException("The specified progress value [" + currentProgress
		    + "] is not from range <0.0, 1.0>");
	}
	if (isRunning()) {
	    if (Double.isNaN(currentProgress)) {
		// An event with 0 and 0 as bounds signals an indeterminate progress to the listeners.
		progressable.fireProgressIncremented(new ProgressEvent(this, 0, 0));
	    }
	    else {
		// Scaled to whole percent and truncated, e.g. 0.456 gives 45 and 1.0 gives 100.
		int value = (int) (currentProgress * 100.0);
		progressable.fireProgressIncremented(value);
	    }
	}
    }

    /**
     * A simple helper method to return a value of the task. This result is set in the construct method of the task.
     * Note that this method must be called only in the finished() method of the task, when the background thread is
     * finished executing. This is because this method immediately retrieves the result from the Future object.
     * 
     * @return result of the current task operation that was set in {@link #construct()} method.
     */
    protected final T getResult() {
	if (worker != null) {
	    // SwingWorker.get blocks until the worker is done, so calling this before construct
	    // returns blocks the caller.
	    return worker.getResult();
	}
	else {
	    return null;
	}
    }

    /** @return whether this task was cancelled. */
    public final boolean isCancelled() {
	return cancelled;
    }

    /**
     * Marks the task as cancelled, notifies the progress listeners and unregisters the task from its frame's status
     * bar.
     */
    public final void cancel() {
	doCancel();
    }

    /**
     * Get a logger for current context. This depends on the frame the task was bound to with one of the bindToFrame
     * methods. This method should be always called in the {@link #construct()} method to allow binding beforehand be
     * called.
     * 
     * @return a logger for current context.
     */
    protected final Logger getConsoleLogger() {
	// Lazily created and cached, so the frame binding in force on the first call is kept for the
	// rest of the task's life.
	if (consoleLogger == null) {
	    // To achieve a totally thread safe logger, we need to wrap logger into a wrapper which will schedule all debug
	    // requests to the swing event loop
	    consoleLogger = new ThreadSafeLogger(MessageManager.getConsoleLogger(frameToBind));
	}
	return consoleLogger;
    }

    /**
     * Get a status line for the current context. This depends on the frame the task was bound to with one of the
     * bindToFrame methods. This method should be always called in the {@link #construct()} method to allow binding
     * beforehand be called.
     * 
     * @return a status line for current context.
     */
    protected final StatusLine getStatusLine() {
	if (statusLine == null) {
	    // To achieve a totally thread safe status line, we need to wrap status line into a wrapper which will schedule
	    // all requests to the swing event loop
	    statusLine = new ThreadSafeStatusLine(MessageManager.getStatusLine(frameToBind));
	}
	return statusLine;
    }

    /**
     * Dual logger provides access both to task's status line and its console logger. This allows to easily notify both
     * status line and logger about some event. This method should be called after binding the task to a frame.
     * 
     * @return an instance of the dual logger object associated with the current task.
     */
    protected final Logger getDualLogger() {
	if (commonLogger == null) {
	    // Built from the thread-safe wrappers, so each message is handed to the event thread
	    // twice: once for the logger and once for the status line.
	    commonLogger = new CommonLogger(getConsoleLogger(), getStatusLine());
	}
	return commonLogger;
    }

    /**
     * Called on the worker thread to register the progressable in the bound frame's status bar and to run
     * {@link #construct()}.
     */
    private final T doConstruct() {
	try {
	    // A task that was cancelled before the worker thread ran skips construct entirely.
	    if (!isRunning()) {
		return null;
	    }
	    // Registration runs on the event thread while construct already runs here, so early
	    // progress events can fire before the status bar listens.
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    // Checked again on the event thread because the task may have been cancelled after the
		    // worker started.
		    if (!Task.this.isRunning()) {
			return;
		    }
		    if (frameToBind == null) {
			frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar();
		    }
		    // Assumes the bound frame's status bar is a StatusBarImpl; any other implementation
		    // raises ClassCastException here.
		    StatusBarImpl statusBar = (StatusBarImpl) frameToBind.getStatusBar();
		    statusBar.registerProgressable(progressable);
		    progressable.fireProgressStarted(new ProgressEvent(progressable));
		}
	    });
	    return construct();
	} catch (final Throwable th) {
	    final String msg = "Task " + getProgressableName() + " ended with exception";
	    getDualLogger().error(msg, th);
	    // running is cleared before done() runs, so doFinished skips finished() and the ended
	    // event after a failed construct.
	    setRunning(false);
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    progressable.fireExceptionOccured(th);
		    cleanAfterFinish();
		    DialogManager.showErrorDialog(msg + ":\n" + th.toString(), th);
		}
	    });
	    return null;
	}
    }

    /**
     * Called after finished method had been called, to actually do various clean up and/or notification stuff if
     * something wrong happens inside <code>finished()</code> method. Note that explicitly internal state of the task is
     * set to non-running only after <code>finished()</code> method exits.
     */
    private final void doFinished() {
	// Guards against running finished after a cancellation or after a failed construct.
	if (isRunning()) {
	    try {
		finished();
		// The ended event fires only when finished() returns normally; on error listeners get the
		// exception event instead.
		this.progressable.fireProgressEnded(new ProgressEvent(progressable));
	    } catch (final Throwable e) {
		String msg = "Task " + getProgressableName() + " ended with error: " + e.toString();
		getDualLogger().error(msg, e);
		progressable.fireExceptionOccured(e);
		DialogManager.showErrorDialog(msg, e);
	    } finally {
		// Always unregisters from the status bar and clears the running flag, even when finished
		// throws.
		cleanAfterFinish();
	    }
	}
    }

    private String getProgressableName() {
	// A null name yields "", so messages read "Task  ended with ..."; otherwise the name is
	// quoted.
	if (progressable.getName() == null) {
	    return "";
	}
	else {
	    return "'" + progressable.getName() + "'";
	}
    }

    private final synchronized void doCancel() {
	// Listeners are notified before cleanAfterFinish removes them all, so they still receive the
	// ended event.
	cancelled = true;
	progressable.fireProgressEnded(new ProgressEvent(progressable));
	cleanAfterFinish();
	cancelled();
    }

    /**
     * Clean after the current task (unregister from its parent frame's status bar)
     */
    private synchronized void cleanAfterFinish() {
	setRunning(false);
	// Listeners are dropped after each run, so listeners added before an earlier run do not carry
	// over to a restart.
	this.progressable.removeAllListeners();
	// Null when the task was cancelled before doConstruct resolved a frame, so nothing was
	// registered to remove.
	if (frameToBind != null) {
	    StatusBarImpl statusBar = (StatusBarImpl) frameToBind.getStatusBar();
	    statusBar.unregisterProgressable(progressable);
	}
    }

    private synchronized void setRunning(final boolean aFlag) {
	running = aFlag;
    }

    /**
     * Returns the state of the Task execution.
     * 
     * @return true if the task is running.
     */
    public synchronized boolean isRunning() {
	return running;
    }

    /**
     * A class implementing {@link Progressable} interface in order to visualize progress of the current task. This
     * class allows current task (internal) to send notifications to the its registered progress listeners.
     */
    private final class ProgressableImpl extends MessageSourceSupport implements Progressable {

	private String name;
	private boolean cancellable = false;

	public ProgressableImpl() {
	    super(Task.this);
	}

	public void cancel() {
	    doCancel();
	}

	public String getName() {
	    return name;
	}

	public boolean isCancellable() {
	    return cancellable;
	}

	public void setName(final String name) {
	    this.name = name;
	}

	public void setCancellable(final boolean aFlag) {
	    cancellable = aFlag;
	}

	/**
	 * Remove all listeners from the set of listeners.
	 */
	public void removeAllListeners() {
	    // Works on a snapshot array, so removing inside the loop does not disturb the iteration.
	    ProgressListener[] listeners = super.getProgressListeners();
	    for (int i = 0; i < listeners.length; i++) {
		super.removeProgressListener(listeners[i]);
	    }
	}

	/**
	 * Notifies the extended progress listeners that the task failed with an exception.
	 * 
	 * @param t
	 *            the Throwable thrown by the aborted task.
	 */
	public void fireExceptionOccured(final Throwable t) {
	    ProgressListener[] listeners = super.getProgressListeners();
	    ProgressEvent event = new ProgressEvent(Task.this);
	    for (int i = 0; i < listeners.length; i++) {
		// Only ProgressListenerExt listeners receive exception notifications; plain listeners are
		// skipped.
		if (listeners[i] instanceof ProgressListenerExt) {
		    ((ProgressListenerExt) listeners[i]).exceptionOccured(event, t);
		}
	    }
	}

    }

    private final class SwingWorkerExt extends SwingWorker<T, Object> {

	@Override
	public T doInBackground() {
	    // doConstruct catches every Throwable, so get() normally returns null after a failure
	    // instead of throwing ExecutionException.
	    return doConstruct();
	}

	@Override
	public void done() {
	    // SwingWorker calls done() on the event thread, so finished() runs there.
	    doFinished();
	}

	/**
	 * Used to retrieve computed value from the task. Note: only call from the finished() method or later
	 * 
	 * @return object that is a result of the task execution. May be null.
	 */
	public T getResult() {
	    try {
		return super.get();
	    } catch (InterruptedException e) {
		// Checked exceptions from get are wrapped so getResult can be called without a throws
		// clause.
		throw new RuntimeException("Could not retrieve result of the task", e);
	    } catch (ExecutionException e) {
		throw new RuntimeException("Could not retrieve result of the task: " + e.getMessage(), e);
	    }
	}

    }

    /**
     * Internal tasks exception class
     * 
     */
    protected static final class TaskException extends RuntimeException {

	private static final long serialVersionUID = -5294071734207922544L;

	public TaskException() {
	    super();
	}

	public TaskException(String msg) {
	    super(msg);
	}

	public TaskException(Throwable t) {
	    super(t);
	}

	public TaskException(String msg, Throwable t) {
	    super(msg, t);
	}

    }

    /**
     * A logger implementation that provides methods for concurrrent logging, that will be executed on the event loop.
     * Implementation level logger is not necessarily thread safe, which in most cases requires to log messages deep
     * inside the task operation, which is executed in a separate thread.
     * 
     */
    private final class ThreadSafeLogger extends Slf4jLoggerAdapter {

	private static final long serialVersionUID = 1L;

	private Logger logger;

	public ThreadSafeLogger(final Logger logger) {
	    this.logger = logger;
	}

	@Override
	public void trace(final String msg, final Throwable t) {
	    // Each call is queued on the event thread, so messages keep their order but are written
	    // later than the call.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.trace(msg, t);
		}
	    });
	}

	@Override
	public void trace(final String msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.trace(String.valueOf(msg));
		}
	    });
	}

	@Override
	public void debug(final String msg, final Throwable t) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.debug(msg, t);
		}
	    });
	}

	@Override
	public void debug(final String msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.debug(String.valueOf(msg));
		}
	    });
	}

	@Override
	public void info(final String msg, final Throwable t) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.info(msg, t);
		}
	    });

	}

	@Override
	public void info(final String msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.info(String.valueOf(msg));
		}
	    });
	}

	@Override
	public void warn(final String msg, final Throwable t) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.warn(msg, t);
		}
	    });
	}

	@Override
	public void warn(final String msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.warn(String.valueOf(msg));
		}
	    });
	}

	@Override
	public void error(final String msg, final Throwable t) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.error(msg, t);
		}
	    });
	}

	@Override
	public void error(final String msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    logger.error(String.valueOf(msg));
		}
	    });
	}

	@Override
	public boolean isDebugEnabled() {
	    // Level checks are answered directly on the calling thread without queuing.
	    return logger.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
	    return logger.isErrorEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
	    return logger.isInfoEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
	    return logger.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
	    return logger.isWarnEnabled();
	}

    }

    /**
     * A status line implementation that provides methods for concurrrent logging, that will be executed on the event
     * loop. Implementation level logger is not necessarily thread safe.
     * 
     */
    private final class ThreadSafeStatusLine implements StatusLine {

	private StatusLine statusLine;

	public ThreadSafeStatusLine(final StatusLine statusLine) {
	    this.statusLine = statusLine;
	}

	@Override
	public void error(Object msg) {
	    // Copied to a final local so the anonymous Runnable can capture it.
	    final Object m = msg;
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    statusLine.error(m);
		}
	    });
	}

	@Override
	public void info(final Object msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    statusLine.info(msg);
		}
	    });
	}

	@Override
	public void warn(final Object msg) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    statusLine.warn(msg);
		}
	    });
	}

    }

    /**
     * An internal implementation of the {@link Logger} interface to serve both main logger fascility and the status
     * bar's status line. Delegates all its calls to the appropriate status line and a logger. In short, this
     * implementation is designed to log some particular event both to task's status line (in short form) and to the
     * task's console logger (in verbose form). When created by {@link Task#getDualLogger()} it delegates to the
     * asynchronous ThreadSafeLogger and ThreadSafeStatusLine.
     */
    private final class CommonLogger extends Slf4jLoggerAdapter implements StatusLine {

	private static final long serialVersionUID = 1L;

	private Logger logger;

	private StatusLine statusLine;

	public CommonLogger(final Logger logger, final StatusLine statusLine) {
	    this.logger = logger;
	    this.statusLine = statusLine;
	}

	@Override
	public void trace(final String msg, final Throwable t) {
	    logger.trace(msg, t);
	    // Trace and debug go to the status line as info, because StatusLine has only info, warn
	    // and error.
	    statusLine.info(msg);
	}

	@Override
	public void trace(final String msg) {
	    logger.trace(msg);
	    statusLine.info(msg);
	}

	@Override
	public void debug(final String msg, final Throwable t) {
	    logger.debug(msg, t);
	    statusLine.info(msg);
	}

	@Override
	public void debug(final String msg) {
	    logger.debug(msg);
	    statusLine.info(msg);
	}

	@Override
	public void info(final String msg, final Throwable t) {
	    logger.info(msg, t);
	    statusLine.info(msg);
	}

	@Override
	public void info(final String msg) {
	    logger.info(msg);
	    statusLine.info(msg);
	}

	@Override
	public void warn(final String msg, final Throwable t) {
	    logger.warn(msg, t);
	    statusLine.warn(msg);
	}

	@Override
	public void warn(final String msg) {
	    logger.warn(msg);
	    statusLine.warn(msg);
	}

	@Override
	public void error(final String msg, final Throwable t) {
	    logger.error(msg, t);
	    statusLine.error(msg);
	}

	@Override
	public void error(final String msg) {
	    logger.error(msg);
	    statusLine.error(msg);
	}

	@Override
	public boolean isDebugEnabled() {
	    return logger.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
	    return logger.isErrorEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
	    return logger.isInfoEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
	    return logger.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
	    return logger.isWarnEnabled();
	}

    }

}
