package cern.japc.spi.value;

import cern.japc.ValueType;
import cern.japc.spi.value.simple.AbstractSimpleValue;

/**
 * A simple value whose type is not fixed in advance: it takes the type of the first value set
 * into it.
 */
public class SimpleParameterValueImpl extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public SimpleParameterValueImpl() {
        // It starts UNDEFINED and empty. The first setter fixes both the type and the value.
        super(ValueType.UNDEFINED, null);
    }
}
