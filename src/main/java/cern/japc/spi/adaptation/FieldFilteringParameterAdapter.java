/*
 * Exposes one field of a map parameter as a parameter of its own. The map parameter serves both
 * reads and writes, and one FieldAdapter acts as both the receive and the send adapter. Received
 * map values are cut down to the field, and simple values that are set are wrapped in a map with
 * one field.
 */
package cern.japc.spi.adaptation;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.transaction.TransactionalParameter;

/**
 * One field of a map parameter as a parameter of its own: reads give the field's value, and a
 * value set is sent as a map holding only that field.
 */
public class FieldFilteringParameterAdapter extends AdapterParameter {

    public FieldFilteringParameterAdapter(TransactionalParameter mapParameter, String parameterName, String fieldName) {
        // This delegates through a private constructor so that one FieldAdapter instance can be
        // passed to super twice. An expression written inside the super call could not be shared
        // that way.
        this(mapParameter, parameterName, new FieldAdapter(parameterName, fieldName));
    }

    private FieldFilteringParameterAdapter(TransactionalParameter mapParameter, String parameterName, FieldAdapter adapter) {
        super(parameterName, mapParameter, adapter, mapParameter, adapter);
    }

    private static final class FieldAdapter implements AcquiredParameterValueAdapter, ParameterValueSentAdapter {
        private final String parameterName;
        private final String fieldName;

        FieldAdapter(String parameterName, String fieldName) {
            this.parameterName = parameterName;
            this.fieldName = fieldName;
        }

        @Override
        public AcquiredParameterValue adaptValueReceived(AcquiredParameterValue value) throws ParameterException {
            ParameterValue v = value.getValue();
            // Null values and values that are not maps pass through unchanged and keep the map
            // parameter's name.
            if (v == null || v.getType() != Type.MAP) {
                return value;
            }
            SimpleParameterValue field = ((MapParameterValue) v).get(fieldName);
            if (field == null) {
                // A missing field makes the read fail. Through a subscription, ViewParameter
                // reports it to the listener as an exception.
                throw new ParameterException("The value of " + value.getParameterName() + " has no field " + fieldName);
            }
            // The header is kept, so the stamps and flags stay those of the map value, and the
            // status is copied. The name becomes this parameter's name.
            AcquiredParameterValueImpl result = new AcquiredParameterValueImpl(parameterName, value.getHeader(), field);
            result.setStatus(value.getStatus());
            return result;
        }

        @Override
        public ParameterValue adaptValueSent(ParameterValue value) {
            if (value.getType() != Type.SIMPLE) {
                return value;
            }
            // Example: with field "current" and a simple value 5, the map {current: 5} is sent. A
            // map value that is set is sent as it is.
            return MapParameterValueFactory.newValue(new String[] { fieldName },
                    new SimpleParameterValue[] { (SimpleParameterValue) value });
        }
    }
}
