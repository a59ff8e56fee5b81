package cern.lsa.domain.settings.type;

import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.ImmutableScalar;

/**
 * Represents a named attribute of a cycle type holding a scalar value.
 * 
 */
public interface CycleTypeAttribute extends Named {

    /**
     * Returns the value of this object.
     * 
     * @return the value of this object.
     */
    ImmutableScalar getValue();

    /**
     * Returns the description of this {@link CycleTypeAttribute}, eg: "User mode"
     * 
     * @return the description of this {@link CycleTypeAttribute}, eg: "User mode"
     */
    String getDescription();

}
