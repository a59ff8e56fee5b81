/*
 * Describes a device and property, an optional field, and an optional attached variable name.
 * Equality and hashing cover all four, with nulls allowed in any of them.
 */
package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.util.Objects;

/**
 * A JAPC parameter (device/property, with an optional field) and the logging variable it is
 * attached to, if any.
 */
public class SimpleJapcParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String deviceName;
    private final String propertyName;
    private final String fieldName;
    private final String variableName;

    public SimpleJapcParameter(final String deviceName, final String propertyName) {
        // Leaves the field and variable names null, which toString then leaves out.
        this(deviceName, propertyName, null, null);
    }

    public SimpleJapcParameter(final String deviceName, final String propertyName, final String fieldName,
            final String variableName) {
        this.deviceName = deviceName;
        this.propertyName = propertyName;
        this.fieldName = fieldName;
        this.variableName = variableName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getVariableName() {
        return variableName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleJapcParameter)) {
            return false;
        }
        SimpleJapcParameter p = (SimpleJapcParameter) o;
        // Null-safe on each field. Two parameters for the same device and property but with
        // different variable names are not equal.
        return Objects.equals(deviceName, p.deviceName) && Objects.equals(propertyName, p.propertyName)
                && Objects.equals(fieldName, p.fieldName) && Objects.equals(variableName, p.variableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, propertyName, fieldName, variableName);
    }

    @Override
    public String toString() {
        // For example, device D, property P, field f and variable v give "D/P#f (v)". With no
        // field and no variable the result is just "D/P".
        return deviceName + "/" + propertyName + (fieldName != null ? "#" + fieldName : "")
                + (variableName != null ? " (" + variableName + ")" : "");
    }
}
