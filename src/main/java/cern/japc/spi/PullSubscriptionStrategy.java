package cern.japc.spi;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.NoValueException;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionProblemException;
import cern.japc.SubscriptionRecoveredException;
import cern.japc.ValueHeader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * PullSubscriptionStrategy keeps the values and exceptions received with
 * notifications. Regular updates are buffered per cycle stamp; immediate
 * updates and subscription problems are forwarded to the listener. It answers
 * the peekValue calls by delivering the value for the requested cycle stamp,
 * waiting for it if needed. Inserting and peeking values are synchronized on
 * the same instance.
 */
public class PullSubscriptionStrategy implements SubscriptionStrategy {

    /** Default timeout for waiting for request response. */
    private static final long DEFAULT_TIMEOUT = 1200L;

    /**
     * Holds at most three regular updates with distinct cycle stamps, newest first.
     */
    private static final int BUFFER_SIZE = 3;

    /** Application callback to be notified of updates */
    private final ParameterValueListener pvl;

    /** Parameter name for error messages. */
    private final String parameterName;

    /**
     * The last value or exception received, or null when nothing has been
     * received since the creation of the instance.
     */
    private ValueItem lastValueReceived;

    /**
     * Changed only inside insertItem, which holds this instance's monitor. The nested lock in
     * peekValue is taken while that monitor is already held.
     */
    private List<ValueItem> valuesList = new LinkedList<ValueItem>();

    /**
     * Creates an instance for parameter parameterName which notifies updates to
     * parameterValueListener.
     * 
     * @param parameterValueListener
     *            the callback
     * @param parameterName
     *            the name of the remote parameter
     */
    public PullSubscriptionStrategy(ParameterValueListener parameterValueListener, String parameterName) {
        Assert.argNotNull(parameterValueListener, "parameterValueListener");
        Assert.argHasText(parameterName, "parameterName");

        pvl = parameterValueListener;
        this.parameterName = parameterName;
    }

    @Override
    public final void exceptionOccured(String parName, String description, ParameterException exception) {
        // Only subscription problems go to the listener at once. Other exceptions are just stored
        // for peekValue.
        if ((exception != null) && (exception instanceof SubscriptionProblemException)) {
            pvl.exceptionOccured(parName, description, exception);
        }

        // Recovery notices are not stored, so they never replace the last value or exception.
        if ((exception == null) || !(exception instanceof SubscriptionRecoveredException)) {
            insertItem(new ValueItem(exception));
        }
    }

    @Override
    public final void valueReceived(String parName, AcquiredParameterValue value) {
        // Every value becomes the last received value, but only regular updates enter the buffer.
        if (value.getHeader().isImmediateUpdate()) {
            // call the delegate only if it is an immediate update
            pvl.valueReceived(parName, value);
        }
        insertItem(new ValueItem(value));
    }

    /**
     * Returns the value for cycleStamp, or throws the exception stored for it. A stamp of 0
     * accepts the last item received. Waits within the thread's CumulativeWait budget, which
     * defaults to 1200 ms when the caller set none.
     */
    @Override
    public synchronized AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException {
        boolean cleanCumulativeWait = false;
        CumulativeWait cumulativeWait = CumulativeWait.getCumulativeWait();
        // A budget created here is removed in finally. A caller's budget is shared and is charged
        // with the time spent here.
        if (cumulativeWait == null) {
            cleanCumulativeWait = true;
            cumulativeWait = CumulativeWait.setThreadTimeToWait(DEFAULT_TIMEOUT);
        }

        long startWaitingTime = System.currentTimeMillis();
        try {

            while (true) {
                // value is regularly received on a pull subscription:
                if (lastValueReceived != null) {

                    if (cycleStamp == 0) { // lastStamp will work just fine.
                        return getLastValueReceived(cycleStamp);
                    }

                    if (lastValueReceived.cycleStamp == cycleStamp) {
                        return getLastValueReceived(cycleStamp);
                    }

                    // if the buffer is empty and the last received item has
                    // no cycle stamp, return that item
                    if (valuesList.size() == 0 && lastValueReceived.cycleStamp == 0) {
                        return getLastValueReceived(cycleStamp);
                    }
                }

                // otherwise, look for a buffered value for the requested
                // cycle stamp
                synchronized (valuesList) {
                    for (Iterator iterator = valuesList.iterator(); iterator.hasNext();) {
                        ValueItem item = (ValueItem) iterator.next();
                        if (item.cycleStamp == cycleStamp) {
                            // For an exception item, getValue throws that exception.
                            return item.getValue();
                        }
                    }
                }

                long timeToWait = cumulativeWait.remainingTimeToWait();
                if (timeToWait <= 0) {
                    throw new NoValueException("Didn't receive a value for cycle stamp " + cycleStamp + " for "
                            + parameterName);
                }

                try {
                    // wait releases the monitor so insertItem can run. Its notifyAll wakes this
                    // loop, which rechecks everything.
                    wait(timeToWait);
                } catch (InterruptedException e) {
                    // On interrupt, returns the last item only if its stamp matches or either
                    // stamp is 0. Otherwise it returns null.
                    return getLastValueReceived(cycleStamp);
                }

                // The clock restarts after each charge, so every interval is charged to the budget
                // once.
                cumulativeWait.updateTimeWaited(System.currentTimeMillis() - startWaitingTime);
                startWaitingTime = System.currentTimeMillis();
            }
        } finally {
            if (cleanCumulativeWait) {
                CumulativeWait.cleanThreadTimeToWait();
            } else {
                // Charges only the time since the last wake-up, since earlier intervals were
                // already counted.
                cumulativeWait.updateTimeWaited(System.currentTimeMillis() - startWaitingTime);
            }
        }
    }

