/*
 * Fixes the transfer-line orbit extractor to TI8: TI8 as the machine, the TI8 BCT, and BPMs taken
 * from two name patterns.
 */
package cern.accsoft.steering.logging.extractor.extraction.extractor.ti;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariable;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;

import java.util.List;

/**
 * Orbit extractor of the transfer line TI8 (with TT40).
 */
public class Ti8OrbitExtractor extends TiOrbitExtractor {

    public Ti8OrbitExtractor(List<OrbitExtractionChecker> consistencyCheckerList) throws DataAccessException {
        // The TT40 pattern is looked up first, so TT40 BPMs come before the TI8 ones in the
        // variable list given to the converter.
        super(consistencyCheckerList, Machine.TI8, TiBctVariable.TI8_BCT, "TT40.BPM%:POS_EXTR1", "TI8.BPM%:POS_EXTR1");
    }
}
