package cern.lsa.app.viewer;

import cern.accsoft.commons.value.ImmutableScalar;

import java.util.EventListener;

/**
 * Receives the scalars selected in a scalar viewer, matched by index with their parameter names.
 */
public interface ScalarSelectionListener extends EventListener {

    /**
     * Called once per selection with both arrays, so a listener always receives names and values
     * together.
     */
    public void valueChanged(String[] parameterNames, ImmutableScalar[] scalars);
}
