// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.Collection;

/** Class hierarchy walks. */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** Adds the class, its superclasses and all their interfaces to the collection (each once). */
    public static void findAncestors(Class<?> clazz, Collection<Class<?>> ancestors) {
        if (clazz == null || ancestors.contains(clazz)) {
            return;
        }
        ancestors.add(clazz);
        for (Class<?> i : clazz.getInterfaces()) {
            findAncestors(i, ancestors);
        }
        findAncestors(clazz.getSuperclass(), ancestors);
    }
}
