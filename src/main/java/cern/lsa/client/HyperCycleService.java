package cern.lsa.client;

import cern.lsa.domain.settings.HyperCycle;

import java.util.Set;

/**
 * Gives access to the hypercycles.
 */
public interface HyperCycleService {

    /**
     * @return the hypercycle that is active now
     */
    HyperCycle findActiveHyperCycle();

    /**
     * @return all hypercycles
     */
    Set<HyperCycle> findHyperCycles();
}
