/*
 * Stores values under a pair of keys. Both parts are wrapped in one private key object, which is
 * the key of a single ConcurrentHashMap, so threads read and write that map without extra locking.
 * Both public methods check their keys with Assert.notNull before building the key, and put
 * replaces any earlier value for the same pair.
 */
package cern.accsoft.commons.core.buffer.impl;

import cern.accsoft.commons.core.buffer.ComposedDoubleKeyDataBuffer;
import cern.accsoft.commons.util.Assert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Buffer which allows to store data which have a key composed of two elements (outer and inner key in our case).
 * The values are kept in a concurrent map.
 *
 */
public class ComposedDoubleKeyDataBufferImpl<OuterKeyType, InnerKeyType, ValueType> implements
        ComposedDoubleKeyDataBuffer<OuterKeyType, InnerKeyType, ValueType> {

    /**
     * Value buffer.
     */
    private final ConcurrentMap<CompositeKey<OuterKeyType, InnerKeyType>, ValueType> buffer = new ConcurrentHashMap<CompositeKey<OuterKeyType, InnerKeyType>, ValueType>();

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType get(OuterKeyType outerKey, InnerKeyType innerKey) {
        // Both parts are checked here because CompositeKey.equals and hashCode call methods on
        // each part.
        Assert.notNull(outerKey, "Outer key can not be null!");
        Assert.notNull(innerKey, "Inner key can not be null!");
        return buffer.get(new CompositeKey<OuterKeyType, InnerKeyType>(outerKey, innerKey));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(OuterKeyType outerKey, InnerKeyType innerKey, ValueType value) {
        Assert.notNull(outerKey, "Outer key can not be null!");
        Assert.notNull(innerKey, "Inner key can not be null!");
        // ConcurrentHashMap accepts no null values, so a null value makes this put throw
        // NullPointerException.
        buffer.put(new CompositeKey<OuterKeyType, InnerKeyType>(outerKey, innerKey), value);
    }

    /**
     * Compound key of this buffer.
     *
     */
    private static class CompositeKey<OKT, IKT> {

        /**
         * Outer key.
         */
        private final OKT outerKey;

        /**
         * Inner key.
         */
        private final IKT innerKey;

        /**
         * Constructor with all fields.
         */
        private CompositeKey(OKT outerKey, IKT innerKey) {
            Assert.notNull(outerKey);
            Assert.notNull(innerKey);
            this.outerKey = outerKey;
            this.innerKey = innerKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CompositeKey)) {
                return false;
            }
            CompositeKey<?, ?> objBuf = (CompositeKey<?, ?>) obj;
            // Two keys match only when both parts match position by position, so (a, b) and (b, a)
            // are different keys.
            boolean outerEqual = this.outerKey.equals(objBuf.outerKey);
            boolean innerEqual = this.innerKey.equals(objBuf.innerKey);
            return outerEqual && innerEqual;
        }

        @Override
        public int hashCode() {
            // Sums the two hashes, which keeps equal pairs on equal hashes. Swapped pairs such as
            // (a, b) and (b, a) get the same hash and are told apart by equals.
            return this.outerKey.hashCode() + this.innerKey.hashCode();
        }

    }

}
