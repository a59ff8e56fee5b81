/*
 * Wraps an arbitrary object as a parameter value of type OBJECT. Reads return the object as held,
 * setValue replaces it only while the value is mutable, and equality and the hash depend on the
 * held object alone.
 */
package cern.japc.spi.value;

import cern.japc.ObjectParameterValue;
import cern.japc.Type;
import cern.japc.spi.value.core.ParameterValueImpl;

import java.util.Objects;

/**
 * A parameter value holding any object.
 */
public class ObjectParameterValueImpl extends ParameterValueImpl implements ObjectParameterValue {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; getString then gives "null".
     */
    private Object value;

    public ObjectParameterValueImpl(Object value) {
        super(Type.OBJECT);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        // Throws IllegalStateException when the value has been made immutable, before the object
        // is replaced.
        checkMutable();
        this.value = value;
    }

    @Override
    public ObjectParameterValueImpl makeMutable() {
        // The copy comes from clone and is mutable, while this value keeps its own state.
        return (ObjectParameterValueImpl) super.makeMutable();
    }

    @Override
    public String getString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        // Mutability is ignored, so an immutable value equals a mutable one that holds an equal
        // object.
        return o instanceof ObjectParameterValueImpl && Objects.equals(value, ((ObjectParameterValueImpl) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return getString();
    }
}
