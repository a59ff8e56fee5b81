package cern.accsoft.commons.core.buffer;

/**
 * Buffer which allows to store data which have a key composed of two elements (outer and inner key in our case).
 *
 */
public interface ComposedDoubleKeyDataBuffer<OuterKeyType, InnerKeyType, ValueType> {

    /**
     * Provides value associated with the given outer and inner key.
     * @param outerKey the outer key of the provided value.
     * @param innerKey the inner key of the provided value.
     * @return if buffers contain an entry with the given outer and inner key the method will return it. Otherwise
     * the method returns <code>null</code>.
     */
    ValueType get(OuterKeyType outerKey, InnerKeyType innerKey);

    /**
     * Put a value in this buffer.
     * @param outerKey the outerKey of the value to be stored.
     * @param innerKey the innerKey of the value to be stored.
     * @param value value to be stored.
     */
    void put(OuterKeyType outerKey, InnerKeyType innerKey, ValueType value);

}
