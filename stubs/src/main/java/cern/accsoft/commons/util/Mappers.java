// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Mapping of collections: Mappers.map(source).toSetOf(mapper), .to(target).of(mapper), .by(keyMapper). */
public final class Mappers {

    private Mappers() {
    }

    /** Maps one element to a value. */
    public interface Mapper<F, T> {
        T map(F element);
    }

    public static <F> Source<F> map(Collection<? extends F> source) {
        return new Source<>(source);
    }

    public static <F> FlatSource<F> flatMap(Collection<? extends F> source) {
        return new FlatSource<>(source);
    }

    public static <F> GroupSource<F> group(Collection<? extends F> source) {
        return new GroupSource<>(source);
    }

    public static class Source<F> {
        private final Collection<? extends F> source;

        Source(Collection<? extends F> source) {
            this.source = source;
        }

        public <T> Set<T> toSetOf(Mapper<? super F, ? extends T> mapper) {
            return to(new LinkedHashSet<T>()).of(mapper);
        }

        public <T> List<T> toListOf(Mapper<? super F, ? extends T> mapper) {
            return to(new ArrayList<T>()).of(mapper);
        }

        public <T, C extends Collection<T>> Target<F, T, C> to(C target) {
            return new Target<>(source, target);
        }

        /** Key (from the mapper) to element; a later element with the same key replaces an earlier one. */
        public <K> Map<K, F> by(Mapper<? super F, ? extends K> keyMapper) {
            Map<K, F> map = new HashMap<>();
            for (F element : source) {
                map.put(keyMapper.map(element), element);
            }
            return map;
        }
    }

    public static class Target<F, T, C extends Collection<T>> {
        private final Collection<? extends F> source;
        private final C target;

        Target(Collection<? extends F> source, C target) {
            this.source = source;
            this.target = target;
        }

        public C of(Mapper<? super F, ? extends T> mapper) {
            for (F element : source) {
                target.add(mapper.map(element));
            }
            return target;
        }
    }

    public static class FlatSource<F> {
        private final Collection<? extends F> source;

        FlatSource(Collection<? extends F> source) {
            this.source = source;
        }

        /** The union of the collections the mapper gives for each element. */
        public <T> Set<T> toSetOf(Mapper<? super F, ? extends Collection<? extends T>> mapper) {
            Set<T> result = new HashSet<>();
            for (F element : source) {
                Collection<? extends T> values = mapper.map(element);
                if (values != null) {
                    result.addAll(values);
                }
            }
            return result;
        }
    }

    public static class GroupSource<F> {
        private final Collection<? extends F> source;

        GroupSource(Collection<? extends F> source) {
            this.source = source;
        }

        /** Key to the set of elements with that key. */
        public <K> Map<K, Set<F>> by(Mapper<? super F, ? extends K> keyMapper) {
            Map<K, Set<F>> map = new HashMap<>();
            for (F element : source) {
                map.computeIfAbsent(keyMapper.map(element), k -> new HashSet<>()).add(element);
            }
            return map;
        }
    }
}
