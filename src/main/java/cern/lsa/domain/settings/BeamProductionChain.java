/*
 * Describes a sub-context built from an ordered list of drivable beam processes.
 */
package cern.lsa.domain.settings;

import java.util.List;

public interface BeamProductionChain extends SubContext {

    List<DrivableBeamProcess> getBeamProcesses();

}
