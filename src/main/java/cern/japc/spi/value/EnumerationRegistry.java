package cern.japc.spi.value;

import cern.japc.EnumType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the enumeration types known to this process by name, so that the descriptor providers share
 * one instance of each; the cache controller clears it.
 */
public final class EnumerationRegistry {
    /**
     * ConcurrentHashMap needs no external lock for get and clearAll; it throws
     * NullPointerException for a null name.
     */
    private static final Map<String, EnumType> ENUM_TYPES = new ConcurrentHashMap<>();

    private EnumerationRegistry() {
    }

    public static EnumType get(String name) {
        // Unknown names give null.
        return ENUM_TYPES.get(name);
    }

    public static void clearAll() {
        ENUM_TYPES.clear();
    }
}
