/*
 * Adds a trim header and a set of beam processes to a trim request. Both are read from the
 * inherited property map under the two key constants below, and toString shows the header and the
 * beam process names.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.RevertTrimRequest;
import cern.lsa.domain.settings.TrimHeader;

import java.util.Map;
import java.util.Set;

public class RevertTrimRequestImpl extends TrimRequestImpl implements RevertTrimRequest {

	private static final long serialVersionUID = 1L;

	public static final String TRIM_HEADER = "RevertTrimRequestImpl.trimHeader";
	public static final String BEAM_PROCESSES = "RevertTrimRequestImpl.beamProcesses";

	public RevertTrimRequestImpl(Map<String, Object> attributes, Map<String, Object> customAttributes) {
		super(attributes, customAttributes);
	}

	@Override
	public TrimHeader getTrimHeader() {
		return (TrimHeader) super.getProperty(TRIM_HEADER);
	}

	@Override
	public Set<BeamProcess> getBeamProcesses() {
		// Reads the beam processes through getNonNullSet rather than getPropertyAsSet.
		return super.getNonNullSet(BEAM_PROCESSES, BeamProcess.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Beam processes are printed by name through Nameds.getNames, not through their own
		// toString.
		builder.append("RevertTrimRequest[ trimHeader=").append(this.getTrimHeader());
		builder.append(", beamProcesses=").append(Nameds.getNames(this.getBeamProcesses())).append(" ]");
		return builder.toString();
	}
}
