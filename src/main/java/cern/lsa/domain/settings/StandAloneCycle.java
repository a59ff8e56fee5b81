/*
 * Joins the stand-alone context and cycle contracts, adding access to the cycle's intersections.
 */
package cern.lsa.domain.settings;

public interface StandAloneCycle extends StandAloneContext, Cycle {

    CycleIntersections getIntersections();
}
