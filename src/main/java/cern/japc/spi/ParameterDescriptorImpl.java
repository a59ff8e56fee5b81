/*
 * Describes one parameter with no substructures, built step by step. The setters fill the access
 * and cycle flags, the description and the name, and addExtraCharacteristic adds named text values
 * to a map that is created on first use. The getters return what the setters stored, and toString
 * prints every field with the extra characteristics in sorted name order. The type is passed to
 * TypedObject at construction and is fixed from then on.
 */
package cern.japc.spi;

import cern.japc.ParameterDescriptor;
import cern.japc.Type;
import cern.japc.spi.value.core.TypedObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Single field descriptor without substructures.
 */
public class ParameterDescriptorImpl extends TypedObject implements ParameterDescriptor {

    private static final long serialVersionUID = -4900582047126147881L;
    private static final String[] UNDEFINED_STRING_ARRAY = {};
    private static final String UNDEFINED_STRING = "";

    /**
     * Starts as the shared undefined constant, so getDescription returns null only after
     * setDescription(null).
     */
    private String description = UNDEFINED_STRING;
    /**
     * All six flags start false until their setters are called.
     */
    private boolean cycleDependent;
    private boolean readable;
    private boolean writable;
    private boolean transactional;
    private boolean monitorable;
    private boolean valueMutable;

    /**
     * Stays null until the first addExtraCharacteristic call; every reader checks for null before
     * using it.
     */
    private HashMap<String, String> extraCharacteristicMap;

    private String name;

    /**
     * With no type given, the descriptor is Type.SIMPLE.
     */
    public ParameterDescriptorImpl() {
        super(Type.SIMPLE);
    }

    public ParameterDescriptorImpl(Type type) {
        super(type);
    }

    public void setCycleDependent(boolean cycleDependent) {
        this.cycleDependent = cycleDependent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMonitorable(boolean monitorable) {
        this.monitorable = monitorable;
    }

    public void setValueMutable(boolean valueMutable) {
        this.valueMutable = valueMutable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * A repeated name replaces the earlier value, so each name has at most one value.
     */
    public void addExtraCharacteristic(String extCharName, String value) {
        if (extraCharacteristicMap == null) {
            extraCharacteristicMap = new HashMap<String, String>();
        }
        extraCharacteristicMap.put(extCharName, value);

    }

    @Override
    public Type getType() {
        return super.getType();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isCycleDependent() {
        return cycleDependent;
    }

    @Override
    public boolean isMonitorable() {
        return monitorable;
    }

    @Override
    public boolean isValueMutable() {
        return valueMutable;
    }

    @Override
    public boolean isReadable() {
        return readable;
    }

    @Override
    public boolean isWritable() {
        return writable;
    }

    @Override
    public boolean isTransactional() {
        return transactional;
    }

    @Override
    public String[] getExtraCharacteristicNames() {
        if (extraCharacteristicMap != null) {
            // A zero-length array passed to toArray makes it allocate a new array of the key
            // count, so the shared constant is never filled and each caller gets its own copy.
            return extraCharacteristicMap.keySet().toArray(UNDEFINED_STRING_ARRAY);
        }
        // Without a map the shared zero-length constant itself is returned; it has no elements
        // that could be changed.
        return UNDEFINED_STRING_ARRAY;
    }

    @Override
    public String getExtraCharacteristic(String extCharName) {

        // The containsKey check makes an unknown name return the undefined constant rather than
        // null; a name stored with a null value still returns null.
        if (extraCharacteristicMap != null && extraCharacteristicMap.containsKey(extCharName)) {
            return extraCharacteristicMap.get(extCharName);
        }

        return UNDEFINED_STRING;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("Parameter descriptor for ").append(getName()).append("\n");
        sb.append("Type               [").append(this.getType().toString()).append("]\n");
        sb.append("Description=       [").append(this.getDescription()).append("]\n");
        sb.append("isCycleDependent=  [").append(this.isCycleDependent()).append("]\n");
        sb.append("isReadable=        [").append(this.isReadable()).append("]\n");
        sb.append("isMonitorable=     [").append(this.isMonitorable()).append("]\n");
        sb.append("isTransactional=   [").append(this.isTransactional()).append("]\n");
        sb.append("isWritable=        [").append(this.isWritable()).append("]\n");
        sb.append("isValueMutable=    [").append(this.isValueMutable()).append("]\n");
        sb.append("Extra charact.=   \n");

        // The list is printed only when at least one characteristic has been added; otherwise the
        // header line ends the text.
        if (extraCharacteristicMap != null && !extraCharacteristicMap.isEmpty()) {

            String[] extraCharacteristicNames = getExtraCharacteristicNames();

            // Sorting gives a stable output order, since HashMap key order is unspecified. The
            // array is a fresh copy, so the map is not touched.
            Arrays.sort(extraCharacteristicNames);

            for (int i = 0; i < extraCharacteristicNames.length; i++) {
                sb.append("  ").append(extraCharacteristicNames[i]).append("= [")
                        .append(getExtraCharacteristic(extraCharacteristicNames[i])).append("]\n");
            }

        }

        return sb.toString();

    }
}
