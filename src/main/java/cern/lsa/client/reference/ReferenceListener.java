package cern.lsa.client.reference;

import cern.accsoft.commons.util.value.FailSafeValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;

/**
 * @see ReferenceController#addReferenceListener(String, Selector, ReferenceListener)
 */
public interface ReferenceListener {

    /**
     * Called when the reference for one of the parameters that is registered for this listener, has changed.
     * @param parameterName the parameter for which reference changed.
     * @param selector the selector for which the reference changed.
     * @param newReference the {@link cern.accsoft.commons.util.value.FailSafeValue}d new reference value.
     */
    void onReferenceChanged(String parameterName, Selector selector,
                            FailSafeValue<SimpleParameterValue> newReference);

}
