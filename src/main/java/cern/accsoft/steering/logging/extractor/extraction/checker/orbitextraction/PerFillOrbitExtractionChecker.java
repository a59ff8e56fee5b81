package cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

import java.sql.Timestamp;

/**
 * checks if the extracted data are within a desired time interval and have the expected fill number.
 * 
 * 
 */

public class PerFillOrbitExtractionChecker extends OrbitExtractionChecker {
  /**
   * The fill number which is allowed for orbit data. All data of these classes must have exactly this fill number.
   */
  private int targetFillNumber;

  /**
   * The timestampIntervall for orbit data: [start, end], both bounds included.
   */

  private Timestamp[] timestampIntervall;

  /**
   * Constructor for a {@link PerFillOrbitExtractionChecker} that checks a given fill number
   * 
   * @param targetFillNumber
   *          fill number that must be set in all extracted orbit datasets
   */
  public PerFillOrbitExtractionChecker(int targetFillNumber, Timestamp[] timestampIntervall) {
    super();

    // The array is kept as given, not copied; index 0 is the start and index 1 the end, and a
    // shorter array fails with an index error during the check.
    this.timestampIntervall = timestampIntervall;
    this.targetFillNumber = targetFillNumber;

  }

  @Override
  public void checkDataConsistency(OrbitData newData) throws ConsistencyCheckFailedException {

    // Machines other than LHC, TI2 and TI8 keep fill number -1, so they pass only when the target
    // fill number is -1.
    Machine machine = newData.getHeader().getMachine();
    int fillNumber = -1;

    // check time range, then fill number

    if ((newData.getHeader().getAcquisitionTimestamp().compareTo(timestampIntervall[0]) >= 0)
        && (newData.getHeader().getAcquisitionTimestamp().compareTo(timestampIntervall[1]) <= 0)) {
      if (machine == Machine.LHC) {
        fillNumber = newData.getHeader().getLhcHeader().getFillNumber();
      } else if (machine == Machine.TI2 || machine == Machine.TI8) {
        fillNumber = newData.getHeader().getTiHeader().getLhcFillNumber();
      }
      if (fillNumber != this.targetFillNumber) {
        // The message lacks a separator before "Fill number", so it is joined directly to the
        // timestamp text.
        throw new ConsistencyCheckFailedException("Consistency check failed for dataset "
            + newData.getHeader().getAcquisitionTimestamp().toString() + "Fill number" + " of extracted data is inconsistent with selection.");
      }

    } else {
      throw new ConsistencyCheckFailedException("Consistency check failed for dataset "
          + newData.getHeader().getAcquisitionTimestamp().toString() + ": Timestamp is not in the" + " selected range.");
    }

  }
}
