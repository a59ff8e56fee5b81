package cern.japc;

import java.io.Serializable;

/**
 * The value of a parameter. A value may be made immutable; a mutable copy is then had through
 * {@link #makeMutable()}.
 */
public interface ParameterValue extends Serializable, Cloneable {
    Type getType();

    /** The value as text. */
    String getString();

    boolean isMutable();

    /** Returns a mutable copy of this value, leaving this one as it is. */
    ParameterValue makeMutable();

    /** Makes this value (and its parts) immutable. */
    void makeImmutable();

    /**
     * Made public from Object's protected clone; returns Object, so callers cast.
     */
    Object clone();
}
