package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

import java.util.ArrayList;
import java.util.List;

/**
 * S accepts checkers for T or any supertype of T, so a checker written for ExtractionData can
 * check every subtype.
 */
public abstract class AbstractDataExtractor<T extends ExtractionData, S extends ExtractionDataConsistencyChecker<? super T>> implements
        DataExtractor<T> {

    
    private List<S> checkerList = new ArrayList<S>();
    
    protected void setCheckerList(List<S> consistencyCheckerList) {
        // Keeps the caller's list rather than a copy. Later changes to it change which checkers
        // run, and a null list makes checkDataConsistency throw NullPointerException while checks
        // are enabled.
        this.checkerList = consistencyCheckerList;
    }

    protected void addConsistencyChecker(S consistencyChecker) {
        this.checkerList.add(consistencyChecker);
    }

    
    /**
     * Runs every consistency checker on the given data, if consistency checks are enabled
     * 
     * @param data the {@link ExtractionData} to be checked by every {@link ExtractionDataConsistencyChecker} of the set
     * @throws ConsistencyCheckFailedException thrown in case a {@link ExtractionDataConsistencyChecker} thrown it for the
     *             data set.
     */
    protected void checkDataConsistency(T data) throws ConsistencyCheckFailedException {
        // Checkers run in list order, and the first failure stops the rest. With the setting off,
        // the data passes unchecked.
        if (Settings.DoConsistencyCheck.getValue()) {
            for (S consistencyChecker : checkerList) {
                consistencyChecker.checkDataConsistency(data);
            }
        }
    }

    
    
    
}
