package cern.japc;

/**
 * Defines the "raw" value of an object.
 */
public interface ObjectParameterValue extends ParameterValue {

    /**
     * Provides a direct access to the stored object.
     * 
     * @return the stored object
     */
    Object getValue();

    /**
     * Sets the stored object.
     * 
     * @param value
     *            the object to be set
     */
    void setValue(Object value);

    /**
     * The override narrows the return type so callers get an ObjectParameterValue without a cast.
     */
    @Override
    ObjectParameterValue makeMutable();
}
