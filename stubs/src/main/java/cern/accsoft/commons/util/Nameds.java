// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** Helpers over collections of Named objects. */
public final class Nameds {

    private static final Comparator<Named> BY_NAME = Comparator.comparing(Named::getName);

    private Nameds() {
    }

    /** The names, in the collection's order. */
    public static Set<String> getNames(Collection<? extends Named> nameds) {
        Set<String> names = new LinkedHashSet<>();
        for (Named n : nameds) {
            names.add(n.getName());
        }
        return names;
    }

    public static List<String> getNames(Named[] nameds) {
        List<String> names = new ArrayList<>(nameds.length);
        for (Named n : nameds) {
            names.add(n.getName());
        }
        return names;
    }

    /** The first element with that name, or null. */
    public static <T extends Named> T findByName(Collection<T> nameds, String name) {
        for (T n : nameds) {
            if (n.getName().equals(name)) {
                return n;
            }
        }
        return null;
    }

    /** The elements whose names are among the given ones. */
    public static <T extends Named> List<T> filterByNames(Collection<T> nameds, Collection<String> names) {
        List<T> result = new ArrayList<>();
        for (T n : nameds) {
            if (names.contains(n.getName())) {
                result.add(n);
            }
        }
        return result;
    }

    /** Name to element, in the collection's order. */
    public static <T extends Named> Map<String, T> mapByName(Collection<T> nameds) {
        Map<String, T> map = new LinkedHashMap<>();
        for (T n : nameds) {
            map.put(n.getName(), n);
        }
        return map;
    }

    public static <T extends Named> Map<String, T> mapByName(T[] nameds) {
        return mapByName(java.util.Arrays.asList(nameds));
    }

    public static <T extends Named> SortedSet<T> sortByName(Collection<T> nameds) {
        SortedSet<T> sorted = new TreeSet<>(BY_NAME);
        sorted.addAll(nameds);
        return sorted;
    }

    public static <T extends Named> List<T> sortByNameToList(Collection<T> nameds) {
        List<T> sorted = new ArrayList<>(nameds);
        sorted.sort(BY_NAME);
        return sorted;
    }

    public static <T extends Named> Set<T> sortByNameToSet(Collection<T> nameds) {
        return new LinkedHashSet<>(sortByNameToList(nameds));
    }
}
