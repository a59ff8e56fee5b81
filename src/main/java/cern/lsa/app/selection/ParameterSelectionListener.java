package cern.lsa.app.selection;

import cern.lsa.domain.settings.Parameter;

import java.util.EventListener;

/**
 * Receives every currently selected parameter as an array.
 */
public interface ParameterSelectionListener extends EventListener {
    /**
     * Parameter selection change event.
     * @param parameter the currently selected parameters
     */
    void selectedParametersChanged(Parameter[] parameter);
}
