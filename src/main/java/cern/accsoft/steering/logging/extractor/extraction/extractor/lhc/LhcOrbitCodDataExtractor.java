package cern.accsoft.steering.logging.extractor.extraction.extractor.lhc;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.extraction.checker.CodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.extractor.OrbitCodDataExtractor;

import java.util.List;

/**
 * LHC specific {@link OrbitCodData} extractor
 * 
 */
public class LhcOrbitCodDataExtractor extends OrbitCodDataExtractor<LhcBeamNumber> {

    /**
     * Extractor for a {@link OrbitCodData}-object for LHC. Element specific {@link ConsistencyChecker}s as well as
     * additional general {@link ConsistencyChecker}s can be set.
     * 
     * @param orbitCodConsistencyCheckerList list of {@link OrbitCodExtractionChecker} used to check extracted
     *            {@link OrbitCodData}
     * @param orbitConsistencyCheckerList list of {@link OrbitExtractionChecker} used to check extracted
     *            {@link OrbitData}
     * @param codConsistencyCheckerList list of {@link CodExtractionChecker} used to check extracted {@link CodData}
     * @throws DataAccessException if something goes wrong during data extraction
     */
    public LhcOrbitCodDataExtractor(List<OrbitCodExtractionChecker> orbitCodConsistencyCheckerList,
            List<OrbitExtractionChecker> orbitConsistencyCheckerList,
            List<CodExtractionChecker> codConsistencyCheckerList) throws DataAccessException {
        // The machine is always LHC. The orbit and COD checker lists are handed on to the
        // sub-extractors created next.
        super(Machine.LHC, orbitCodConsistencyCheckerList, orbitConsistencyCheckerList, codConsistencyCheckerList);
        // Both sub-extractors must be assigned here because the base class uses them without
        // checking. Each one runs its own checker list on its part of the data.
        orbitDataExtractor = new LhcOrbitDataExtractor(orbitConsistencyCheckerList);
        codDataExtractor = new LhcCodDataExtractor(codConsistencyCheckerList);
    }
}
