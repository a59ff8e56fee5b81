/*
 * Gives the simple descriptors default answers that a subclass can override: no limits (NaN), no
 * units on the axes, no enumeration, bit pattern, description, extra characteristics or format
 * pattern. It answers not constant, saveable, not filterable and not discrete, and lets any
 * enumeration item be set.
 */
package cern.japc.spi.value;

import cern.japc.BitPattern;
import cern.japc.EnumItem;
import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.Type;
import cern.japc.spi.value.core.TypedObject;

/**
 * Base of the simple descriptors: subclasses give the value type, length, title and unit; the
 * limits are undefined (NaN) and there is no enumeration or bit pattern unless they say otherwise.
 */
public abstract class SimpleDescriptorSupport extends TypedObject implements SimpleDescriptor {
    private static final long serialVersionUID = 1L;

    protected SimpleDescriptorSupport() {
        // Every descriptor built on this class reports Type.SIMPLE.
        super(Type.SIMPLE);
    }

    @Override
    public double getMinValue() {
        // NaN compares false with every number, so a caller must test Double.isNaN before using a
        // limit in a comparison.
        return Double.NaN;
    }

    @Override
    public double getMaxValue() {
        return Double.NaN;
    }

    @Override
    public String getXUnit() {
        // A null unit means the axis has no unit.
        return null;
    }

    @Override
    public double getXMinValue() {
        return Double.NaN;
    }

    @Override
    public double getXMaxValue() {
        return Double.NaN;
    }

    @Override
    public String getYUnit() {
        return null;
    }

    @Override
    public double getYMinValue() {
        return Double.NaN;
    }

    @Override
    public double getYMaxValue() {
        return Double.NaN;
    }

    @Override
    public EnumType getEnumType() {
        // With no enumeration here, a simple value initialized from this descriptor keeps any
        // enumeration it already knows.
        return null;
    }

    @Override
    public BitPattern getBitPattern() {
        return null;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getExtraCharacteristic(String name) {
        return null;
    }

    @Override
    public String getFormatPattern() {
        return null;
    }

    /** Every item may be set. */
    @Override
    public boolean isSettable(EnumItem item) {
        // Also true for null, since the item is not looked at.
        return true;
    }

    @Override
    public boolean isSaveable() {
        return true;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isDiscrete() {
        return false;
    }
}
