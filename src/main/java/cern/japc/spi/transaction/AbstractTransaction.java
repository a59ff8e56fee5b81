package cern.japc.spi.transaction;

import cern.japc.transaction.Transaction;
import cern.japc.transaction.TransactionException;
import cern.japc.transaction.TransactionRuntimeException;
import cern.japc.transaction.TransactionStateListener;

/**
 * Base implementation for a transaction.
 * <p>
 * This class manages the states of the transaction. Subclasses have to call the
 * appropriate setXXXState methods to change the state and must implement the
 * {@link #performAbort}and {@link #performCommitWhenReady()}methods.
 * <p>
 * All state change methods are private or final to prevent bad usage by the
 * subclasses.
 */
public abstract class AbstractTransaction implements Transaction {
    /** The current transaction state */
    private Transaction.State state = Transaction.IDLE;
    /** The listener who will receive the state change events */
    private TransactionStateListener transactionStateListener;
    /** The monitor object to manage the state changes */
    private Object stateMonitor = new Object();

    /**
     * Creates a new AbstractTransaction object.
     */
    protected AbstractTransaction() {
    }

    /**
     * Returns the current state of the Transaction.
     * 
     * @return the state of the Transaction
     */
    @Override
    public final State getState() {
        // Read without taking the state monitor, so callers get a snapshot that another thread may
        // change right after it is returned.
        return this.state;
    }

    /**
     * Returns {@code true} if this transaction is ready (ready means data has been sent). <BR>
     * The readiness of a transaction is defined as: All the setValue or prepareValue
     * calls have been successfully completed.
     * Thus the transaction state could be complete even if some values
     * have been rejected by the hardware.
     *
     *
     * @return {@code true} if this transaction is ready, {@code false}
     *         otherwise.
     */
    @Override
    public final boolean isReady() {
        // Only READY counts, so a COMMITTED transaction reports false here even though all its
        // values were sent.
        return (getState() == Transaction.READY);
    }

    /**
     * Returns {@code true} if this transaction failed.
     * <p>
     * A transaction fails if all the values could not be sent to the hardware
     * due to a unknown reason (hardware is faulty or not available, etc.).
     *
     * @return {@code true} if this transaction failed, {@code false}
     *         otherwise.
     */
    @Override
    public final boolean hasFailed() {
        return (getState() == Transaction.FAILED);
    }

    /**
     * Adds a {@link TransactionStateListener}  to this transaction.
     * At most, only one listener can be registered to the transaction.
     *
     *
     * @param transactionStateListener
     *            The listener to add.
     */
    @Override
    public final void registerTransactionStateListener(TransactionStateListener transactionStateListener) {
        // A second registration throws even when the same listener is passed again. Call
        // unregisterTransactionStateListener first to replace it. The occupied-slot check comes
        // before the null check.
        if (this.transactionStateListener != null) {
            throw new TransactionRuntimeException("A transaction state listener is already registered");
        }

        if (transactionStateListener == null) {
            throw new IllegalArgumentException("The given listener cannot be null");
        }

        this.transactionStateListener = transactionStateListener;
    }

    /**
     * Removes a {@link TransactionStateListener}
     */
    @Override
    public void unregisterTransactionStateListener() {
        // Always succeeds, even when nothing is registered, which frees the slot for a new
        // registration.
        this.transactionStateListener = null;
    }

    /**
     * Abort this Transaction.
     * <P>
     * If the transaction has already been aborted, nothing happens.<BR>
     * If the transaction has already been commited, a TransactionRuntimeException is thrown.
     *
     * @throws TransactionRuntimeException
     *             if the transaction has already been commited.
     */
    @Override
    public final void abort() {
        // A repeated abort is silent, but aborting after a commit is an error, so COMMITTED is
        // tested first.
        if (getState() == Transaction.COMMITTED) {
            throw new TransactionRuntimeException("The transaction has already been commited and cannot be aborted");
        }

        if (getState() == Transaction.ABORTED) {
            return;
        }

        // The state becomes ABORTED before the subclass cleanup runs, so a concurrent commit()
        // already sees ABORTED and throws. No listener event is sent for ABORTED.
        setAbortedState();
        performAbort();
    }

    /**
     * Try to commit this Transaction.
     * <p>
     * If the state of this transaction is IDLE, nothing happened.
     * <p>
     * If the state of this transaction is SENDING, an attempt is made to
     * automatically commit when the transaction is ready.<BR>
     * If the state is READY, the transaction is commited immediatly.<BR>
     *
     * @throws TransactionRuntimeException
     *             if the transaction has been aborted.
     */
    @Override
    public final void commitAndWait() throws TransactionException {
        // commit() throws for an aborted transaction before any waiting starts.
        commit();
        waitForCommittedState();
    }

    /**
     * Does nothing if the transaction is already committed or still idle,
     * otherwise delegates to {@link #performCommitWhenReady()}.
     *
     * @throws TransactionRuntimeException
     *             if the transaction has been aborted.
     */
    @Override
    public final void commit() {
        // The three checks run under the monitor so the state cannot move between them.
        // performCommitWhenReady runs after the monitor is released. CompositeTransactionImpl
        // takes its child-set lock there, while its listener takes that lock first and the state
        // monitor second, so holding both here in the opposite order could deadlock.
        synchronized (this.stateMonitor) {
            if (getState() == Transaction.COMMITTED) {
                return;
            }

            // IDLE means no subclass has called setSendingState yet, so there is nothing to commit
            // and the call is a no-op.
            if (getState() == Transaction.IDLE) {
                return;
            }

            if (getState() == Transaction.ABORTED) {
                throw new TransactionRuntimeException("The transaction has already been aborted and cannot be commited");
            }
        }

        // Reached only in the SENDING, READY or FAILED state.
        performCommitWhenReady();
    }

