package cern.japc.spi;

import cern.accsoft.commons.util.collections.ValuePeekingStrategy;
import cern.japc.FailSafeParameterValue;

/**
 * The peeking strategy for {@link FailSafeParameterValue}. It is a simple extension of the {@link ValuePeekingStrategy}
 *
 */
public interface FspvPeekingStrategy extends ValuePeekingStrategy<FailSafeParameterValue> {

}
