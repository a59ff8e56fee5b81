package cern.japc;

/**
 * The kind of a parameter value or descriptor: a single value, a map of named single values, or
 * an arbitrary object.
 */
public enum Type {
    /**
     * Returned by getType() of both values and descriptors.
     */
    SIMPLE, MAP, OBJECT
}
