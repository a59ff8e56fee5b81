package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;

/**
 * The values gathered so far for the parameters of a group, one slot per parameter (a parameter
 * listed twice has two slots). After a delivery the slots are reset: some keep a value, marked
 * replaceable when a newer value may take its place.
 */
public class GroupParameterCurrentValue {
    private final String[] parameterNames;
    private final FailSafeParameterValue[] values;
    private final boolean[] replacable;

    public GroupParameterCurrentValue(String[] parameterNames) {
        // The names are copied, so later changes to the caller's array cannot move the slots.
        this.parameterNames = parameterNames.clone();
        this.values = new FailSafeParameterValue[parameterNames.length];
        this.replacable = new boolean[parameterNames.length];
    }

    /** Stores the value in the slots of the parameter. */
    public synchronized void receiveResult(String parameterName, FailSafeParameterValue failSafeValue) {
        for (int i = 0; i < parameterNames.length; i++) {
            // Every slot of a name listed twice gets the value, and an unknown name changes
            // nothing.
            if (parameterNames[i].equals(parameterName)) {
                values[i] = failSafeValue;
                // A value received now counts as fresh in getFreshCount.
                replacable[i] = false;
            }
        }
    }

    /**
     * Replaces all slots at once, and a null entry empties its slot.
     */
    public synchronized void reset(FailSafeParameterValue[] resetValues, boolean[] replacable) {
        // Both arrays need at least one entry per slot: extra entries are ignored, and a shorter
        // array fails with ArrayIndexOutOfBoundsException.
        System.arraycopy(resetValues, 0, values, 0, values.length);
        System.arraycopy(replacable, 0, this.replacable, 0, values.length);
    }

    /** A copy of the slots; empty slots are null. */
    public synchronized FailSafeParameterValue[] getValues() {
        return values.clone();
    }

    /** The number of slots that hold a value. */
    public synchronized int getReceivedCount() {
        int n = 0;
        for (FailSafeParameterValue v : values) {
            if (v != null) {
                n++;
            }
        }
        return n;
    }

    /** The number of slots that hold a value received since the last reset. */
    public synchronized int getFreshCount() {
        int n = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !replacable[i]) {
                n++;
            }
        }
        return n;
    }
}
