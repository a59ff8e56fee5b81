/*
 * Extracts combined orbit/COD datasets for the LHC and hands each new one to the LHC listeners,
 * while TI2 and TI8 requests do nothing. ExtractionManager sets the orbit/COD, orbit and COD
 * checker lists before every extractData call, extractLhcData passes all three to a fresh
 * extractor, and the inherited duplicate check decides whether listeners are notified.
 */
package cern.accsoft.steering.logging.extractor.extraction.manager;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitCodDataImpl;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.extraction.checker.CodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.extractor.OrbitCodDataExtractor;
import cern.accsoft.steering.logging.extractor.extraction.extractor.lhc.LhcOrbitCodDataExtractor;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrbitCodDataExtractionManager extends
		SingleDataExtractionManager<OrbitCodData, OrbitCodExtractionChecker> {
	private static final Logger logger = LoggerFactory.getLogger(OrbitCodDataExtractionManager.class);

	/**
	 * Checker lists for the orbit and COD parts; both stay null until their setters run, which
	 * ExtractionManager does before each extractData call.
	 */
	List<OrbitExtractionChecker> orbitConsistencyCheckerList;
	List<CodExtractionChecker> codConsistencyCheckerList;

	public OrbitCodDataExtractionManager(
			List<DataExtractedListener<OrbitCodData>> allDataExtractedListener) {
		super(allDataExtractedListener);
	}

	public void setOrbitConsistencyCheckerList(
			List<OrbitExtractionChecker> orbitConsistencyCheckerList) {
		this.orbitConsistencyCheckerList = orbitConsistencyCheckerList;
	}

	public void setCodConsistencyCheckerList(
			List<CodExtractionChecker> codConsistencyCheckerList) {
		this.codConsistencyCheckerList = codConsistencyCheckerList;
	}

	@Override
	protected void extractLhcData(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		try{
		// A new extractor is built per dataset, so it always sees the checker lists set for this
		// definition.
		OrbitCodDataExtractor<LhcBeamNumber> lhcOrbitDataExtractor = new LhcOrbitCodDataExtractor(
				consistencyCheckerList, orbitConsistencyCheckerList,
				codConsistencyCheckerList); 
		OrbitCodDataImpl<LhcBeamNumber> newData = 
				lhcOrbitDataExtractor.getData(timestamp, extractionDefinition
						.getPrevious(), extractionDefinition
						.exactTimestamp());

		// LHC listeners are notified only if the acquisition timestamp or class differs from the
		// previous LHC dataset; two definitions resolving to the same acquisition give one
		// notification.
		checkIfAndNotifyListeners(Machine.LHC, newData);
}	catch(ConsistencyCheckFailedException e){
			// A failed consistency check or absent beam only skips this dataset at info level, so
			// the loop in ExtractionManager goes on to the next definition.
			logger.info("The dataset at " + timestamp.toString()
					+ " was skipped, because the consistency check failed. " + e.getMessage());
		}catch(BeamPresenceFalseException e){
			logger.info("The dataset at " + timestamp.toString()
					+ " with SMP BEAM_PRESENT==FALSE was skipped. " + e.getMessage());
		}catch (Exception e) {
			// Any other failure is logged as an error with the definition's own timestamp, not the
			// timestamp argument, and is not rethrown.
			showGeneralErrorMessage(e, extractionDefinition);
		}
		}

	/**
	 * The base extractData calls this when TI2 listeners exist, but they never receive data.
	 */
	@Override
	protected void extractTi2Data(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		// no orbit/cod extraction for TI2
	}

	@Override
	protected void extractTi8Data(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		// no orbit/cod extraction for TI8
	}
}
