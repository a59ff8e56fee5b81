/*
 * Unchecked exception raised by the configuration parsers when rules are missing, reading or
 * parsing fails, or an operation is unsupported; its constructors mirror those of
 * RuntimeException.
 */
package cern.accsoft.commons.core.xmlparser;

public class ConfigurationParserRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1485475026585880830L;

    public ConfigurationParserRuntimeException() {
        super();
    }

    public ConfigurationParserRuntimeException(String message) {
        super(message);
    }

    public ConfigurationParserRuntimeException(Throwable ex) {
        super(ex);
    }

    public ConfigurationParserRuntimeException(String message, Throwable ex) {
        super(message, ex);
    }
}
