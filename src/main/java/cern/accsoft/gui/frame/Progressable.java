package cern.accsoft.gui.frame;

import org.jdesktop.swingx.event.ProgressSource;

/**
 * A progressable interface represents an object that is used to track the progress of a long running activity, for
 * example a thread. One progressable can have registered one or more progress listeners that are firstly fired before
 * the execution of activity starts, then for each progressIncrement of the activity and finally at the end of
 * activity's execution. <br>
 * A Progressable is designed to be passed to
 * {@link cern.accsoft.gui.frame.spi.StatusBarImpl#registerProgressable(Progressable)} which listens to progressable's
 * progress events and appropriately makes the display of the status bar's progress bar. <br>
 * For example:
 * 
 * <pre>
 * 
 * Task&lt;Object&gt; task = new Task&lt;Object&gt;() {
 * 	protected Object construct() {
 * 	    doLongRunningWork();
 * 	    return null;
 * 	}
 * 
 * };
 * task.setName(&quot;Looking for mode space...&quot;);
 * task.bindToFrame(this);
 * task.start();
 * </pre>
 * 
 */
public interface Progressable extends ProgressSource {
    /**
     * Get display name of the Progress as a short description.
     */
    String getName();

    /**
     * Sent by progress aware component to initiate cancellation of the activity.
     */
    void cancel();

    /**
     * Returns whether this progressable is cancellable or not.
     */
    boolean isCancellable();
}
