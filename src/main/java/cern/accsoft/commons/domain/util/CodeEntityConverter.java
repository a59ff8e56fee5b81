/*
 * Converts between integer codes and entities in both directions. Its maps come from a
 * code-to-entity map given by a subclass, which the constructor inverts once. Lookups of an
 * unknown code or entity fail through Assert, and the constructor rejects a map in which two codes
 * share one entity.
 */
package cern.accsoft.commons.domain.util;

import cern.accsoft.commons.util.Assert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CodeEntityConverter<E> {

    private final Class<E> entityClass;

    private final Map<Integer, E> fromCode;

    private final Map<E, Integer> toCode;

    protected CodeEntityConverter(Class<E> entityClass, Map<Integer, E> fromCode) {
        this.entityClass = entityClass;
        // unmodifiableMap wraps the caller's map without copying it, while toCode is built only
        // once. If the caller changes the map later, the two directions disagree.
        this.fromCode = Collections.unmodifiableMap(fromCode);
        this.toCode = Collections.unmodifiableMap(CodeEntityConverter.transverse(fromCode));
    }

    public E fromCode(long code) {
        // The cast keeps only the low 32 bits, so 4294967297L looks up code 1.
        return this.fromCode((int) code);
    }

    public E fromCode(int code) {
        E entity = this.fromCode.get(code);
        Assert.notNull(entity, "No " + entityClass.getSimpleName() + " corresponds to code: " + code);
        return entity;
    }

    public int toCode(E entity) {
        Integer code = this.toCode.get(entity);
        Assert.notNull(code, "No code corresponds to " + entityClass.getSimpleName() + ": " + entity);
        return code;
    }

    public Map<Integer, E> getFromCodeMap() {
        return this.fromCode;
    }

    public Map<E, Integer> getToCodeMap() {
        return this.toCode;
    }

    private static <E> Map<E, Integer> transverse(Map<Integer, E> original) {
        Map<E, Integer> transversed = new HashMap<E, Integer>();
        for (Map.Entry<Integer, E> entry : original.entrySet()) {
            // put returns any code already stored for this entity. A map {1→A, 2→A} therefore
            // fails on whichever entry comes second, so each entity must have exactly one code.
            Assert.isNull(transversed.put(entry.getValue(), entry.getKey()), "Several codes mapped to " + entry.getValue());
        }
        return transversed;
    }

}
