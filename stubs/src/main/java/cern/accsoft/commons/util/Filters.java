// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Filtering of collections: Filters.filter(source).to(target).having(filter). */
public final class Filters {

    private Filters() {
    }

    /** Accepts or rejects one element. */
    public interface Filter<T> {
        boolean accepts(T element);
    }

    /** Filters into a new collection: a set when the source is a set, else a list. */
    public static <T> Source<T> filter(Collection<? extends T> source) {
        return new Source<>(source);
    }

    public static class Source<T> {
        private final Collection<? extends T> source;

        Source(Collection<? extends T> source) {
            this.source = source;
        }

        public <C extends Collection<? super T>> Target<T, C> to(C target) {
            return new Target<>(source, target);
        }

        private Target<T, Collection<T>> defaultTarget() {
            Collection<T> target = source instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
            return new Target<>(source, target);
        }

        public Collection<T> having(Filter<? super T> filter) {
            return defaultTarget().having(filter);
        }

        public Collection<T> being(Filter<? super T> filter) {
            return defaultTarget().having(filter);
        }

        public Collection<T> with(Filter<? super T> filter) {
            return defaultTarget().having(filter);
        }
    }

    public static class Target<T, C extends Collection<? super T>> {
        private final Collection<? extends T> source;
        private final C target;

        Target(Collection<? extends T> source, C target) {
            this.source = source;
            this.target = target;
        }

        /** Adds the accepted elements of the source to the target and returns the target. */
        public C having(Filter<? super T> filter) {
            for (T element : source) {
                if (filter.accepts(element)) {
                    target.add(element);
                }
            }
            return target;
        }

        public C being(Filter<? super T> filter) {
            return having(filter);
        }

        public C with(Filter<? super T> filter) {
            return having(filter);
        }
    }
}
