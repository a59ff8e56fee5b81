package cern.japc;

/**
 * Describes a simple value: its type, length, unit and limits, and its enumeration or bit pattern.
 */
public interface SimpleDescriptor extends ValueDescriptor {
    ValueType getValueType();

    int getLength();

    String getTitle();

    String getUnit();

    double getMinValue();

    double getMaxValue();

    String getXUnit();

    double getXMinValue();

    double getXMaxValue();

    String getYUnit();

    double getYMinValue();

    double getYMaxValue();

    EnumType getEnumType();

    /**
     * The bit pattern can be given to BitPatternParameterValueView to split the value into fields.
     */
    BitPattern getBitPattern();

    String getDescription();

    /** The value of a named extra characteristic, or null. */
    String getExtraCharacteristic(String name);

    String getFormatPattern();

    boolean isSettable(EnumItem item);

    boolean isSaveable();

    boolean isFilterable();

    boolean isDiscrete();
}
