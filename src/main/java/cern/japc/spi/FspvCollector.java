package cern.japc.spi;

import cern.accsoft.commons.util.collections.ValueCollector;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterValueListener;

/**
 * A collector of {@link FailSafeParameterValue}s which receives them as a {@link ParameterValueListener}.
 *
 */
public interface FspvCollector extends ValueCollector<FailSafeParameterValue>, ParameterValueListener {

}
