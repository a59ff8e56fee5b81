package cern.lsa.domain.settings;

import java.util.List;

/**
 * A super-cycle context. A SuperCycle stands alone and is made of {@link Cycle}s.
 * 
 */
public interface SuperCycle extends StandAloneContext {

    /**
     * Returns the list of {@link Cycle}s of this context.
     * 
     * @return the list of {@link Cycle}s
     */
    List<Cycle> getCycles();

    /**
     * Returns the {@link Cycle} with the specified name.
     * 
     * @param cycleQualifier
     *            the name of the requested {@link Cycle}
     * @return the {@link Cycle} with the specified name or <code>null</code> if non existent.
     */
    Cycle getCycle(String cycleQualifier);

    /**
     * Gives the intersection view of this super-cycle, used to find cycles and beam processes
     * around a point in time.
     */
    SuperCycleIntersections getIntersections();
}
