/*
 * Extracts orbit datasets for the LHC, TI2 and TI8, each through its own machine-specific
 * extractor built with the orbit checker list that ExtractionManager sets before every extractData
 * call. The inherited extractData runs a machine's method only when that machine has listeners,
 * and each result passes the duplicate check before that machine's listeners are notified.
 * Consistency failures skip the dataset at info level, while other exceptions are logged as errors
 * and not rethrown.
 */
package cern.accsoft.steering.logging.extractor.extraction.manager;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.extractor.lhc.LhcOrbitDataExtractor;
import cern.accsoft.steering.logging.extractor.extraction.extractor.ti.Ti2OrbitExtractor;
import cern.accsoft.steering.logging.extractor.extraction.extractor.ti.Ti8OrbitExtractor;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrbitDataExtractionManager extends
		SingleDataExtractionManager<OrbitData, OrbitExtractionChecker> {
	private static final Logger logger = LoggerFactory.getLogger(OrbitDataExtractionManager.class);

	public OrbitDataExtractionManager(
			List<DataExtractedListener<OrbitData>> allDataExtractedListener) {
		super(allDataExtractedListener);
	}

	@Override
	protected void extractLhcData(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		try {
			// Each machine follows the same pattern: a new extractor per dataset, reading
			// getPrevious and exactTimestamp from the definition.
			LhcOrbitDataExtractor lhcOrbitDataExtractor = new LhcOrbitDataExtractor(
					consistencyCheckerList);
			OrbitDataImpl<LhcBeamNumber> newData = lhcOrbitDataExtractor
					.getData(timestamp, extractionDefinition.getPrevious(),
							extractionDefinition.exactTimestamp());

			// Each machine keeps its own last dataset, so an LHC result is compared only with the
			// previous LHC result.
			checkIfAndNotifyListeners(Machine.LHC, newData);

		}catch(ConsistencyCheckFailedException e){
			// just skip this dataset
			logger.info("The dataset at " + timestamp.toString()
					+ " was skipped, because the consistency check failed.");
		}catch(BeamPresenceFalseException e){
			// Only the LHC branch catches BeamPresenceFalseException separately; it skips the
			// dataset at info level like a consistency failure.
			logger.info("The dataset at " + timestamp.toString()
					+ " with SMP BEAM_PRESENT==FALSE was skipped.");
		} catch (Exception e) {
			// Logs with the definition's timestamp; returning normally lets ExtractionManager move
			// on to the next definition.
			showGeneralErrorMessage(e, extractionDefinition);
		}
	}

	@Override
	protected void extractTi8Data(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		try {
			// TI8 has no beam-presence branch, so any exception other than a consistency failure
			// is logged as a general error.
			Ti8OrbitExtractor orbitDataExtractor = new Ti8OrbitExtractor(
					consistencyCheckerList);

			OrbitDataImpl<SingleBeamNumber> newData = orbitDataExtractor
					.getData(timestamp, extractionDefinition.getPrevious(),
							extractionDefinition.exactTimestamp());

			// TI8 and TI2 results are stored under their own machine keys, so they never suppress
			// each other or LHC data.
			checkIfAndNotifyListeners(Machine.TI8, newData);
		}catch (ConsistencyCheckFailedException e) {
			// just skip this dataset
			logger.info("The dataset at " + timestamp.toString()
					+ " was skipped, because the consistency check failed.");
		} catch (Exception e) {
			showGeneralErrorMessage(e, extractionDefinition);
		}
	}

	@Override
	protected void extractTi2Data(Timestamp timestamp,
			SingleExtractionDefinition extractionDefinition) {
		try {
			Ti2OrbitExtractor orbitDataExtractor = new Ti2OrbitExtractor(
					consistencyCheckerList);

			OrbitDataImpl<SingleBeamNumber> newData = orbitDataExtractor
					.getData(timestamp, extractionDefinition.getPrevious(),
							extractionDefinition.exactTimestamp());

			checkIfAndNotifyListeners(Machine.TI2, newData);
		} catch (ConsistencyCheckFailedException e) {
			// just skip this dataset
			logger.info("The dataset at " + timestamp.toString()
					+ " was skipped, because the consistency check failed.");
		} catch (Exception e) {
			showGeneralErrorMessage(e, extractionDefinition);
		}
	}
}
