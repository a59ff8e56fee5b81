/*
 * Wraps a map parameter value in a bean and, when a map descriptor is given, checks the value
 * against it at construction. The check walks each name in the descriptor, requires the value to
 * hold an entry under that name, and passes that entry and its simple descriptor to
 * SimpleValueBean.validateReader, so single-value type and length rules are shared with that
 * class.
 */
package cern.japc.spi.beans;

import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterRuntimeException;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.MapParameterValueImpl;

import java.util.stream.Stream;

public class MapValueBean extends ValueBeanImpl {
    private static final long serialVersionUID = 3257565092366464817L;

    public MapValueBean(MapParameterValue value, MapDescriptor descriptor) {
        super(value);
        // A null descriptor skips validation, so the one-argument constructor accepts any map
        // value.
        if (descriptor != null) {
            validateValue(value, descriptor);
        }
    }

    public MapValueBean(MapParameterValue value) {
        this(value, null);
    }

    public MapValueBean(MapDescriptor descriptor) {
        super(new MapParameterValueImpl());
    }

    public MapValueBean() {
        super(new MapParameterValueImpl());
    }

    public void setParameterValue(MapParameterValue value) {
        super.setParameterValue(value);
    }

    protected final MapParameterValue getTypedValue() {
        return (MapParameterValue) getParameterValue();
    }

    private static void validateValue(MapParameterValue value, MapDescriptor descriptor) {
        // Only names listed in the descriptor are checked, so extra entries in the value pass; the
        // first failing name ends the walk because its exception leaves forEach.
        Stream.of(descriptor.getNames()).forEach(fieldName -> {
            validateSimpleValue(value, descriptor, fieldName);
        });
    }

    private static void validateSimpleValue(MapParameterValue value, MapDescriptor descriptor, String fieldName) {
        SimpleParameterValue simpleParameterValue = value.get(fieldName);
        if (simpleParameterValue == null) {
            throw new ParameterRuntimeException("Validation failed because a named value (" + fieldName + ") in the descriptor " + descriptor.getClass() + " was not found in the value");
        }

        // get the simple descriptor
        SimpleDescriptor simpleDescriptor = descriptor.get(fieldName);
        try {
            SimpleValueBean.validateReader(simpleParameterValue, simpleDescriptor);
        } catch (ParameterRuntimeException pre) {
            // The "[name] " prefix keeps the simple-value message but shows which entry failed.
            throw new ParameterRuntimeException("[" + fieldName + "] " + pre.getMessage());

        }
    }
}
