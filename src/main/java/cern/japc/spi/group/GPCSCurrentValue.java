/*
 * Extends the current-result store with the first-update flag and cycle stamp of the group being
 * collected. Each is taken from the first value after a reset that carries it, so strategies can
 * compare incoming values against the group.
 */
package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;

public class GPCSCurrentValue extends GroupParameterCurrentValue {

    private Boolean firstUpdateFlag = null;
    private long cycleStamp = 0;

    public GPCSCurrentValue(String[] parameterNames) {
        super(parameterNames);
    }

    @Override
    public synchronized void receiveResult(String parameterName, FailSafeParameterValue failSafeValue) {
        if (firstUpdateFlag == null) {
            firstUpdateFlag = GroupParameterUtil.readFirstUpdateFlag(failSafeValue);
        }
        // Zero means not yet known, so a value without a stamp leaves it open for a later value.
        if (cycleStamp == 0) {
            cycleStamp = GroupParameterUtil.readCycleStamp(failSafeValue);
        }
        super.receiveResult(parameterName, failSafeValue);
    }

    @Override
    public synchronized void reset(FailSafeParameterValue[] resetValues, boolean[] replacable) {
        super.reset(resetValues, replacable);
        firstUpdateFlag = null;
        cycleStamp = 0;
    }

    /**
     * Returns 1 if the value's stamp is later, -1 if earlier, and 0 when equal or when either
     * stamp is 0; for example, stored 100 and value 150 give 1.
     */
    public synchronized int compareCycleStamps(long valueCycleStamp) {
        if (cycleStamp != 0 && valueCycleStamp != 0 && valueCycleStamp != cycleStamp) {
            if (valueCycleStamp > cycleStamp) {
                return 1;
            }
            return -1;
        }
        return 0;
    }

    public synchronized int compareCycleStampsAndFlags(long valueCycleStamp, Boolean valueFirstUpdateFlag) {
        // Differing flags decide first: a stored true against a value false gives 1, the reverse
        // gives -1; otherwise the cycle stamps decide.
        if (firstUpdateFlag != null && valueFirstUpdateFlag != null
                && valueFirstUpdateFlag.booleanValue() != firstUpdateFlag.booleanValue()) {
            if (firstUpdateFlag.booleanValue()) {
                return 1;
            }
            return -1;
        }
        return compareCycleStamps(valueCycleStamp);
    }

    public synchronized long getCycleStamp() {
        return cycleStamp;
    }

    public synchronized Boolean getFirstUpdateFlag() {
        return firstUpdateFlag;
    }

}
