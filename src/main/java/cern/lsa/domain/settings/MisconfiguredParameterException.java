package cern.lsa.domain.settings;

import cern.lsa.domain.LsaException;

/**
 * <p>
 * Thrown if the settings of a parameter cannot be computed in the given context.
 * </p>
 *
 */
public class MisconfiguredParameterException extends LsaException {

    private static final long serialVersionUID = 1L;
    private static String message = "Settings for parameter '%s' in context '%s' could not be computed. Most likely, the parameter is configured incorrectly in the database.";

    public MisconfiguredParameterException(Parameter parameter, DrivableContext drivableContext) {
        // Both arguments are dereferenced for their names, so a null parameter or context throws
        // NullPointerException instead of this exception.
        super(String.format(message, parameter.getName(), drivableContext.getName()));
    }
}
