package cern.jdve.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of named boolean flags.
 */
public class FlagsUtils {
    private final Set<String> flags = new HashSet<>();

    /** Sets the flag; returns true if its value changed. */
    public boolean setFlag(String name, boolean value) {
        // Set.add and Set.remove report whether the set changed, which gives the return value.
        return value ? flags.add(name) : flags.remove(name);
    }

    public boolean getFlag(String name) {
        return flags.contains(name);
    }
}
