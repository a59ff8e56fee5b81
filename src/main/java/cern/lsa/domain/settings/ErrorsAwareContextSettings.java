/*
 * Pairs context settings with a map from parameters to the exceptions they raised.
 */
package cern.lsa.domain.settings;

import java.util.Collections;
import java.util.Map;

public class ErrorsAwareContextSettings {

    private final ContextSettings contextSettings;

    private final Map<Parameter, Exception> parameter2Exception;

    /**
     * Uses Collections.emptyMap, so getParameter2Exception then returns an empty map that rejects
     * changes.
     */
    public ErrorsAwareContextSettings(ContextSettings contextSettings) {
        this(contextSettings, Collections.<Parameter, Exception>emptyMap());
    }

    /**
     * The map is kept by reference, not copied, so changes the caller makes later show through the
     * getter.
     */
    public ErrorsAwareContextSettings(ContextSettings contextSettings, Map<Parameter, Exception> parameter2Exception) {
        this.contextSettings = contextSettings;
        this.parameter2Exception = parameter2Exception;
    }

    public ContextSettings getContextSettings() {
        return contextSettings;
    }

    public Map<Parameter, Exception> getParameter2Exception() {
        return parameter2Exception;
    }

}
