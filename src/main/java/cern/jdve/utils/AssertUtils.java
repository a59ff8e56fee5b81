/*
 * Static guard methods that callers run on an argument before using it; each guard returns
 * normally when its check passes. areEqual differs from the rest: it is a tolerant comparison that
 * returns a boolean instead of throwing.
 */
package cern.jdve.utils;

import java.awt.event.MouseEvent;

/**
 * Argument checks; each throws IllegalArgumentException when its condition fails.
 */
public final class AssertUtils {
    private static final double EPSILON = 1.0E-9;

    private AssertUtils() {
    }

    public static void notNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("The " + name + " must not be null!");
        }
    }

    public static void gtThanZero(String name, double value) {
        // The negated comparison makes NaN fail too, since every comparison with NaN is false.
        if (!(value > 0)) {
            throw new IllegalArgumentException("The " + name + " must be greater than zero!");
        }
    }

    public static void gtEqThanZero(String name, double value) {
        if (!(value >= 0)) {
            throw new IllegalArgumentException("The " + name + " must be greater than or equal to zero!");
        }
    }

    public static void indexInBounds(int index, int size) {
        // The upper bound is exclusive, so for size 5 only indices 0 to 4 pass.
        if (index < 0 || index >= size) {
            throw new IllegalArgumentException("The index " + index + " is out of bounds [0, " + size + ")!");
        }
    }

    /**
     * Linear search of the allowed values; an empty array rejects every value.
     */
    public static void belongsToEnum(String name, int[] allowed, int value) {
        for (int a : allowed) {
            if (a == value) {
                return;
            }
        }
        throw new IllegalArgumentException("Incorrect " + name + ": " + value + "!");
    }

    public static void assertRangeDefined(DataRange range) {
        // Rejects null as well as an empty range, and puts the range's text in the message.
        if (range == null || !range.isDefined()) {
            throw new IllegalArgumentException("The range must be defined: " + range);
        }
    }

    public static void isMouseButton(int button) {
        // Only the first three mouse buttons pass.
        belongsToEnum("mouse button", new int[] {MouseEvent.BUTTON1, MouseEvent.BUTTON2, MouseEvent.BUTTON3}, button);
    }

    /** Equality within a relative tolerance; NaNs are equal to each other. */
    public static boolean areEqual(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.isNaN(a) && Double.isNaN(b);
        }
        // Exact equality also covers two infinities of the same sign, whose subtraction below
        // would give NaN and fail.
        if (a == b) {
            return true;
        }
        // The tolerance is absolute below magnitude 1 and relative above it: 1000 and 1000.0000005
        // differ by 5e-7, within 1e-9 * 1000 = 1e-6, so they count as equal.
        return Math.abs(a - b) <= EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }
}
