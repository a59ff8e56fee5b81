/*
 * Declares what one extraction request exposes: a timestamp, the previous and exact-timestamp
 * flags, and a list of consistency checkers that callers can add to.
 */
package cern.accsoft.steering.logging.extractor.extraction.definitions;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;

import java.sql.Timestamp;
import java.util.List;

public interface SingleExtractionDefinition {

    Timestamp getTimestamp();

    List<ExtractionDataConsistencyChecker<? extends ExtractionData>> getConsistencyCheckerList();

    boolean getPrevious();

    boolean exactTimestamp();

    void addConsistencyChecker(ExtractionDataConsistencyChecker<? extends ExtractionData> checker);

}
