package cern.accsoft.steering.logging.extractor.extraction.checker;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

/**
 * <p>
 * This interface has methods to check the consistency of an extraction dataset.
 * </p>
 *
 */
public interface ExtractionDataConsistencyChecker<T extends ExtractionData> {

  /**
   * <p>
   * Performs a particular consistency check for the given new data.
   * </p>
   * 
   * @throws ConsistencyCheckFailedException
   *           if the given new data shows a violation of the checked conditions.
   */
  void checkDataConsistency(T newData) throws ConsistencyCheckFailedException;

}
