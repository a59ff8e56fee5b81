package cern.japc;

/**
 * A map of names to simple values that may be changed.
 */
public interface MapParameterValue extends ImmutableMapParameterValue {
    /**
     * Narrowed return type, so a mutable copy needs no cast.
     */
    @Override
    MapParameterValue makeMutable();

    void setInt(String name, int value);

    void setString(String name, String value);
}
