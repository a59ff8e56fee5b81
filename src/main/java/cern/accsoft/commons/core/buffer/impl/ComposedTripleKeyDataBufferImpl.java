/*
 * Stores values under a triple of keys by packing the three parts into one key object, used as the
 * key of a single ConcurrentHashMap. The levels are therefore not nested maps, and there is no
 * lookup, size or removal per level. Every part is checked with Assert.notNull on both get and
 * put, and a put overwrites the value held for the same triple.
 */
package cern.accsoft.commons.core.buffer.impl;

import cern.accsoft.commons.core.buffer.ComposedTripleKeyDataBuffer;
import cern.accsoft.commons.util.Assert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Buffer which allows to store data which have a key composed of three elements (outer, middle and inner key in our
 * case). The values are kept in a concurrent map.
 *
 */
public class ComposedTripleKeyDataBufferImpl<OuterKeyType, MiddleKeyType, InnerKeyType, ValueType> implements
        ComposedTripleKeyDataBuffer<OuterKeyType, MiddleKeyType, InnerKeyType, ValueType> {

    /**
     * Value buffer.
     */
    private final ConcurrentMap<CompositeKey<OuterKeyType, MiddleKeyType, InnerKeyType>, ValueType> buffer = new ConcurrentHashMap<CompositeKey<OuterKeyType, MiddleKeyType, InnerKeyType>, ValueType>();

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType get(OuterKeyType outerKey, MiddleKeyType middleKey, InnerKeyType innerKey) {
        Assert.notNull(outerKey, "Outer key can not be null!");
        Assert.notNull(middleKey, "Middle key can not be null!");
        Assert.notNull(innerKey, "Inner key can not be null!");
        // A fresh key object is built for each lookup. It still finds the stored entry because
        // keys are compared by value, not by identity. Returns null when the triple was never
        // stored.
        return buffer.get(new CompositeKey<OuterKeyType, MiddleKeyType, InnerKeyType>(outerKey, middleKey, innerKey));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(OuterKeyType outerKey, MiddleKeyType middleKey, InnerKeyType innerKey, ValueType value) {
        Assert.notNull(outerKey, "Outer key can not be null!");
        Assert.notNull(middleKey, "Middle key can not be null!");
        Assert.notNull(innerKey, "Inner key can not be null!");
        // ConcurrentHashMap throws NullPointerException on a null value, so only non-null values
        // can be stored.
        buffer.put(new CompositeKey<OuterKeyType, MiddleKeyType, InnerKeyType>(outerKey, middleKey, innerKey), value);
    }

    /**
     * Compound key of this buffer.
     *
     */
    private class CompositeKey<OKT, MKT, IKT> {

        /**
         * Outer key.
         */
        private final OKT outerKey;

        /**
         * Middle key.
         */
        private final MKT middleKey;

        /**
         * Inner key.
         */
        private final IKT innerKey;

        /**
         * Constructor with all fields.
         */
        private CompositeKey(OKT outerKey, MKT middleKey, IKT innerKey) {
            Assert.notNull(outerKey);
            Assert.notNull(middleKey);
            Assert.notNull(innerKey);
            this.outerKey = outerKey;
            this.middleKey = middleKey;
            this.innerKey = innerKey;
        }

        @Override
        public boolean equals(Object obj) {
            // Any other type, including null, is unequal. The type arguments are not compared,
            // since they are erased at run time.
            if (!(obj instanceof CompositeKey)) {
                return false;
            }
            CompositeKey<?, ?, ?> objBuf = (CompositeKey<?, ?, ?>) obj;
            boolean outerEqual = this.outerKey.equals(objBuf.outerKey);
            boolean middleEqual = this.middleKey.equals(objBuf.middleKey);
            boolean innerEqual = this.innerKey.equals(objBuf.innerKey);
            return outerEqual && middleEqual && innerEqual;
        }

        @Override
        public int hashCode() {
            // Adding the three hashes keeps equal triples on equal hashes. Any reordering of the
            // same parts, such as (a, b, c) and (c, b, a), gets the same hash and is separated by
            // equals.
            return this.outerKey.hashCode() + this.middleKey.hashCode() + this.innerKey.hashCode();
        }

    }
}
