package cern.accsoft.cals.extr.domain.core.constants;

/*
 * Application Configuration holding the application id
 */
public class ApplicationConfiguration {

    /**
     * Compile-time constant, inlined into callers; changing it means recompiling the code that
     * reads it.
     */
    public static final String APPLICATION_NAME = "logging-data-extractor";

}
