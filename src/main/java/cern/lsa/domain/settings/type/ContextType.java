package cern.lsa.domain.settings.type;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.settings.ContextCategory;

import java.util.Date;

/**
 * The base type for context types
 * 
 */
public interface ContextType extends IdentifiedEntity, Named, Comparable<ContextType> {

    /**
     * Returns the description
     * 
     * @return the description of the type
     */
    String getDescription();

    /**
     * Returns the creation date
     * 
     * @return the date of creation
     */
    Date getCreationDate();

    /**
     * Returns the total time in milliseconds
     * 
     * @return the total time of the type
     */
    int getLength();

    /**
     * Returns the accelerator it is defined for
     * 
     * @return the accelerator
     */
    Accelerator getAccelerator();

    /**
     * Returns the context category
     * 
     * @return the category
     */
    ContextCategory getContextCategory();

}
