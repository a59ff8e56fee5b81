/*
 * Represents a polynomial limited to an interval, evaluated relative to the interval's lower
 * bound. The coefficients are handed to the inherited polynomial code with the type
 * BOUNDED_POLYNOMIAL, and the interval is added to interpolation, string form, equality and
 * hashing. Unary and binary operations are refused with UnsupportedOperationException.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.BoundedPolynomial;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Interval;
import cern.accsoft.commons.value.Polynomial;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;

public class BoundedPolynomialImpl extends PolynomialImpl implements BoundedPolynomial {

  private static final long serialVersionUID = 1L;

  private final Interval interval;

  public BoundedPolynomialImpl(final Polynomial p, final double lowerBound, final double upperBound) {
    this(p, new Interval(lowerBound, upperBound));
  }

  public BoundedPolynomialImpl(final Polynomial p, final Interval interval) {
    // The super call must come first, so the null check on p is wrapped in an expression that runs
    // before getCoefficients is called on it.
    super(assertNotNull(p, "polynomial").getCoefficients(), Type.BOUNDED_POLYNOMIAL);
    Assert.argNotNull(interval, "interval");
    this.interval = interval;
  }

  /**
   * Used to create a bounded polynomial from the JAPC double array representation.
   * 
   * @param boundedPolynomialAsArray array representation of bounded polynomial: lowerBound, upperBound, coefficient0,
   *          coefficient1, coefficient2...
   */
  public static BoundedPolynomial createRelativeBoundedPolynomial(final double[] boundedPolynomialAsArray) {
    // Expected layout is lower bound, upper bound, then coefficients; for example {0, 10, 1, 2}
    // gives coefficients {1, 2} on the interval from 0 to 10. An array shorter than 2 fails here
    // with NegativeArraySizeException.
    double[] coefficients = new double[boundedPolynomialAsArray.length - 2];
    System.arraycopy(boundedPolynomialAsArray, 2, coefficients, 0, coefficients.length);
    return new BoundedPolynomialImpl(new PolynomialImpl(coefficients), new Interval(boundedPolynomialAsArray[0],
        boundedPolynomialAsArray[1]));
  }

  /**
   * Returns its argument unchanged so the check can sit inside the constructor's super call.
   */
  private static <T> T assertNotNull(final T o, final String name) {
    Assert.argNotNull(o, name);
    return o;
  }

  @Override
  public Interval getInterval() {
    return interval;
  }

  @Override
  public double interpolate(final double x) {
    // The x value is shifted to be relative to the lower bound: with an interval from 2 to 5, x =
    // 3 is evaluated as 1. Any x the interval does not contain yields NaN.
    if (getInterval().contains(x)) {
      return super.interpolate(x - interval.getLowerBound());
    }
    return Double.NaN;
  }

  @Override
  public void execute(final UnaryOperation operation) {
    throw new UnsupportedOperationException("Not yet implemented. Will be implemented if necessary");
  }

  @Override
  public void execute(final BinaryOperation operation, final ImmutableValue value) {
    throw new UnsupportedOperationException("Not yet implemented. Will be implemented if necessary");
  }

  @Override
  public String getString() {
    return interval.toString() + " " + super.getString();
  }

  @Override
  public String toString() {
    return getString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Extends the inherited hash with the interval, matching equals, which also compares the
    // interval.
    int result = super.hashCode();
    result = prime * result + interval.hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Inherited state is compared first, then the exact class, then the interval.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BoundedPolynomialImpl other = (BoundedPolynomialImpl) obj;
    return interval.equals(other.interval);
  }

}
