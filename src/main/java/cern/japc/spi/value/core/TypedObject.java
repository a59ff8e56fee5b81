package cern.japc.spi.value.core;

import cern.japc.Type;

import java.io.Serializable;

/**
 * Base of the values and descriptors that carry a {@link Type}.
 */
public abstract class TypedObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction and never changed afterwards.
     */
    private final Type type;

    protected TypedObject(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
