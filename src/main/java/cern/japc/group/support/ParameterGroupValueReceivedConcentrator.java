package cern.japc.group.support;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.SimpleParameterValue;
import cern.japc.group.ParameterGroupValueReceivedAdapter;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.value.MapParameterValueImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to group existing parameter values into a single group map
 * parameter.
 * 
 * The values received from the group members must be
 * <code>MapParameterValue</code>s. The resulting value is a
 * <code>MapParameterValue</code> with the entry names of the first
 * member's value, where each entry is merged from the entries with that
 * name in all members' values.
 */
public class ParameterGroupValueReceivedConcentrator implements ParameterGroupValueReceivedAdapter {

    private String parameterName;
    private ConcentratorHelper.LengthExtractor lengthExtractor;

    /**
     * Creates a parameter group value received concentrator for the
     * given parameter name, without a length extractor.
     * 
     * @param parameterName the parameter name of the resulting parameter.
     */
    public ParameterGroupValueReceivedConcentrator(String parameterName) {
        // Null means no length extractor, so merging uses only what ConcentratorHelper does
        // without one.
        this(parameterName, null);
    }

    /**
     * Creates a parameter group value received concentrator for the
     * given parameter name and a user-specific {@link ConcentratorHelper.LengthExtractor}.
     * 
     * @param parameterName the parameter name of the resulting parameter.
     * @param lengthExtractor the user-specific length extractor, or null.
     */
    public ParameterGroupValueReceivedConcentrator(String parameterName,
            ConcentratorHelper.LengthExtractor lengthExtractor) {
        this.parameterName = parameterName;
        this.lengthExtractor = lengthExtractor;
    }

    /**
     * @see cern.japc.group.ParameterGroupValueReceivedAdapter#adaptValueReceived 
     */
    @Override
    public AcquiredParameterValue adaptValueReceived(FailSafeParameterValue[] valuesReceived) throws ParameterException {
        MapParameterValue[] valuesToMerge = new MapParameterValue[valuesReceived.length];
        for (int i = 0; i < valuesToMerge.length; i++) {
            if (valuesReceived[i].getException() != null) {
                // The first failed member aborts the merge; values of later members are not
                // examined.
                throw valuesReceived[i].getException();
            }
            // Each member value must be a MapParameterValue, or this cast throws
            // ClassCastException.
            valuesToMerge[i] = (MapParameterValue) valuesReceived[i].getValue();
        }
        MapParameterValue resultValue = adaptValueReceivedImpl(valuesToMerge);
        // Header data is copied from the first member only, so an empty input array fails here
        // with an index exception, even though the merge itself accepts zero members.
        AcquiredParameterValueImpl result = new AcquiredParameterValueImpl(valuesReceived[0]);
        result.setParameterName(parameterName);
        result.setValue(resultValue);
        return result;
    }

    protected final MapParameterValue adaptValueReceivedImpl(MapParameterValue[] valuesToAdapt) {
        if (valuesToAdapt.length == 0) {
            // An empty group merges to an empty map rather than failing.
            return new MapParameterValueImpl();
        }
        if (valuesToAdapt.length == 1) {
            // A single member's map is returned as is, without copying or freezing it.
            return valuesToAdapt[0];
        }
        // Now merge the values!
        String[] names = valuesToAdapt[0].getNames();
        Map<String, SimpleParameterValue> values = new HashMap<>(names.length);
        for (int i = 0; i < names.length; i++) {
            values.put(names[i], adaptSimpleValue(valuesToAdapt, names[i]));
        }
        MapParameterValueImpl impl = new MapParameterValueImpl(values);
        // The merged map is made read-only so receivers cannot change the shared result.
        impl.setMutable(false);
        return impl;
    }

    protected SimpleParameterValue adaptSimpleValue(MapParameterValue[] valuesToAdapt, String name) {
        // Subclasses may override this step to change how one entry is combined across members.
        return ConcentratorHelper.mergeParameterValue(valuesToAdapt, name, lengthExtractor);
    }
}
