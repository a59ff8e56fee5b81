package cern.lsa.domain.settings;

import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.settings.type.ContextType;

import java.util.Set;

/**
 * Simple interface to ease the creation of the request to create a stand-alone context.
 * 
 */
public interface StandAloneContextCreationRequest {

    /**
     * Returns the name of the context.
     * 
     * @return the context's name.
     */
    String getName();

    /**
     * Returns the description of the context.
     * 
     * @return the context's description (may be null).
     */
    String getDescription();

    /**
     * Returns the type of the context.
     * 
     * @return the context's type.
     */
    ContextType getContextType();

    /**
     * Returns the category of a context.
     * 
     * @return the context's category.
     */
    ContextCategory getContextCategory();

    /**
     * Returns the set of attributes.
     * 
     * @return the attributes to add to the context.
     */
    Set<? extends Attribute> getAttributes();

    /**
     * Returns the length of the context.
     * 
     * @return the context's length
     */
    Integer getLength();

}
