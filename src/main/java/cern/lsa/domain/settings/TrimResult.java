package cern.lsa.domain.settings;

import cern.accsoft.commons.util.value.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a setting trim result.
 * 
 */
public interface TrimResult {

    /**
     * Returns the {@link StandAloneContext} with calculated settings.
     * 
     * @return a context
     */
    StandAloneContext getContext();

    /**
     * Returns the calculated {@link ContextSettings}.
     * 
     * @return the current calculated trim
     */
    ContextSettings getContextSettings();

    /**
     * Returns the request that caused this answer.
     * 
     * @return the {@link TrimRequest} that requested this answer.
     */
    TrimRequest getTrimRequest();

    /**
     * Returns the arbitrary attributes associated with this response.
     * 
     * @param name
     *            the attribute name.
     * @return the attribute value or null if attribute not set.
     */
    Serializable getAttribute(String name);

    /**
     * Returns the possible warnings of the check of the request, as pairs of a message and its cause.
     * 
     * @return list of request warnings
     */
    List<Pair<String, Throwable>> getWarnings();
}
