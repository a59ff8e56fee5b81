/*
 * Holds bounded polynomials sorted by interval and evaluates them as one piecewise function.
 * Construction copies the input array, sorts it with BoundedPolynomialIntervalComparator, rejects
 * overlapping neighbours and marks the value defined when it is not empty. The static factories
 * turn rows of lower bound, upper bound and coefficients into bounded polynomials before calling
 * the array constructor. Callers only ever receive copies of the internal array, so its sorted,
 * non-overlapping order holds for the object's life. Unary and binary operations are refused with
 * UnsupportedOperationException.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.BoundedPolynomial;
import cern.accsoft.commons.value.BoundedPolynomialSequence;
import cern.accsoft.commons.value.BoundedPolynomials;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Interval;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.AbstractValue;

import java.util.Arrays;
import java.util.Collection;

public class BoundedPolynomialSequenceImpl extends AbstractValue implements BoundedPolynomialSequence {

  private static final long serialVersionUID = 1L;

  private final BoundedPolynomial[] boundedPolynomials;

  public BoundedPolynomialSequenceImpl(final Collection<BoundedPolynomial> boundedPolynomials) {
    this(boundedPolynomials.toArray(new BoundedPolynomial[0]));
  }

  public BoundedPolynomialSequenceImpl(final BoundedPolynomial[] boundedPolynomials) {
    super(Type.BOUNDED_POLYNOMIAL_SEQUENCE);
    Assert.argNotNull(boundedPolynomials, "bounded polynomials array");
    // Copying first keeps the sort from reordering the caller's array and keeps later changes to
    // that array out of this object.
    this.boundedPolynomials = boundedPolynomials.clone();
    Arrays.sort(this.boundedPolynomials, BoundedPolynomialIntervalComparator.getInstance());
    // neighbours are only meaningful once sorted by interval
    assertIntervalsNotOverlapping(this.boundedPolynomials);
    if (boundedPolynomials.length > 0) {
      // an undefined empty bounded polynomial sequence would be strange
      setDefined(true);
    }
  }

  /**
   * @param boundedPolynomials in CERN JAPC format
   */
  public static BoundedPolynomialSequence createOfRelativeBoundedPolynomials(final double[][] boundedPolynomials) {
    // Each row becomes a relative bounded polynomial, evaluated with x shifted by its lower bound.
    BoundedPolynomial[] bps = new BoundedPolynomial[boundedPolynomials.length];
    int i = 0;
    for (double[] ds : boundedPolynomials) {
      bps[i++] = BoundedPolynomialImpl.createRelativeBoundedPolynomial(ds);
    }

    return new BoundedPolynomialSequenceImpl(bps);
  }

  /**
   * @param boundedPolynomials in CERN JAPC format
   * @deprecated Use {@link BoundedPolynomials#forAbsoluteBoundedPolynomial}
   */
  @Deprecated
  public static BoundedPolynomialSequence createOfAbsoluteBoundedPolynomials(final double[][] boundedPolynomials) {
    BoundedPolynomial[] bps = new BoundedPolynomial[boundedPolynomials.length];
    int i = 0;
    for (double[] ds : boundedPolynomials) {
      // Rows use the same layout as the relative factory; only the factory that builds each
      // bounded polynomial differs.
      double[] coefficients = new double[ds.length - 2];
      System.arraycopy(ds, 2, coefficients, 0, coefficients.length);
      bps[i++] = BoundedPolynomials.forAbsoluteBoundedPolynomial(new PolynomialImpl(coefficients), new Interval(ds[0],
          ds[1]));
    }

    return new BoundedPolynomialSequenceImpl(bps);
  }

  private static void assertIntervalsNotOverlapping(final BoundedPolynomial[] boundedPolynomials) {
    // Only adjacent pairs are checked; the first overlapping pair stops construction with an
    // IllegalArgumentException naming both intervals. Arrays of zero or one element pass without
    // any check.
    for (int i = 1; i < boundedPolynomials.length; i++) {
      Interval i1 = boundedPolynomials[i - 1].getInterval();
      Interval i2 = boundedPolynomials[i].getInterval();

      if (i1.overlaps(i2)) {
        throw new IllegalArgumentException("Bounded polynomials overlap on intervals: " + i1 + " and " + i2);
      }
    }
  }

  @Override
  public BoundedPolynomial[] getBoundedPolynomials() {
    // A copy is returned so callers cannot reorder or replace entries of the sorted internal
    // array.
    return boundedPolynomials.clone();
  }

  @Override
  public boolean isDiscrete() {
    return false;
  }

  @Override
  public double interpolate(final double x) {
    // Scans from the last interval to the first and uses the first one containing x, so if two
    // intervals both contain a point, the later one in sorted order wins. The unshifted x is
    // passed on because each bounded polynomial applies its own lower-bound offset. No match,
    // including an empty sequence, gives NaN.
    for (int i = boundedPolynomials.length - 1; i >= 0; i--) {
      BoundedPolynomial bp = boundedPolynomials[i];
      if (bp.getInterval().contains(x)) {
        return bp.interpolate(x);
      }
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
    StringBuilder sb = new StringBuilder();
    // Elements are joined with ", " using their own string form; an empty sequence yields an empty
    // string.
    for (int i = 0; i < boundedPolynomials.length; i++) {
      sb.append(boundedPolynomials[i]);
      if (i < boundedPolynomials.length - 1) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    sb.append(getString());
    sb.append("]");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash depends on element order, which is the sorted order fixed at construction.
    result = prime * result + Arrays.hashCode(boundedPolynomials);
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BoundedPolynomialSequenceImpl other = (BoundedPolynomialSequenceImpl) obj;
    // Element-wise comparison of the two sorted arrays using each bounded polynomial's equals.
    if (!Arrays.equals(boundedPolynomials, other.boundedPolynomials)) {
      return false;
    }
    return true;
  }

}
