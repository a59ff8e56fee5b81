package cern.lsa.domain.settings;

import cern.lsa.domain.commons.Attribute;

import java.time.Instant;
import java.util.Set;

/**
 * Simple interface to ease the creation of the request to clone a stand-alone context.
 * 
 */
public interface StandAloneContextCloneRequest {
    /**
     * Returns the source context.
     *
     * @return the source stand-alone context (if any)
     */
    StandAloneContext getSource();

    /**
     * Returns the name of the context's clone.
     * 
     * @return the clone's name.
     */
    String getCloneName();

    /**
     * Returns the description of the context's clone.
     * 
     * @return the clone's description (may be null).
     */
    String getDescription();

    /**
     * Returns the set of attributes the clone should have.
     * 
     * @return the attributes to give to the context clone.
     */
    Set<? extends Attribute> getAttributes();

    /**
     * Returns <code>true</code> if the clone has to get the history of the source.
     * 
     * @return the flag to indicate if the clone should have the history by the way
     */
    boolean withHistory();

    /**
     * Returns the history's cut off. It is used to choose whether to clone the whole history or only the history
     * starting from the cut off to cloned context.
     * <p>
     * It is not taken into account if withHistory returns false.
     * </p>
     * 
     * @return the date/time of the cutoff
     */
    Instant getHistoryCutOff();

    /**
     * Returns the category to affect to the clone.
     * 
     * @return the clone's category.
     */
    ContextCategory getContextCategory();
}
