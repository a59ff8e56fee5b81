/*
 * Describes an extraction over a range from a start to an end timestamp, fitted to the
 * single-definition interface by giving the start as its timestamp, both flags as false and no
 * checkers.
 */
package cern.accsoft.steering.logging.extractor.extraction.definitions;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

public class SingleExtractionDefinitionForTimeseries implements SingleExtractionDefinition {

    private final Timestamp startTimestamp;

    private final Timestamp endTimestamp;

    /**
     * Collections.emptyList is immutable, so callers adding to the returned list get an
     * UnsupportedOperationException; addConsistencyChecker ignores its argument.
     */
    private List<ExtractionDataConsistencyChecker<? extends ExtractionData>> emptyList = Collections.emptyList();

    public SingleExtractionDefinitionForTimeseries(Timestamp startTimestamp, Timestamp endTimestamp) {
        super();
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @Override
    public Timestamp getTimestamp() {
        // The interface only sees the start; the end needs getEndTimestamp on this concrete type.
        return startTimestamp;
    }

    public Timestamp getEndTimestamp() {
        return endTimestamp;
    }

    @Override
    public List<ExtractionDataConsistencyChecker<? extends ExtractionData>> getConsistencyCheckerList() {
        return emptyList;
    }

    @Override
    public boolean getPrevious() {
        return false;
    }

    @Override
    public boolean exactTimestamp() {
        return false;
    }

    @Override
    public void addConsistencyChecker(ExtractionDataConsistencyChecker<? extends ExtractionData> checker) {
        // not implemented
    }

}
