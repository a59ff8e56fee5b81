package cern.japc.spi.transaction;

import cern.japc.transaction.CompositeTransaction;
import cern.japc.transaction.Transaction;
import cern.japc.transaction.TransactionException;
import cern.japc.transaction.TransactionRuntimeException;
import cern.japc.transaction.TransactionStateListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the CompositeTransaction interface.
 * <p>
 * This class implements the generic behavior of composite transactions.
 */
public class CompositeTransactionImpl extends AbstractTransaction implements CompositeTransaction {
    /* The set of child transactions */
    private Set childTransactions = new HashSet();
    /* The key/transaction map */
    private Map keyTransactionMap = new HashMap();
    /* The internal TransactionStateListener */
    private TransactionStateListener stateListener = new StateListenerImpl();
    /* The number of 'ready' child transactions */
    private int readyTransactionCounter;
    /* The number of 'committed' child transactions */
    private int commitedTransactionCounter;
    /* Flag indicating whether the commit has been called or not */
    private boolean hasCommitBeenCalled;

    /**
     * Creates a new CompositeTransactionImpl object.
     */
    public CompositeTransactionImpl() {
    }

    /**
     * Add a transaction to this composite transaction.
     * <P>
     * <b>It is not allowed to add new transactions once this object has been
     * committed.</b><BR>
     * This is to guarantee the consistency of the transactions committing. By
     * adding a transaction to a committed composite transaction you might break
     * atomicity and therefore it is strictly forbidden.<BR>
     * If this method is called after that the composite transaction has been
     * committed, a TransactionRuntimeException is thrown.<BR>
     * If a child transaction fail, all child transactions are automatically
     * aborted.
     * </P>
     *
     *
     * @param key
     *            the key associated to this transaction
     * @param transaction
     *            the child transaction to add.
     *
     * @return {@code true} if the transaction has been added,
     *         {@code false} otherwise.
     *
     * @throws TransactionRuntimeException
     *             if the composite transaction has been aborted.
     */
    @Override
    public boolean add(Object key, Transaction transaction) {
        // Children, the key map, both counters and hasCommitBeenCalled are all guarded by the
        // childTransactions monitor, not by the base class state monitor.
        synchronized (this.childTransactions) {
            // hasCommitBeenCalled blocks adds as soon as commit() has reached
            // performCommitWhenReady, even while still SENDING, so the set being committed cannot
            // grow.
            if (this.hasCommitBeenCalled || getState() == Transaction.COMMITTED) {
                throw new TransactionRuntimeException(
                        "Cannot add a child transaction on commited composite transaction"); //$NON-NLS-1$
            }

            if (getState() == Transaction.ABORTED) {
                throw new TransactionRuntimeException("Cannot add a child transaction on aborted composite transaction"); //$NON-NLS-1$
            }

            // A failed composite refuses new children by returning false rather than throwing.
            if (getState() == Transaction.FAILED) {
                return false;
            }

            // A duplicate child returns false and its key is not recorded.
            if (this.childTransactions.contains(transaction)) {
                return false;
            }

            boolean isAdded = this.childTransactions.add(transaction);
            if (isAdded == false) {
                return false;
            }

            // The first add moves IDLE to SENDING. Because changeState accepts READY -> SENDING,
            // adding a child after all earlier ones were ready takes the composite back to
            // SENDING.
            setSendingState();

            // Throws if the child already has a listener, since a transaction holds only one.
            transaction.registerTransactionStateListener(this.stateListener);
            // HashMap.put replaces the entry for a reused key. The earlier child stays in the set
            // and still counts toward readiness.
            this.keyTransactionMap.put(key, transaction);
            return true;
        }
    }

    /**
     * Returns the child {@link Transaction}associated with a key.
     *
     *
     * @param key
     *            a key previously associated to a child transaction
     *
     * @return the child {@link Transaction}associated with the key parameter
     */
    @Override
    public Transaction get(Object key) {
        synchronized (this.childTransactions) {
            return (Transaction) this.keyTransactionMap.get(key);
        }
    }

    /**
     * Returns the number of values that will be sent to the hardware in order
     * to commit this composite transaction.
     * <P>
     * All the {@link Transaction}of this composite transaction are polled to
     * know how many values will be sent to the hardware.
     * </P>
     *
     *
     * @return the number of values that will be sent to the hardware
     */
    @Override
    public int getPendingValueCount() {
        int pendingCount = 0;
        Transaction t;
        Iterator iter = this.childTransactions.iterator();

        while (iter.hasNext()) {
            t = (Transaction) iter.next();
            pendingCount = pendingCount + t.getPendingValueCount();
        }

        return pendingCount;
    }

