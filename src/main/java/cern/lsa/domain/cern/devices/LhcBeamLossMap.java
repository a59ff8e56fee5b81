package cern.lsa.domain.cern.devices;

import cern.accsoft.commons.domain.beams.LhcBeam;

import java.io.Serializable;
import java.util.List;

/**
 * Collection of valid LHC collimator settings for a given configuration type.
 */
public interface LhcBeamLossMap {

	/**
	 * Entries are keyed by beam, position and beam-mode category in getEntry.
	 */
	List<LhcBeamLossMapEntry> getAllEntries();

	LhcBeamLossMapEntry getEntry(LhcBeam beam, String position, String beamModeCategory);

	interface LhcBeamLossMapEntry extends Serializable {

		LhcBeam getBeam();

		String getConfigType();

		String getBeamModeCategory();

		/**
		 * Validity bounds are raw long values; their time unit is not fixed here.
		 */
		long getValidFrom();

		long getValidTo();

	}

}
