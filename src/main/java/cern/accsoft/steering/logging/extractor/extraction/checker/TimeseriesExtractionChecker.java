package cern.accsoft.steering.logging.extractor.extraction.checker;

import cern.accsoft.steering.logging.extractor.data.timeseries.SingleDataTimeseries;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

/**
 * <p>
 * An {@link ExtractionDataConsistencyChecker} for {@link SingleDataTimeseries}.
 * </p>
 *
 */
public class TimeseriesExtractionChecker implements ExtractionDataConsistencyChecker<SingleDataTimeseries> {

  /**
   * does no check (simply returns)
   */
  @Override
  public void checkDataConsistency(SingleDataTimeseries newData) throws ConsistencyCheckFailedException {
    // nothing to do
  }

}
