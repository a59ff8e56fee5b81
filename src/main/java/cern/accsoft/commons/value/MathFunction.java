package cern.accsoft.commons.value;

/**
 * Any function for which at least one point is defined.
 * Can be built from any source of data points.
 */

public interface MathFunction extends Function, Interpolable {
}
