package cern.accsoft.commons.domain.helper;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.util.Nameds;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class with static helper methods to ease the use of enumerations for commonly used collections of accelerator
 * enumerations (Accelerators, Beams, ...)
 */
public class AccsoftDomainHelper {

    /**
     * Get an immutable set with the elements of the given enumeration class.
     *
     * @param enumClass the enumeration class to get the set from.
     * @param <E>       the type of the enumeration
     * @return the immutable set
     */
    public static <E> Set<E> immutableSetOf(Class<? extends E> enumClass) {
        // A null class yields an empty set instead of throwing.
        if (enumClass == null) {
            return Collections.emptySet();
        }
        // Non-enum classes are rejected here, since getEnumConstants would return null for them.
        Assert.isTrue(enumClass.isEnum(), enumClass.getCanonicalName() + " is not an enumeration");

        // The constants are copied into a HashSet, so iteration order does not follow declaration
        // order.
        return Collections.unmodifiableSet(new HashSet<E>(Arrays.asList(enumClass.getEnumConstants())));
    }

    /**
     * Get an immutable map with the elements of the given enumeration class keyed by their name.
     *
     * @param enumClass the enumeration class to get the map from. Must be of type {@link Named}
     * @param <E>       the type of the named enumeration
     * @return the immutable map
     */
    public static <E extends Named> Map<String, E> immutableMapByNameOf(Class<? extends E> enumClass) {
        // A null class yields an empty map instead of throwing.
        if (enumClass == null) {
            return Collections.emptyMap();
        }
        Assert.isTrue(enumClass.isEnum(), enumClass.getCanonicalName() + " is not an enumeration");

        return Collections.unmodifiableMap(Nameds.mapByName(enumClass.getEnumConstants()));
    }

    /**
     * Get an immutable set with the given elements
     *
     * @param elements the elements which shall be in the set
     * @param <E>      the type of the elements
     * @return the immutable set
     */
    public static <E> Set<E> immutableSetOf(E... elements) {
        // Duplicates collapse into one element. Calling with no arguments gives an empty set, and
        // a null array throws NullPointerException.
        return Collections.unmodifiableSet(new HashSet<E>(Arrays.asList(elements)));
    }

    /**
     * Get an immutable list with the given elements
     *
     * @param elements the elements which shall be in the list
     * @param <E>      the type of the elements
     * @return the immutable list
     */
    public static <E> List<E> immutableListOf(E... elements) {
        // Arrays.asList is backed by the given array, so later writes to that array show through
        // this list. The wrapper only blocks writes made through the list.
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
