/*
 * Binds the deprecated properties to String values; the factory picks it for TEXT variables.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

/**
 * Deprecated use rather {@link ValueFilter}
 * 
 */
@Deprecated
public class StringVariableValueFilterProperties extends AbstractVariableValueFilterProperties<String> {

    private static final long serialVersionUID = 7263839954659684994L;

}
