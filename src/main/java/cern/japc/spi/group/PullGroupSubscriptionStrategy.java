package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.spi.FailSafeParameterValueImpl;

/**
 * Delivers nothing by itself: the values are read on demand from the subscriptions of the
 * parameters, which keep them (pull mode). Immediate updates still go on at once.
 */
public class PullGroupSubscriptionStrategy extends AbstractGroupSubscriptionStrategy {
    private final GroupParameterValueListenerAdapter gpvla;

    public PullGroupSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla) {
        super(gpvla);
        this.gpvla = gpvla;
    }

    @Override
    protected FailSafeParameterValue[] getValuesForSending(String parameterName, FailSafeParameterValue failSafeValue) {
        // Returning null means nothing is delivered when a value arrives, and values are read only
        // through peekValues.
        return null;
    }

    @Override
    public FailSafeParameterValue[] peekValues(long cycleStamp) {
        String[] names = gpvla.getParameterNames();
        FailSafeParameterValue[] values = new FailSafeParameterValue[names.length];
        for (int i = 0; i < names.length; i++) {
            try {
                // Each parameter is read for the requested cycle, and a failing one holds its
                // exception in its slot while the others still return values.
                values[i] = new FailSafeParameterValueImpl(gpvla.peekValue(i, cycleStamp));
            } catch (ParameterException e) {
                values[i] = new FailSafeParameterValueImpl(names[i], e);
            }
        }
        return values;
    }
}
