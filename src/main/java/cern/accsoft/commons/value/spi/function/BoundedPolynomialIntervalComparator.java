package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.BoundedPolynomial;

import java.util.Comparator;

/**
 * <p>
 * Comparator which is used to compare bounded polynomials against each other. In this class the lower and upper bounds
 * of the intervals of bounded polynomials are compared. Only the lower and upper bound values are used for the
 * comparison.
 * </p>
 *
 */
public final class BoundedPolynomialIntervalComparator implements Comparator<BoundedPolynomial> {

  private final static BoundedPolynomialIntervalComparator INSTANCE = new BoundedPolynomialIntervalComparator();

  private BoundedPolynomialIntervalComparator() {
    // singleton
  }

  public static BoundedPolynomialIntervalComparator getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(final BoundedPolynomial bp1, final BoundedPolynomial bp2) {
    // Order comes entirely from Interval.compareTo, so two polynomials with equal intervals
    // compare as 0 whatever their coefficients.
    return bp1.getInterval().compareTo(bp2.getInterval());
  }
}
