package cern.accsoft.commons.core.buffer;

/**
 * Buffer which allows to store data which have a key composed of three elements (outer, middle and inner key in our
 * case).
 *
 */
public interface ComposedTripleKeyDataBuffer<OuterKeyType, MiddleKeyType, InnerKeyType, ValueType> {

    /**
     * Provides value associated with the given outer, middle and inner key.
     * @param outerKey the outer key of the provided value.
     * @param middleKey the middle key of the provided value.
     * @param innerKey the inner key of the provided value.
     * @return if buffers contain an entry with the given outer, middle and inner key the method will return the value.
     * Otherwise the method returns {@code null}
     */
    ValueType get(OuterKeyType outerKey, MiddleKeyType middleKey, InnerKeyType innerKey);

    /**
     * Put a value in this buffer.
     * @param outerKey the outerKey of the value to be stored.
     * @param middleKey the middleKey of the value to be stored.
     * @param innerKey the innerKey of the value to be stored.
     * @param value value to be stored.
     */
    void put(OuterKeyType outerKey, MiddleKeyType middleKey, InnerKeyType innerKey, ValueType value);

}
