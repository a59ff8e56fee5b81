package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * <p>
 * Represents parameter type group - set of parameter types.
 * </p>
 * 
 */
public interface ParameterTypeGroup extends Named {
    /**
     * A group is only a named set of parameter types.
     */
    Set<ParameterType> getParameterTypes();
}
