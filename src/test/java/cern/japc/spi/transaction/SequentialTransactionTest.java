package cern.japc.spi.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import cern.japc.transaction.Transaction;
import cern.japc.transaction.TransactionException;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Values sent one after the other on the transaction's thread, then committed. */
class SequentialTransactionTest {

    private static final Duration LIMIT = Duration.ofSeconds(5);

    /** Commits by marking the transaction committed, as a device access would after its last write. */
    private static class Committing extends SequentialTransaction {
        @Override
        protected void commitSentValues(HardwareAccessTask[] sentTasks) {
            setCommittedState();
        }
    }

    @Test
    void commitAndWaitReturnsOnceCommitted() {
        Committing transaction = new Committing();
        // The task sleeps 300 ms, so commitAndWait has to wait for it. An interrupt is passed on
        // by restoring the thread's flag.
        transaction.addSetValueTask(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        // Runs in a separate thread and is abandoned after 5 s, so a hang fails the test instead
        // of blocking it.
        assertTimeoutPreemptively(LIMIT, transaction::commitAndWait);
        assertEquals(Transaction.COMMITTED, transaction.getState());
        // a second call on the committed transaction returns at once
        assertTimeoutPreemptively(LIMIT, transaction::commitAndWait);
    }

    @Test
    void uncheckedFailureOfATaskFailsTheTransaction() {
        Committing transaction = new Committing();
        transaction.addSetValueTask(() -> {
            throw new IllegalStateException("device not reachable");
        });

        // The task's IllegalStateException must come out as a TransactionException and leave the
        // state FAILED.
        assertThrows(TransactionException.class, () -> assertTimeoutPreemptively(LIMIT, transaction::commitAndWait));
        assertEquals(Transaction.FAILED, transaction.getState());
    }
}
