package cern.japc.factory;

import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;

import java.util.Map;

/**
 * One entry point to create parameter values and selectors; it hands on to
 * {@link SimpleParameterValueFactory}, {@link MapParameterValueFactory} and {@link SelectorFactory}.
 */
public final class ParameterValueFactory {

    /**
     * All members are static, so no instance is ever made.
     */
    private ParameterValueFactory() {
    }

    /** A simple value holding a boxed scalar, a Java array, an Array2D, an enumeration or a function. */
    public static SimpleParameterValue newParameterValue(Object value) {
        // A null value is rejected by SimpleParameterValueFactory before any type test.
        return SimpleParameterValueFactory.newValue(value);
    }

    /** A two-dimensional simple value of the given {rows, columns} from a flat array. */
    public static SimpleParameterValue newParameterValue(Object value, int[] dimensions) {
        // A null dimensions array gives the same result as the one-argument form.
        return SimpleParameterValueFactory.newValue(value, dimensions);
    }

    /** An empty simple value of the given type. */
    public static SimpleParameterValue newParameterValue(ValueType valueType) {
        return SimpleParameterValueFactory.newValue(valueType);
    }

    public static MapParameterValue newParameterValue(Map<String, SimpleParameterValue> namesAndValues) {
        return MapParameterValueFactory.newValue(namesAndValues);
    }

    public static MapParameterValue newParameterValue(String[] names, SimpleParameterValue[] values) {
        // Both arrays are handed on unchanged and in their given order.
        return MapParameterValueFactory.newValue(names, values);
    }

    public static MapParameterValue newParameterValue(MapDescriptor mapDescriptor) {
        return MapParameterValueFactory.newValue(mapDescriptor);
    }

    public static Selector newSelector(String selectorId) {
        return SelectorFactory.newSelector(selectorId);
    }

    public static Selector newSelector(String selectorId, ParameterValue dataFilter, boolean onChange) {
        // The two-argument form without onChange is offered only by SelectorFactory.
        return SelectorFactory.newSelector(selectorId, dataFilter, onChange);
    }
}
