/*
 * Rejects a combined orbit and COD dataset whose own header acquisition timestamp falls outside
 * the interval given at construction, throwing a ConsistencyCheckFailedException that names the
 * offending timestamp.
 */
package cern.accsoft.steering.logging.extractor.extraction.checker.orbitcodextraction;

import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

import java.sql.Timestamp;

/**
 * checks if the extracted data from logging DB are within the user specified time interval (bounds included).
 * 
 * 
 */
public class TimeIntervallExtractionChecker extends OrbitCodExtractionChecker {

  private Timestamp startTime;
  private Timestamp endTime;

  public TimeIntervallExtractionChecker(Timestamp startTime, Timestamp endTime) {
    super();
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public void checkDataConsistency(OrbitCodData newData) throws ConsistencyCheckFailedException {

    // after and before are strict, so a timestamp equal to startTime or endTime passes, which
    // keeps both bounds inclusive.
    if (newData.getHeader().getAcquisitionTimestamp().after(endTime) == true
        || newData.getHeader().getAcquisitionTimestamp().before(startTime) == true) {
      throw new ConsistencyCheckFailedException("Consistency check failed for dataset "
          + newData.getHeader().getAcquisitionTimestamp().toString() + ": Timestamp is not in the" + " selected range.");
    }

  }

}
