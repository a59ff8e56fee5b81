/*
 * Creates SelectorImpl instances, and each overload passes its arguments to the constructor of the
 * same shape. Defaults such as on-change delivery are therefore decided in SelectorImpl.
 */
package cern.japc.factory;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.spi.SelectorImpl;

/**
 * Creates selectors. A null id selects non-multiplexed access.
 */
public final class SelectorFactory {

    private SelectorFactory() {
    }

    public static Selector newSelector(String selectorId) {
        return new SelectorImpl(selectorId);
    }

    /**
     * Without the flag, SelectorImpl turns on-change off only for ids of the form periodic.<N>sec.
     */
    public static Selector newSelector(String selectorId, ParameterValue dataFilter) {
        return new SelectorImpl(selectorId, dataFilter);
    }

    public static Selector newSelector(String selectorId, ParameterValue dataFilter, boolean onChange) {
        return new SelectorImpl(selectorId, dataFilter, onChange);
    }
}
