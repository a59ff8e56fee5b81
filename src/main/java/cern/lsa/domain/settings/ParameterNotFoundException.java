/*
 * Unchecked exception for parameters that cannot be found, optionally carrying the missing names.
 * Only the constructors that take a collection set these names. The constructors that take only a
 * message leave getParameterNames returning null.
 */
package cern.lsa.domain.settings;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public class ParameterNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private SortedSet<String> parameterNames;

    public SortedSet<String> getParameterNames() {
        return parameterNames;
    }

    public ParameterNotFoundException(String message) {
        super(message);
    }

    public ParameterNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterNotFoundException(Throwable cause, Collection<String> parameterNames) {
        super("Parameters not found: " + parameterNames, cause);
        // The copy sorts the names and drops duplicates, while the message above shows the
        // collection as it was passed.
        this.parameterNames = new TreeSet<>(parameterNames);
    }

    public ParameterNotFoundException(Collection<String> parameterNames) {
        super("Parameters not found: " + parameterNames);
        this.parameterNames = new TreeSet<>(parameterNames);
    }
}