    /**
     * Must be implemented by subclasses to perform the abort.
     */
    protected abstract void performAbort();

    /**
     * Must be implemented by subclasses to perform the commit.
     */
    protected abstract void performCommitWhenReady();

    /**
     * To be called by by subclasses to change the state to 'FAILED'.
     * <p>
     * Invokes {@link TransactionStateListener#transactionFailed(String, TransactionException)}.
     *
     */
    protected final void setFailedState(String failureDetail, TransactionException failureException) {
        // The listener is told only when the state really changed, so repeated failure reports
        // notify once. The call happens after the state monitor has been released.
        if (changeState(Transaction.FAILED)) {
            if (this.transactionStateListener != null) {
                this.transactionStateListener.transactionFailed(failureDetail, failureException);
            }
        }
    }

    /**
     * To be called by by subclasses to change the state to sending
     */
    protected final void setSendingState() {
        // No listener event exists for SENDING. A repeated call changes nothing because
        // changeState returns false for the same state.
        changeState(Transaction.SENDING);
    }

    /**
     * To be called by by subclasses to change the state to 'READY'
     */
    protected final void setReadyState() {
        // transactionReady fires only on the actual change into READY, never twice in a row.
        if (changeState(Transaction.READY)) {
            if (this.transactionStateListener != null) {
                this.transactionStateListener.transactionReady();
            }
        }
    }

    /**
     * To be called by by subclasses to change the state to 'COMMITTED'
     */
    protected final void setCommittedState() {
        if (changeState(Transaction.COMMITTED)) {
            if (this.transactionStateListener != null) {
                this.transactionStateListener.transactionCommitted();
            }
        }
    }

    /**
     * Change the state of this Transaction and notifies listeners.
     * <p>
     * Possible state changes are:<BR>
     * IDLE -> SENDING<BR>
     * SENDING -> READY<BR>
     * SENDING -> FAILED<BR>
     * SENDING -> ABORTED<BR>
     * READY -> COMMITED<BR>
     * READY -> FAILED<BR>
     * READY -> ABORTED<BR>
     * FAILED -> ABORTED<BR>
     * COMMITED -> COMMITED (state unchanged) <BR>
     * ABORTED -> ABORTED (state unchanged)
     *
     *
     * @param newState
     *            the state to change to
     * @return {@code true} if the state has been changed,
     *         {@code false} otherwise.
     */
    private final boolean changeState(Transaction.State newState) {
        synchronized (this.stateMonitor) {
            // Same-state requests return false before any transition check. This is what makes
            // COMMITTED -> COMMITTED and ABORTED -> ABORTED harmless instead of throwing below.
            if (this.state == newState) {
                return false;
            }

            // From IDLE, READY and SENDING any new state is accepted. Only FAILED, ABORTED and
            // COMMITTED restrict what may follow.
            if (this.state == Transaction.IDLE) { // IDLE -> ALL
                this.state = newState;
            } else if (this.state == Transaction.READY) { // READY -> COMMITTED or FAILED or ABORTED
                this.state = newState;
            } else if (this.state == Transaction.SENDING) { // SENDING -> READY or FAILED or ABORTED
                this.state = newState;
            } else if (this.state == Transaction.FAILED) { // FAILED -> ABORTED
                // After a failure only an abort is allowed; a later READY or COMMITTED request
                // throws.
                if (newState == Transaction.ABORTED) {
                    this.state = newState;
                } else {
                    throw new TransactionRuntimeException(
                            "!!! Illegal state change from " + this.state.toString() + " to " + newState.toString()); // $NON-NLS-1$ // $NON-NLS-2$
                }
            } else if (this.state == Transaction.ABORTED || this.state == Transaction.COMMITTED) { // FROM ABORTED
                // or COMMITED -> BAD
                // CHANGE
                throw new TransactionRuntimeException(
                        "!!! Illegal state change from " + this.state.toString() + " to " + newState.toString()); // $NON-NLS-1$ // $NON-NLS-2$
            } else {
                // A state value not handled above is left unchanged and reported as no change, so
                // no waiter is woken.
                return false;
            }

            // Wakes every thread waiting on the state monitor, but only after a real change.
            this.stateMonitor.notifyAll();
            return true;
        }
    }

    /**
     * Changes the state to 'ABORTED'.
     */
    private final void setAbortedState() {
        changeState(Transaction.ABORTED);
    }

    /**
     * Waits on the state monitor, then reports an IDLE, FAILED or ABORTED
     * state as an error.
     *
     * @throws TransactionException
     *             if the transaction failed or has been aborted
     */
    private void waitForCommittedState() throws TransactionException {
        synchronized (this.stateMonitor) {
            while (this.state == Transaction.SENDING || this.state == Transaction.READY) {
                try {
                    this.stateMonitor.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        // IDLE is reported as an unchecked TransactionRuntimeException, whereas FAILED and ABORTED
        // throw the checked TransactionException. Any other state returns normally.
        if (getState() == Transaction.IDLE) {
            throw new TransactionRuntimeException("Conflict in the state of the transaction."); //$NON-NLS-1$
        } else if (getState() == Transaction.FAILED) {
            throw new TransactionException("At least one value could not be sent to the hardware"); //$NON-NLS-1$
        } else if (getState() == Transaction.ABORTED) {
            throw new TransactionException("The transaction has been aborted");//$NON-NLS-1$
        }
    }
}
