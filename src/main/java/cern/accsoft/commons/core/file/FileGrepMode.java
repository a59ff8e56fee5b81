package cern.accsoft.commons.core.file;

/**
 * <p> Modes of searching in a file.
 * </p>
 *
 */
public enum FileGrepMode {
    /**
     * Use regular expression to search.
     */
    REGEXP, 
    /**
     * Use camel case to search.
     */
    CAMEL, 
    /**
     * Simply contains the string, exactly as given.
     */
    SIMPLE
}
