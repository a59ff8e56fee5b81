package cern.accsoft.steering.logging.extractor.extraction;

/**
 * This is a marker interface for the different variable collections.
 */
public interface VariableCollection {

}
