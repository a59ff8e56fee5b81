/*
 * Adds mutability and a value descriptor to the typed base of the parameter values. A value starts
 * mutable; makeImmutable turns the flag off, and subclass setters call checkMutable so that they
 * fail afterwards. makeMutable never unlocks the value itself: it returns a mutable clone.
 */
package cern.japc.spi.value.core;

import cern.japc.ParameterValue;
import cern.japc.Type;
import cern.japc.ValueDescriptor;

/**
 * Base of the parameter values: the type, the mutability and the descriptor the value was made for.
 */
public abstract class ParameterValueImpl extends TypedObject implements ParameterValue {
    private static final long serialVersionUID = 1L;

    /**
     * Starts true; only setMutable changes it.
     */
    private boolean mutable = true;
    /**
     * transient, so the descriptor is not serialized and is null in a deserialized copy.
     */
    private transient ValueDescriptor descriptor;

    protected ParameterValueImpl(Type type) {
        super(type);
    }

    @Override
    public boolean isMutable() {
        return mutable;
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    @Override
    public void makeImmutable() {
        setMutable(false);
    }

    @Override
    public ParameterValueImpl makeMutable() {
        // The clone copies the flag too, so it is set back to true on the copy only.
        ParameterValueImpl copy = (ParameterValueImpl) clone();
        copy.setMutable(true);
        return copy;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure becomes an unchecked exception, so callers of clone and makeMutable
            // need not catch a checked one.
            throw new IllegalStateException(e);
        }
    }

    public void setDescriptor(ValueDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /** Fails when this value is immutable. */
    protected void checkMutable() {
        // Subclass setters call this before changing any field, so a rejected set leaves the value
        // as it was.
        if (!mutable) {
            throw new IllegalStateException("This parameter value is immutable, modification is not allowed");
        }
    }
}
