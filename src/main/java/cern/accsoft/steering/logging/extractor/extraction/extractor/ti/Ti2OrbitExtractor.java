/*
 * Fixes the transfer-line orbit extractor to TI2: TI2 as the machine, the TI2 BCT, and BPMs taken
 * from two name patterns.
 */
package cern.accsoft.steering.logging.extractor.extraction.extractor.ti;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariable;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;

import java.util.List;

/**
 * Orbit extractor of the transfer line TI2 (with TT60).
 */
public class Ti2OrbitExtractor extends TiOrbitExtractor {

    public Ti2OrbitExtractor(List<OrbitExtractionChecker> consistencyCheckerList) throws DataAccessException {
        // The TT60 pattern is looked up first, so TT60 BPMs come before the TI2 ones in the
        // variable list given to the converter.
        super(consistencyCheckerList, Machine.TI2, TiBctVariable.TI2_BCT, "TT60.BPM%:POS_EXTR1", "TI2.BPM%:POS_EXTR1");
    }
}
