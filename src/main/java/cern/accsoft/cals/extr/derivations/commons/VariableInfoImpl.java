/*
 * Immutable pairing of a variable name with its synonym, with value equality over both fields so
 * equal pairs collapse in hash sets.
 */
package cern.accsoft.cals.extr.derivations.commons;

import java.util.Objects;

public class VariableInfoImpl implements VariableInfo {

    private final String variableName;

    private final VariableSynonym variableSynonym;

    /**
     * Both arguments are rejected with NullPointerException when null, which lets hashCode and
     * equals use the fields without null checks.
     */
    public VariableInfoImpl(String variableName, VariableSynonym variableSynonym) {
        this.variableName = Objects.requireNonNull(variableName);
        this.variableSynonym = Objects.requireNonNull(variableSynonym);
    }


    @Override
    public String getVariableName() {
        return variableName;
    }


    @Override
    public VariableSynonym getVariableSynonym() {
        return variableSynonym;
    }


    /**
     * Combines the two field hashes with multiplier 31; for example, field hashes 5 and 7 give
     * (31*1+5)*31+7 = 1123.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + variableName.hashCode();
        result = prime * result + variableSynonym.hashCode();
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals a VariableInfoImpl, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        VariableInfoImpl other = (VariableInfoImpl) obj;
        if (!variableName.equals(other.variableName))
            return false;
        if (!variableSynonym.equals(other.variableSynonym))
            return false;
        return true;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("variableSynonym=");
        builder.append(variableSynonym);
        builder.append(", variableName=");
        builder.append(variableName);
        builder.append("]");
        return builder.toString();
    }
}
