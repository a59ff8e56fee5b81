package cern.accsoft.steering.logging.extractor.extraction.definitions;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Object to store information about one specific data extraction
 * A SingleExtractionDefinitionImpl holds a timestamp as well as two booleans, telling whether the previous data
 * or the data at exactly this timestamp are wanted.
 *
 */
public class SingleExtractionDefinitionImpl implements SingleExtractionDefinition {


    /**
     * Timestamp for which to extract the LSA settings and the logging data
     */
    private Timestamp timestamp;

    /**
     * flag to signal if the data is wanted exactly at the timestamp, or the data at the nearest timestamp before the
     * timestamp
     */
    private boolean extractPrevious;

    /**
     * Stored as given. Nothing checks it against extractPrevious, so both flags may be true at
     * once.
     */
    private boolean exactTimestamp;

    /**
     * getConsistencyCheckerList returns this mutable list itself, so checkers a caller adds
     * through it become part of this definition.
     */
    private List<ExtractionDataConsistencyChecker<? extends ExtractionData>> extractionDataConsistencyCheckerList = new
            ArrayList<ExtractionDataConsistencyChecker<? extends ExtractionData>>();


    /**
     * @param timestamp    Timestamp for which to extract the LSA settings and the logging data
     * @param extractPrevious true: extract the data for the beam process running at the given timestamp. false: extract
     *                     the data at exactly the timestamp
     */
    public SingleExtractionDefinitionImpl(Timestamp timestamp, boolean extractPrevious, boolean exactTimestamp ) {
        // The Timestamp is kept by reference. java.sql.Timestamp is mutable, so later changes made
        // by the caller show through getTimestamp.
        super();
        this.extractPrevious = extractPrevious;
        this.timestamp = timestamp;
        this.exactTimestamp = exactTimestamp;
    }

    /**
     * @return the consistencyCheckerList
     */
     public List<ExtractionDataConsistencyChecker<? extends ExtractionData>> getConsistencyCheckerList() {
        return extractionDataConsistencyCheckerList;
    }

    /**
     * @return the timestamp
     */
    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * @return the extractPrevious
     */
    public boolean getPrevious() {
        return extractPrevious;
    }


    /**
     * Checkers are appended in call order; null and duplicate checkers are kept.
     */
    public void addConsistencyChecker(ExtractionDataConsistencyChecker<? extends ExtractionData> checker){
        extractionDataConsistencyCheckerList.add(checker);
    }
    
	public boolean exactTimestamp() {
		return exactTimestamp;
	}

}