    /**
     * Abort this composite transaction. Invokes <BR>
     * {@link Transaction#abort()}<BR>for each child transaction added via
     * {@link #add(Object, Transaction)}.
     *
     */
    @Override
    protected void performAbort() {
        // Children already aborted return silently. A committed child throws
        // TransactionRuntimeException out of this loop.
        synchronized (this.childTransactions) {
            Iterator iter = this.childTransactions.iterator();
            Transaction t;

            while (iter.hasNext()) {
                t = (Transaction) iter.next();
                t.abort();
            }
        }
    }

    /**
     * Commits the composite transaction.
     * <P>
     * commit() will be called on each child transaction when all child
     * transactions are ready.
     * </P>
     * <P>
     * If a child transaction fails, all child transactions are automatically
     * aborted.
     * </P>
     *
     */
    @Override
    protected void performCommitWhenReady() {
        synchronized (this.childTransactions) {
            // Set before the state check so that, if the composite is not READY yet, the listener
            // commits the children once they report ready.
            this.hasCommitBeenCalled = true;

            // When not yet READY, nothing is committed here; transactionReady triggers it later.
            if (getState() == Transaction.READY) {
                commitAllTransactions();
            }
        }
    }

    /**
     * Commit all transactions
     */
    private void commitAllTransactions() {
        // The caller must hold the childTransactions lock; both callers do.
        Transaction t;
        Iterator iter = this.childTransactions.iterator();

        while (iter.hasNext()) {
            t = (Transaction) iter.next();
            // For children based on AbstractTransaction, commit returns at once when already
            // COMMITTED, so repeated calls do not fail for them.
            t.commit();
        }
    }

    /**
     * Inner class implementing the TransactionStateListener used by this
     * CompositeTransactionImpl to manage each child transactions.
     */
    private class StateListenerImpl implements TransactionStateListener {
        StateListenerImpl() {
        }

        /**
         * This method is called when a child transaction is ready. A child
         * transaction can be ready if there are no more pending values to send.
         * Once all child transactions are 'ready', the composite transaction is
         * also 'ready' and the
         * {@link TransactionStateListener#transactionReady()}method of the
         * listener registered to this transaction is called (if any).
         * <P>
         * If the {@link #commit()}method has already been invoked, the
         * child transactions are committed.
         * </P>
         */
        @Override
        public void transactionReady() {
            synchronized (CompositeTransactionImpl.this.childTransactions) {
                // Notifications arriving after the composite failed, aborted or committed are
                // ignored and not counted.
                if (getState() != Transaction.SENDING && getState() != Transaction.READY) {
                    return;
                }

                ++CompositeTransactionImpl.this.readyTransactionCounter;
                // Example: with 3 children the third ready notification makes the composite READY.
                // The test is equality, so later notifications do not fire again.
                if (CompositeTransactionImpl.this.readyTransactionCounter == CompositeTransactionImpl.this.childTransactions.size()) {
                    setReadyState();
                }

                if (CompositeTransactionImpl.this.hasCommitBeenCalled && getState() == Transaction.READY) {
                    commitAllTransactions();
                }
            }
        }

        /**
         * This method is called when a child transaction is committed. Once all
         * child transactions are committed, the composite transaction is
         * committed too.
         */
        @Override
        public void transactionCommitted() {
            synchronized (CompositeTransactionImpl.this.childTransactions) {
                // Counted only while SENDING or READY. Example: with 2 children the second
                // committed notification makes the composite COMMITTED.
                if (getState() != Transaction.SENDING && getState() != Transaction.READY) {
                    return;
                }

                ++CompositeTransactionImpl.this.commitedTransactionCounter;
                if (CompositeTransactionImpl.this.commitedTransactionCounter == CompositeTransactionImpl.this.childTransactions.size()) {
                    setCommittedState();
                }
            }
        }

        /**
         * This method is called when a child transaction has failed and the
         * the {@link TransactionStateListener#transactionFailed(String, TransactionException)} 
         * method of the listener registered to this transaction is called (if
         * any). All child transactions are then aborted.
         *
         *
         * @param failureDetail
         *            the reason of the failure
         * @param failureException
         *            the exception that caused the failure
         */
        @Override
        public void transactionFailed(String failureDetail, TransactionException failureException) {
            // The composite becomes FAILED, and its own listener is told, before the children are
            // aborted. This runs outside the childTransactions lock. A failed child can still be
            // aborted because FAILED -> ABORTED is allowed.
            setFailedState(failureDetail, failureException);

            synchronized (CompositeTransactionImpl.this.childTransactions) {
                Transaction t;
                Iterator iter = CompositeTransactionImpl.this.childTransactions.iterator();

                while (iter.hasNext()) {
                    t = (Transaction) iter.next();
                    t.abort();
                }
            }
        }
    }
}
