package cern.japc.factory;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;

/**
 * An AcquiredParameterValueFactory can be used to construct an {@link cern.japc.AcquiredParameterValue}.
 */
public class AcquiredParameterValueFactory
{

    /**
     * Create a new {@link cern.japc.AcquiredParameterValue}.
     * 
     * @deprecated Use the new version that takes a ValueHeader
     * 
     * @param parameterName The name of the parameter that was acquired
     * @param selector The parameter selector
     * @param parameterValue The parameter data
     * @return a new {@link cern.japc.AcquiredParameterValue} for return to the application.
     */
    @Deprecated
    public static AcquiredParameterValue newValue(final String parameterName, final Selector selector,
            final ParameterValue parameterValue)
    {
        // The header carries only the selector. All other header fields keep their ValueHeaderImpl
        // defaults.
        ValueHeaderImpl header = new ValueHeaderImpl();
        header.setSelector(selector);
        return newValue(parameterName, header, parameterValue);
    }

    /**
     * Create a new {@link cern.japc.AcquiredParameterValue}. This is the recommended way.
     * 
     * @param parameterName The name of the parameter that was acquired
     * @param header Parameter value header
     * @param parameterValue The parameter data
     * @return a new {@link cern.japc.AcquiredParameterValue} for return to the application.
     */
    public static AcquiredParameterValue newValue(final String parameterName, final ValueHeader header,
            final ParameterValue parameterValue)
    {
        return new AcquiredParameterValueImpl(parameterName, header, parameterValue);
    }
    

    /**
     * The name and value are taken from the decorated value, but its header is replaced by the
     * given one and never read.
     */
    public static AcquiredParameterValue newValue(AcquiredParameterValue decoratedParameterValue, ValueHeader valueHeader)
    {
        return new AcquiredParameterValueImpl(decoratedParameterValue.getParameterName(),
                valueHeader,
                decoratedParameterValue.getValue());
    }

}
