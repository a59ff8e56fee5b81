/*
 * Builds FailSafeParameterValue instances either from a value with a header or selector, or from a
 * ParameterException, all backed by FailSafeParameterValueImpl.
 */
package cern.japc.factory;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;

/**
 * A FailSafeParameterValueFactory can be used to construct a
 * {@link cern.japc.FailSafeParameterValue}.
 */
public class FailSafeParameterValueFactory
{

	/**
	 * Wraps the selector in a fresh ValueHeaderImpl with no other header fields set, then
	 * delegates to the header overload.
	 */
	public static FailSafeParameterValue newValue(final String parameterName,
			final Selector selector, final ParameterValue parameterValue) {
		ValueHeaderImpl header = new ValueHeaderImpl();
		header.setSelector(selector);
		return newValue(parameterName, header, parameterValue);
	}

    public static FailSafeParameterValue newValue(final String parameterName,
            final ValueHeader header, final ParameterValue parameterValue)
    {
        return new FailSafeParameterValueImpl(parameterName, header, parameterValue);
    }

    /**
     * The exception form carries no value or header.
     */
    public static FailSafeParameterValue newValue(final String parameterName,
            final ParameterException parameterException)
    {
        return new FailSafeParameterValueImpl(parameterName, parameterException);
    }

}
