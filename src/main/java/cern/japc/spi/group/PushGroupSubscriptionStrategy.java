package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;

/**
 * Delivers the group as soon as every parameter has a value of the same cycle. A value of a newer
 * cycle (or the first update after regular ones) first delivers the group gathered so far, with
 * NoValueException for the parameters that did not come; a value of an older cycle is dropped.
 */
public class PushGroupSubscriptionStrategy extends AbstractGroupSubscriptionStrategy {
    private final GPCSCurrentValue current;

    public PushGroupSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla) {
        this(gpvla, new GPCSCurrentValue(gpvla.getParameterNames()));
    }

    private PushGroupSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla, GPCSCurrentValue current) {
        super(gpvla, current);
        this.current = current;
    }

    @Override
    protected FailSafeParameterValue[] getValuesForSending(String parameterName, FailSafeParameterValue failSafeValue) {
        int order = current.compareCycleStampsAndFlags(GroupParameterUtil.readCycleStamp(failSafeValue),
                GroupParameterUtil.readFirstUpdateFlag(failSafeValue));
        // A value of an older cycle is dropped without touching the values gathered so far.
        if (order < 0) {
            return null;
        }
        FailSafeParameterValue[] earlier = null;
        if (order > 0 && current.getFreshCount() > 0) {
            // Prepared before the new value is stored, so the earlier group does not contain it.
            earlier = prepareValuesForSend(false);
        }
        current.receiveResult(parameterName, failSafeValue);
        if (earlier != null) {
            // The newer value stays stored and starts the next group.
            return earlier;
        }
        // The group is complete once every slot holds a value, including values kept replaceable
        // from the last reset.
        if (current.getReceivedCount() == current.getValues().length) {
            return prepareValuesForSend(false);
        }
        return null;
    }
}