    private static class ValueItem {
        final AcquiredParameterValue value;
        final ParameterException exception;
        final long cycleStamp;

        ValueItem(ParameterException exception) {
            this.value = null;
            this.exception = exception;

            // Exception stamps are taken as they are. Only value stamps are clamped.
            this.cycleStamp = exception.getCycleStamp();
        }

        ValueItem(AcquiredParameterValue value) {
            this.value = value;
            this.exception = null;

            // A missing header gives 0, and negative stamps clamp to 0. For example, -5 becomes 0,
            // which counts as "no stamp".
            this.cycleStamp = value.getHeader() == null ? 0 : Math.max(0, value.getHeader().getCycleStamp());
        }

        /**
         * Headerless values count as regular. Exceptions are regular only when they carry a stamp.
         */
        public boolean isRegularUpdate() {
            if (value == null) {
                return cycleStamp != 0; // an exception update without cycle
                                        // stamp is not a regular update
            }
            ValueHeader header = value.getHeader();
            if (header == null) {
                return true;
            }
            return (!header.isImmediateUpdate() && !header.isFirstUpdate());
        }

        AcquiredParameterValue getValue() throws ParameterException {
            if (value != null) {
                return value;
            } else if (exception != null) {
                throw exception;
            }
            return null;
        }
    }

    private final synchronized void insertItem(ValueItem valueItem) {
        // Set for every item, including ones not buffered.
        lastValueReceived = valueItem;

        if (valueItem.isRegularUpdate()) {
            // A second update in the same cycle replaces the buffered one in place, keeping one
            // slot per stamp.
            int valueIndexToReplace = getValueIndexToReplaceForMultipleUpdatesPerCycle(valueItem.cycleStamp);
            if (valueIndexToReplace >= 0) {
                replaceValueForMultipleUpdatesPerCycle(valueItem, valueIndexToReplace);
            } else {
                // Drops the oldest entry at the tail before inserting at the head, so the size
                // never exceeds BUFFER_SIZE.
                removeLastValueIfBufferIsFull();
                insertNewValueToBeginningOfBuffer(valueItem);
            }
        }

        // Wakes peekValue waiters on every insert, buffered or not.
        notifyAll();
    }

    /*
     * Returns the index of the buffered value with the given cycle stamp, or -1.
     */
    private int getValueIndexToReplaceForMultipleUpdatesPerCycle(long cycleStamp) {
        int index = 0;
        for (ValueItem vi : valuesList) {
            if (vi.cycleStamp == cycleStamp) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void replaceValueForMultipleUpdatesPerCycle(ValueItem item, int valueIndexToReplace) {
        valuesList.set(valueIndexToReplace, item);
    }

    private void removeLastValueIfBufferIsFull() {
        if (valuesList.size() == BUFFER_SIZE) {
            valuesList.remove(BUFFER_SIZE - 1);
        }
    }

    private void insertNewValueToBeginningOfBuffer(ValueItem item) {
        valuesList.add(0, item);
    }

    private final AcquiredParameterValue getLastValueReceived(long cycleStamp) throws ParameterException {
        ValueItem item = this.lastValueReceived;
        if (item == null) {
            return null;
        }
        // A stamp of 0 on either side matches. For example, a request for 500 gets a last item
        // whose stamp is 0.
        if (item.cycleStamp == cycleStamp || cycleStamp == 0 || item.cycleStamp == 0) {
            return item.getValue();
        }
        return null;
    }
}
