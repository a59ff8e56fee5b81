/*
 * Picks the typed, deprecated filter-properties holder that matches a variable's data type. Each
 * call returns a new, empty instance.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

/**
 * Factory for {@link AbstractVariableValueFilterProperties} object.
 *
 * @deprecated use {@link VectorValueFilter}
 */
@Deprecated
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public class VariableValueFilterPropertiesFactory {

    /**
     * Creates variable filter properties accordingly to the data type of provided variable.
     * 
     * @param variable
     * @return
     */
    public static AbstractVariableValueFilterProperties<?> createVariableValueFilterProperties(
            final Variable variable) {
        final AbstractVariableValueFilterProperties<?> result;

        // A null variable fails here with a NullPointerException, before any type is checked.
        final VariableDataType dataType = variable.getVariableDataType();

        // Numeric scalars, vectors and matrices all share the Double holder, so their filter
        // values are Doubles.
        if (VariableDataType.NUMERIC == dataType || VariableDataType.VECTOR_NUMERIC == dataType
                || VariableDataType.MATRIX_NUMERIC == dataType) {
            result = new DoubleVariableValueFilterProperties();
        } else if (dataType == VariableDataType.TEXT) {
            result = new StringVariableValueFilterProperties();
        } else {
            // Every other type, including a null data type, ends here, and the message names the
            // rejected type.
            throw new UnsupportedOperationException(
                    "Filttering data by variable is not supporterd for: " + dataType + " data type.");
        }

        return result;
    }
}
