package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;

/**
 * Represents a Property data field.
 *
 */
public interface PropertyField extends Named {

    /**
     * @return the parent property of this PropertyField
     */
    Property getProperty();

    /**
     * @return the value type
     */
    Type getValueType();

    /**
     * Provides access to the ValueDescriptor of this property field.
     *
     * @return the ValueDescriptor object that contains the details of the property field value representation
     *         (i.e. dimension, units)
     */
    ValueDescriptor getValueDescriptor();

    /**
     * @return true if the property field is readable; false otherwise
     */
    boolean isReadable();

    /**
     * @return true if the property field is writable; false otherwise
     */
    boolean isWritable();

    /**
     * @return the description
     */
    String getDescription();
}
