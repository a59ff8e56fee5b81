package cern.lsa.app.selection;

import cern.lsa.domain.settings.HyperCycle;

import java.util.EventListener;

/**
 * This interface is to be implemented by a listener accepting events resulting for a selection of a {@link HyperCycle}
 * 
 */
public interface HyperCycleSelectionListener extends EventListener {

    /**
     * This method is fired when the selected hypercycle changes.
     * 
     * @param hyperCycle
     *            the selected hypercycle
     */
    void selectedHyperCycleChanged(HyperCycle hyperCycle);
}
