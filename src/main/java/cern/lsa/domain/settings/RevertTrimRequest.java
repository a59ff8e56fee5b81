/*
 * A trim request carrying one trim header and a beam process set.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface RevertTrimRequest extends TrimRequest {
    TrimHeader getTrimHeader();
    Set<BeamProcess> getBeamProcesses();
}
