/*
 * Holds a cryogenic constant's synonym and its numeric value as an immutable pair with value
 * equality. Equality and hashing both use the same two fields.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantInfo;
import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantSynonym;

import java.util.Objects;

/**
 * A named constant of a cryogenic system and its value.
 */
public class ConstantInfoImpl implements ConstantInfo {

    private final ConstantSynonym constantSynonym;

    private final double value;

    public ConstantInfoImpl(ConstantSynonym constantSynonym, double value) {
        // A null synonym is rejected here, so every instance has one.
        this.constantSynonym = Objects.requireNonNull(constantSynonym);
        this.value = value;
    }


    @Override
    public double getValue() {
        return value;
    }


    @Override
    public ConstantSynonym getConstantSynonym() {
        return constantSynonym;
    }


    @Override
    public int hashCode() {
        // Objects.hash boxes the value, and Double.hashCode agrees with the Double.compare test
        // used in equals.
        return Objects.hash(constantSynonym, value);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ConstantInfoImpl other = (ConstantInfoImpl) obj;
        // The synonym is compared by reference. Double.compare counts NaN as equal to NaN and 0.0
        // as different from -0.0.
        return constantSynonym == other.constantSynonym && Double.compare(value, other.value) == 0;
    }


    @Override
    public String toString() {
        return "[constantSynonym=" + constantSynonym + ", value=" + value + "]";
    }
}
