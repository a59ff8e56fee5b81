package cern.accsoft.steering.logging.extractor.extraction.definitions;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Superclass for a set of extraction definitions. Holds a list of
 * SingleExtractionDefinition. No checks are performed. Provides Setter and Getter
 * functions for the definitions.
 * 
 * 
 */
public class MultipleExtractionDefinition {

    /**
     * Callers of getAllExtractionDefinitions get this same list, not a copy. No check is made
     * here, so null entries and duplicates are kept.
     */
    List<SingleExtractionDefinition> allExtractionDefinitions = new ArrayList<SingleExtractionDefinition>();

    /**
     * add an SingleExtractionDefinition to the end of a list
     * 
     * @param extractionDefinition
     */
    public void addSingleExtractionDefinition(SingleExtractionDefinition extractionDefinition) {
        allExtractionDefinitions.add(extractionDefinition);
    }

    /**
     * remove all SingleExtractionDefinitions by replacing the list with an empty one
     * 
     */
    public void removeAllSingleExtractionDefinitions() {
        // This assigns a new list instead of clearing the old one. A list a caller got earlier
        // from getAllExtractionDefinitions keeps its old entries and no longer follows this
        // object.
        allExtractionDefinitions = new ArrayList<SingleExtractionDefinition>();
    }

    /**
     * add an SingleExtractionDefinition to a list.
     * 
     * @param extractionDefinition
     * @param asFirst
     *            if true, the extractionDefinition is inserted into the
     *            beginning of the list. if false it is inserted at the end.
     */
    public void addSingleExtractionDefinition(SingleExtractionDefinition extractionDefinition, boolean asFirst) {
        if (asFirst == true) {
            // Index 0 shifts every existing entry back by one place, and getTimestampList follows
            // that new order.
            allExtractionDefinitions.add(0, extractionDefinition);
        } else {
            addSingleExtractionDefinition(extractionDefinition);
        }

    }

    /**
     * @return the allExtractionDefinitions
     */
    public List<SingleExtractionDefinition> getAllExtractionDefinitions() {
        return allExtractionDefinitions;
    }

    /**
     * Returns one timestamp per definition, in list order, so the result has the same size and
     * order as the definitions. An empty list gives an empty result. A null entry throws
     * NullPointerException here.
     */
    public List<Timestamp> getTimestampList() {
        List<Timestamp> timestampList = new ArrayList<Timestamp>();
        for (SingleExtractionDefinition extractionDefinition : this.allExtractionDefinitions) {
            timestampList.add(extractionDefinition.getTimestamp());
        }
        return timestampList;
    }
}
