/*
 * Binds the deprecated properties to Double values; the factory picks it for numeric, vector and
 * matrix variables.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

/**
 * @deprecated use {@link VectorValueFilter}
 *
 */
@Deprecated
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public class DoubleVariableValueFilterProperties extends AbstractVariableValueFilterProperties<Double> {

    private static final long serialVersionUID = -3059848509118983529L;
}
