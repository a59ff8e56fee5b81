package cern.jdve;

/**
 * Formats the values of a scale for display.
 */
public interface ValueFormat {
    /**
     * Returns the text shown for one scale value.
     */
    String formatValue(double value);
}
