package cern.japc.factory;

import cern.japc.ObjectParameterValue;
import cern.japc.spi.value.ObjectParameterValueImpl;

/**
 * An ObjectParameterValueFactory can be used to construct an {@link ObjectParameterValue}.
 */
public class ObjectParameterValueFactory
{

    /**
     * Create a new object value.
     * 
     * @param object The data object of this object parameter value.
     * @return a new object value containing the given object
     */
    public static ObjectParameterValue newValue(final Object object)
    {
        // No check is made here, so a null object reaches the implementation constructor
        // unchanged.
        return new ObjectParameterValueImpl(object);
    }

}
