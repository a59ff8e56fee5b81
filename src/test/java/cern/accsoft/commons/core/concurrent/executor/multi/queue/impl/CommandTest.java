/*
 * Checks Command, which calls a method on a target by name or through a given Method object and
 * passes the result to a callback, plus MultiQueueExecutorImpl running commands for one target
 * name in submission order. Target records each call it gets, so the tests can see which overload
 * ran and in what order.
 */
package cern.accsoft.commons.core.concurrent.executor.multi.queue.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class CommandTest {

    /**
     * The two greet overloads differ only in parameter type, so the calls list shows which one was
     * picked. The list is synchronized because executor threads add to it.
     */
    public static class Target {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public String greet(String name) {
            calls.add("String " + name);
            return "hello " + name;
        }

        public String greet(Object name) {
            calls.add("Object " + name);
            return "object " + name;
        }

        public void fail() {
            throw new IllegalStateException("failed");
        }
    }

    @Test
    void invokesTheNamedMethodAndHandsTheResultOn() {
        Target target = new Target();
        AtomicReference<Object> result = new AtomicReference<Object>();
        // The result handler receives greet's return value when run is called on the current
        // thread.
        new Command(target, "greet", new Object[] { "bob" }, null, result::set, true).run();
        assertEquals("hello bob", result.get());
    }

    @Test
    void aGivenMethodObjectIsInvokedEvenWhereLookupByNameWouldPickAnotherOverload() throws Exception {
        Target target = new Target();
        AtomicReference<Object> result = new AtomicReference<Object>();
        // The Method for greet(Object) is passed directly, so that overload runs even though the
        // argument is a String.
        new Command(target, Target.class.getMethod("greet", Object.class), new Object[] { "bob" }, null, result::set,
                true).run();
        assertEquals("object bob", result.get());
        assertEquals(List.of("Object bob"), target.calls);
    }

    @Test
    void aFailureGoesToTheErrorHandlerOrIsRethrownWithoutOne() {
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        // With an error handler, the target's exception reaches it wrapped in
        // InvocationTargetException, and run itself does not throw.
        new Command(new Target(), "fail", new Object[0], error::set).run();
        assertInstanceOf(InvocationTargetException.class, error.get());
        assertInstanceOf(IllegalStateException.class, error.get().getCause());

        // With no error handler, the failure escapes run as a RuntimeException.
        assertThrows(RuntimeException.class, () -> new Command(new Target(), "fail", new Object[0], null).run());
        AtomicReference<Exception> missing = new AtomicReference<Exception>();
        new Command(new Target(), "noSuchMethod", new Object[0], missing::set).run();
        // An unknown method name also goes to the handler, with NoSuchMethodException as the
        // cause.
        assertInstanceOf(NoSuchMethodException.class, missing.get().getCause());
    }

    @Test
    void aCommandGivenAMethodObjectStillRunsAfterItsTargetIsRenamed() throws Exception {
        Target target = new Target();
        AtomicReference<Object> result = new AtomicReference<Object>();
        Command command = new Command(target, Target.class.getMethod("greet", String.class), new Object[] { "bob" },
                null, result::set, true);
        // Renaming the target after construction must not stop the given Method from being
        // invoked.
        command.setTargetName("device");
        command.run();
        assertEquals("hello bob", result.get());
    }

    @Test
    void aBacklogOlderThanTheKeepAliveStillRunsInOrderWithTheDefaultSettings() throws Exception {
        MultiQueueExecutorImpl executor = new MultiQueueExecutorImpl();
        // A keep-alive of 0, so the queued backlog below is already older than it when
        // checkExecutors runs.
        executor.setExecutorKeepAliveTime(0);
        executor.setThreadFactory(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        CountDownLatch release = new CountDownLatch(1);
        Target target = new Target();
        // The first command calls await on the release latch by name, blocking the "device" queue
        // so the next four greets pile up behind it.
        executor.execute(new Command(release, "device", "await", new Object[0], null, null, false));
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 4; i++) {
            executor.execute(new Command(target, "device", "greet", new Object[] { "n" + i }, null,
                    value -> done.countDown(), true));
        }
        // The 20 ms pause makes the backlog outlast the keep-alive before checkExecutors is
        // called.
        Thread.sleep(20);
        executor.checkExecutors();
        executor.execute(new Command(target, "device", "greet", new Object[] { "n4" }, null,
                value -> done.countDown(), true));
        release.countDown();
        // Waits up to 10 s for all five greets. The order assertion then checks that none were
        // dropped or reordered by the check.
        done.await(10, TimeUnit.SECONDS);
        assertEquals(List.of("String n0", "String n1", "String n2", "String n3", "String n4"), target.calls);
    }

    @Test
    void commandsOnOneTargetNameRunInSubmissionOrder() throws Exception {
        MultiQueueExecutorImpl executor = new MultiQueueExecutorImpl();
        // AbortPolicy makes execute throw RejectedExecutionException if a command is refused,
        // instead of losing it without notice.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        executor.setThreadFactory(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        Target target = new Target();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            executor.execute(new Command(target, "device", "greet", new Object[] { "n" + i }, null,
                    value -> done.countDown(), true));
        }
        done.await(10, TimeUnit.SECONDS);
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            expected.add("String n" + i);
        }
        assertEquals(expected, target.calls);
    }
}
