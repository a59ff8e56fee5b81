package cern.japc;

import java.io.Serializable;

/**
 * Describes the values of a parameter: simple, map or object.
 */
public interface ValueDescriptor extends Serializable {
    /**
     * The kind of value described; the same Type as ParameterValue.getType().
     */
    Type getType();

    /** True when the value has no physical contents: it cannot be set and its contents are not fixed. */
    boolean isConstant();
}
