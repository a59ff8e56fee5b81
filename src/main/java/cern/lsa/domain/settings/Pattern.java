package cern.lsa.domain.settings;

import java.util.List;

/**
 * <p>
 * Class represents pattern context - instance of generic repetitive structure. Relates the context with drivable beam
 * processes.
 * </p>
 *
 */
public interface Pattern extends StandAloneContext {
    /**
     * Beam processes that can be driven within this pattern context.
     */
    List<DrivableBeamProcess> getDrivableBeamProcesses();
}
