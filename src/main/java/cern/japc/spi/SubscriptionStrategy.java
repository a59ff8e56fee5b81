package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * Decides which of the notifications a subscription receives go on to its listener, and keeps
 * what is needed to answer peekValue.
 */
public interface SubscriptionStrategy extends ParameterValueListener {
    /** The value of the given cycle stamp (0: the last one), or the exception received for it. */
    AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException;
}
