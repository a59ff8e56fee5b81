package cern.japc.transaction;

import cern.japc.ParameterException;

/**
 * Signals that a transaction, or one of its steps, failed.
 */
public class TransactionException extends ParameterException {
    private static final long serialVersionUID = 1L;

    public TransactionException() {
    }

    public TransactionException(String msg) {
        super(msg);
    }

    public TransactionException(Exception e) {
        super(e);
    }

    /**
     * Carries both a message and the underlying exception, so handlers can still reach the cause.
     */
    public TransactionException(String msg, Exception e) {
        super(msg, e);
    }
}
