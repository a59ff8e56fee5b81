package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;

/**
 * Decides when the values received for the parameters of a group are delivered together.
 */
public interface GroupSubscriptionStrategy {
    /** Takes the value (or exception) received for one parameter of the group. */
    void updateResult(String parameterName, FailSafeParameterValue failSafeValue);

    /** The values of the group for the given cycle stamp (0: the latest), one per parameter. */
    FailSafeParameterValue[] peekValues(long cycleStamp);
}
