/*
 * Supplies the logging name that identifies one logged variable.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

public interface LoggingVariable {

    String getLoggingName();

}
