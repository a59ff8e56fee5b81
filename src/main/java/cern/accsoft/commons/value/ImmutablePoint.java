/*
 * Read-only point with an x and a y coordinate, also usable as a scalar.
 */
package cern.accsoft.commons.value;

public interface ImmutablePoint extends ImmutableScalar {
	double getX();

	double getY();
}
