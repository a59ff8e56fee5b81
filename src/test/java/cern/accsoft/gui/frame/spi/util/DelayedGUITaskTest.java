/*
 * Checks that DelayedGUITask runs its task after the delay on a timer thread, and that the thread
 * ends afterwards.
 */
package cern.accsoft.gui.frame.spi.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DelayedGUITaskTest {

    @Test
    void theTimerThreadEndsOnceTheTaskHasRun() throws Exception {
        BlockingQueue<Thread> ran = new ArrayBlockingQueue<Thread>(1);
        // The task records the thread it runs on; the one-slot queue hands that thread to the
        // test.
        new DelayedGUITask(10, false, () -> ran.add(Thread.currentThread())).start();

        // Waits up to five seconds for the task to report its thread.
        Thread timerThread = ran.poll(5, TimeUnit.SECONDS);
        timerThread.join(5000);

        assertFalse(timerThread.isAlive());
    }
}
