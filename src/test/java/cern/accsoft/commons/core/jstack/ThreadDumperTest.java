/*
 * Checks ThreadDumper writing stack dumps of live threads to a stream, and finding a deadlock
 * between two threads that take two locks in opposite order.
 */
package cern.accsoft.commons.core.jstack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

class ThreadDumperTest {

    @Test
    void dumpsTheStacksOfTheLiveThreads() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ThreadDumper(out, true).dumpThreads();
        String dump = out.toString();
        // Thread names are written between double quotes, and the current test method's frame
        // appears in the stack.
        assertTrue(dump.contains("\"" + Thread.currentThread().getName() + "\""), dump);
        assertTrue(dump.contains("dumpsTheStacksOfTheLiveThreads"), dump);
    }

    @Test
    void findsTwoThreadsDeadlockedOnEachOthersLock() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ThreadDumper dumper = new ThreadDumper(out, false);
        // Before the threads start, no deadlock is reported.
        assertEquals(0, dumper.findDeadlocks());

        ReentrantLock a = new ReentrantLock();
        ReentrantLock b = new ReentrantLock();
        CountDownLatch bothHold = new CountDownLatch(2);
        Thread t1 = new Thread(() -> lockBoth(a, b, bothHold), "dl-1");
        // The opposite lock order is what lets the two threads deadlock.
        Thread t2 = new Thread(() -> lockBoth(b, a, bothHold), "dl-2");
        t1.setDaemon(true);
        t2.setDaemon(true);
        t1.start();
        t2.start();
        int found = 0;
        // Polls up to 100 times at 50 ms, about 5 s in all, until the deadlock is seen.
        for (int i = 0; i < 100 && found == 0; i++) {
            Thread.sleep(50);
            found = dumper.findDeadlocks();
        }
        // The count is the number of deadlocked threads, here both of them.
        assertEquals(2, found);
        assertTrue(out.toString().contains("dl-1") && out.toString().contains("dl-2"));
    }

    /**
     * Takes the first lock, waits on the latch until both threads hold their first lock, then
     * blocks on the second. The locks are never released, and the threads are daemons so they do
     * not keep the JVM alive.
     */
    private static void lockBoth(ReentrantLock first, ReentrantLock second, CountDownLatch bothHold) {
        first.lock();
        bothHold.countDown();
        try {
            bothHold.await();
            second.lockInterruptibly();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
