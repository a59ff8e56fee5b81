package cern.japc.factory;

import cern.accsoft.commons.util.Assert;
import cern.japc.ImmutableParameter;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueDescriptor;
import cern.japc.spi.value.MapParameterValueImpl;

import java.util.Map;

/**
 * A MapParameterValueFactory can be used to create instances of {@link MapParameterValue}, without binding to a particular
 * implementation, or referencing the implementation factory class directly.
 * <p>
 * Several methods to create a {@link MapParameterValue} exist, including optionally automatically populating field names
 * using the {@link MapDescriptor} of an {@link ImmutableParameter} (recommended).
 */
public class MapParameterValueFactory
{

    /**
     * Create an empty {@linkplain MapParameterValue map value} without field names.
     * 
     * @return The created {@link MapParameterValue}
     */
    public static MapParameterValue newValue()
    {
        return new MapParameterValueImpl();
    }

    /**
     * Create a new map value with the given fields and field names.
     * 
     * @param fieldNames The names of the fields contained in the value
     * @param parameterValues The values of the fields of this map parameter value.
     * @return a new map value with the given fields and field names.
     */
    public static MapParameterValue newValue(final String[] fieldNames, final SimpleParameterValue[] parameterValues)
    {
        return new MapParameterValueImpl(fieldNames, parameterValues);
    }
    
    /**
     * Create a new map value with the given fields and field names.
     * 
     * @param namesAndValues A Map containing field (name, value) associations.
     * @return a new map value with the given fields and field names.
     */
    public static MapParameterValue newValue(final Map<String, SimpleParameterValue> namesAndValues)
    {
        return new MapParameterValueImpl(namesAndValues);
    }    

    /**
     * Create an empty map value with the given fields and field names.
     * 
     * @param mapDescriptor a {@link MapDescriptor}, containing the names of the fields of this map parameter value, and
     *            their {@link Type} values.
     * @return The created {@link MapParameterValue}, initialized with the names and type of its fields.
     */
    public static MapParameterValue newValue(final MapDescriptor mapDescriptor)
    {
        // A null descriptor is accepted and yields an empty map without field names, rather than
        // an error.
        if (mapDescriptor == null)
        {
            return MapParameterValueFactory.newValue();
        }

        // A MapDescriptor whose reported type is not MAP is rejected, even though its class
        // matches.
        if (mapDescriptor.getType() != Type.MAP)
        {
            throw new IllegalArgumentException(
                    "MapDescriptor or no value descriptor expected, but found value descriptor of type "
                            + mapDescriptor.getType());
        }

        return new MapParameterValueImpl(mapDescriptor);
    }

    /**
     * Create an empty MapParameterValue for the given parameter.
     * 
     * @param parameter The parameter to use for map descriptor information.
     * @return A map parameter value with the same field names and types as the parameter descriptor, or a map parameter
     *         value without any field names, in case the parameter descriptor does not contain a map descriptor. In the
     *         latter case, populate the field names manually.
     * @throws IllegalArgumentException In case the parameter does not have a value descriptor
     *             which is a {@link MapDescriptor} or <code>null</code>.
     */
    public static MapParameterValue newValue(final ImmutableParameter parameter)
    {
        // The parameter is checked before getValueDescriptor() is called on it.
        Assert.notNull(parameter, "parameter");

        ValueDescriptor valueDescriptor = parameter.getValueDescriptor();

        // This mirrors the null case of the descriptor overload, so both entry points treat a
        // missing descriptor the same way.
        if (valueDescriptor == null)
        {
            // null is a special case, which means we can't retrieve a map descriptor, but the
            // parameter may be able to hold map values
            return newValue();
        }

        if (valueDescriptor instanceof MapDescriptor)
        {
            // Delegating here means the MAP type check also applies to descriptors that come from
            // a parameter.
            return newValue((MapDescriptor) valueDescriptor);
        }

        // Any other descriptor class is an error, so no empty map is produced for such parameters.
        throw new IllegalArgumentException(
                "Parameter is expected to have a MapDescriptor or no value descriptor, but has a value descriptor of class "
                        + valueDescriptor.getClass() + ". Does parameter indeed have map values?");
    }
}
