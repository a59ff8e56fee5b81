/*
 * Checks that an element notified while the observer is still processing an earlier group is
 * neither lost nor merged into that group. Latches hold the first processElements call open until
 * the second element has been added and notified. A single-thread executor runs the processing.
 */
package cern.accsoft.commons.core.concurrent.queue.observable.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import cern.accsoft.commons.core.concurrent.queue.observable.QueueEventType;

class AbstractBlockingQueueObserverTest {

    @Test
    void anElementNotifiedWhileADrainRunsIsProcessedAfterIt() throws Exception {
        CountDownLatch firstStarted = new CountDownLatch(1);
        CountDownLatch firstMayEnd = new CountDownLatch(1);
        CountDownLatch secondProcessed = new CountDownLatch(1);
        List<List<String>> groups = new CopyOnWriteArrayList<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        GenericBlockingQueueWithObserver<String> queue = new GenericBlockingQueueWithObserver<>(10);
        queue.addQueueObserver(new AbstractBlockingQueueObserver<String>(10, executor, 1) {
            @Override
            protected void processElements(List<String> elements) {
                groups.add(elements);
                // Only the first call blocks until the test releases it, so a drain is still in
                // progress when "b" arrives.
                if (groups.size() == 1) {
                    firstStarted.countDown();
                    try {
                        firstMayEnd.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    secondProcessed.countDown();
                }
            }
        }, QueueEventType.EXPLICIT);

        queue.add("a");
        queue.notifyQueueObservers();
        firstStarted.await();
        queue.add("b");
        // This notification arrives while the first group is still being processed.
        queue.notifyQueueObservers();
        firstMayEnd.countDown();

        assertTrue(secondProcessed.await(5, TimeUnit.SECONDS));
        // Expects two groups in order, "a" alone and then "b" alone.
        assertEquals(List.of(List.of("a"), List.of("b")), groups);
        executor.shutdownNow();
    }
}
