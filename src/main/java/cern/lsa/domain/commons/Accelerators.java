package cern.lsa.domain.commons;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This annotation is used to describe the relationship between an {@link IdentifiedEntity} and one or multiple
 * {@link Accelerator}.
 * <p>
 * It can have several values in order for a {@link IdentifiedEntity} to be placed on several {@link Accelerator}.
 * <p>
 * Each value must be a class extending {@code Supplier<Accelerator>}, and providing a constructor without any argument.
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Accelerators {
    /**
     * Each class needs a public no-argument constructor, because the resolver creates it
     * reflectively.
     */
    Class<? extends Supplier<Accelerator>>[] value();

    /**
     * Gathers methods around {@link Accelerators} instances such as getting the related {@link Accelerator}'s.
     * <p>
     * Not instantiable.
     *
     */
    final class Resolver {
        /**
         * Throws instead of staying silent, so reflective instantiation fails too.
         */
        private Resolver() {
            throw new IllegalStateException("Do not instantiate this class");
        }

        /**
         * Turns each {@link Accelerator} supplier into a real instance and returns them as a set.
         *
         * @param accelerators
         *            the {@link Accelerators} instance from which to get the value
         * @return a {@link Set} containing the {@link Accelerator} instances described by the {@link Accelerators} instance
         */
        public static Set<Accelerator> getAccelerators(Accelerators accelerators) {
            // Duplicates collapse; a supplier that yields an equal Accelerator twice adds it only
            // once.
            return getAcceleratorStream(accelerators).collect(Collectors.toSet());
        }

        /**
         * Turns each {@link Accelerator} supplier into a real instance and returns {@code true} is anyone of them matches
         * the passed {@link Accelerator}, {@code false} otherwise.
         *
         * @param accelerator
         *            the {@link Accelerator} to match
         * @param accelerators
         *            the {@link Accelerator} list
         * @return {@code true} if {@link Accelerators} instance contains the given {@link Accelerator}, {@code false}
         *         otherwise.
         * @throws IllegalArgumentException
         *             if given {@link Accelerators} instance is null
         */
        public static boolean anyMatch(final Accelerator accelerator, final Accelerators accelerators) {
            Assert.argNotNull(accelerators, "Accelerator instance must not be null");
            // Stops at the first match, so later suppliers may never be instantiated.
            return getAcceleratorStream(accelerators).anyMatch(accelerator::equals);
        }

        private static Stream<Accelerator> getAcceleratorStream(final Accelerators accelerators) {
            // Repeats the check so getAccelerators also rejects null.
            Assert.argNotNull(accelerators, "Accelerators annotation");

            return Stream.of(accelerators.value())
                    .map(supplierClass -> {
                try {
                    // A new supplier instance is created on every call; nothing is cached.
                    return supplierClass.newInstance();
                } catch (Exception instantiationException) {
                    // Any constructor failure, including a missing no-argument constructor,
                    // surfaces as IllegalArgumentException naming the class.
                    throw new IllegalArgumentException("Failed to instantiate the Accelerator supplier: "
                            + supplierClass.getName() + " via the default constructor.", instantiationException);
                }
            }).map(Supplier::get);
        }
    }
}
