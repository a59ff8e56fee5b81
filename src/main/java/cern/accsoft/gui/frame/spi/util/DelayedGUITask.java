/*
 * Runs a Runnable once after a delay in milliseconds, either by queuing it on the Swing event
 * thread or by running it directly on a timer thread. Each start call schedules its own run on its
 * own Timer.
 */
package cern.accsoft.gui.frame.spi.util;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class DelayedGUITask {

    private long delay;
    private Runnable runnable;
    /**
     * True when the threadSafe constructor argument asks for the event thread; false runs the
     * Runnable on the Timer's thread.
     */
    private boolean useInvokeLater = true;

    public DelayedGUITask(long delay, boolean threadSafe, Runnable runnable) {
        this.delay = delay;
        this.runnable = runnable;
        useInvokeLater = threadSafe;
    }

    public void start() {
        // Each start creates a new Timer thread, and that thread is cancelled once the task has
        // run.
        final Timer timer = new Timer();
        TimerTask task = null;
        if (useInvokeLater) {
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // This only queues the Runnable, so the timer is cancelled before the
                        // Runnable actually runs on the event thread.
                        SwingUtilities.invokeLater(runnable);
                    } finally {
                        // Cancelling in finally ends the timer thread even if the Runnable throws;
                        // a task may cancel its own Timer.
                        timer.cancel();
                    }
                }
            };
        } else {
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        timer.cancel();
                    }
                }
            };
        }
        // A delay of zero runs the task as soon as possible, and a negative delay makes
        // Timer.schedule throw IllegalArgumentException.
        timer.schedule(task, delay);
    }
}
