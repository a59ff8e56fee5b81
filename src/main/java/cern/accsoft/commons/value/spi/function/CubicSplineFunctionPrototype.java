package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutablePoint;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * For spline interpolation.
 * </p>
 */
public class CubicSplineFunctionPrototype extends AbstractMathFunction {

  /** The function. */
  private ImmutableDiscreteFunction f;
  /** The g1 coefficient. Relates to the gradient of the segment before the spline segment */
  private double g1;
  /** The g2 coefficient. Relates to the gradient of the segment after the spline segment */
  private double g2;
  /** The gradient within the segment between two points (not in spline coordinates) */
  private double gradSeg;
  /** The x offset, in the segment, to the end of the spline */
  private double splineTime;
  /** The acceleration at the start of the spline */
  private double accStart;
  /** The acceleration at the end of the spline */
  private double accEnd;
  /** The index of the current segment. */
  private int currentSegIdx = -1;
  // coefficients of polynomial
  private double a;
  private double b;
  private double c;
  private double d;

  /**
   * <p>
   * Create a new spline interpolation
   * </p>
   * 
   * @param f the function to interpolate
   */
  public CubicSplineFunctionPrototype(final ImmutableDiscreteFunction f) {
    this.f = f;
  }

  /**
   * <p>
   * Get the function.
   * </p>
   * 
   * @return the function
   */
  public ImmutableDiscreteFunction getFunction() {
    return this.f;
  }

  /**
   * <p>
   * Optimise the spline function to use the specified error tolerance. Segments with negligible error are represented
   * by only the acceleration, deceleration, and the end points. Segments with error within the tolerance limit are
   * represented by suitable number of intermediate points.
   * </p>
   * 
   * @param tolerance the tolerance
   * @param minXSpacing the minimum x spacing
   * @param precision the precision to round the x values to
   * @return the discrete function, optimised
   */
  public DiscreteFunction toDiscreteFunction(final double tolerance, final double minXSpacing, final int precision) {
    // Create a constant tolerance function (for x range)
    return toDiscreteFunction(ValueFactory.createFunction(new double[] { f.getX(0), f.getX(f.size() - 1) }, new double[] {
        tolerance, tolerance }), minXSpacing, precision);
  }

  /**
   * <p>
   * Optimise the spline function to use the specified error tolerance, which is provided as a function of x value (as
   * sampled in toleranceFunction. Segments with negligible error are represented by only the acceleration, deceleration,
   * and the end points. Segments with error within the tolerance limit are represented by suitable number of
   * intermediate points.
   * </p>
   * 
   * @param toleranceFunction the tolerance as a function of x
   * @param minXSpacing the minimum x spacing
   * @param precision the precision to round the x values to
   * @return the discrete function, optimised
   */
  public DiscreteFunction toDiscreteFunction(final ImmutableDiscreteFunction toleranceFunction,
      final double minXSpacing, final int precision) {
    final int size = this.f.size();
    // Working memory to hold points
    List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
    // Current x value during optimisation
    double currX = f.getX(0);
    // Previous x value during optimisation (the previous output x)
    double prevX = 0;
    // The next x value to output
    double x = 0;
    // The x spacing at the start of the spline
    double xSpaceStart = minXSpacing;
    // The x spacing at the end of the spline
    double xSpaceEnd = minXSpacing;
    points.add(ValueFactory.createPoint(this.f.getX(0), this.f.getY(0)));
    // Loop over segments, calculating the most appropriate spline parameters
    for (int segIdx = 1; segIdx < size; segIdx++) {
      // The parameters are cached per segment, so compute(x, segIdx) below reuses them without
      // recalculating.
      calculateSegmentParameters(segIdx);
      prevX = currX;
      currX = this.f.getX(segIdx);
      // Get the minimum tolerance across the splined section
      double toleranceStart = DiscreteFunctions.min(toleranceFunction.subFunction(prevX, prevX + splineTime));
      // Get the minimum tolerance across the linear section
      double toleranceEnd = DiscreteFunctions.min(toleranceFunction.subFunction(prevX + splineTime, currX));
      // Intermediate points are only needed with non-zero accelerations. This also avoids divide by 0.
      if (accStart != 0 && accEnd != 0) {
        xSpaceStart = computeXSpacing(toleranceStart, accStart, splineTime, minXSpacing, precision);
        xSpaceEnd = computeXSpacing(toleranceEnd, accEnd, (currX - prevX) - splineTime, minXSpacing, precision);
        // Points are placed forward from the segment start through the curved part, and separately
        // backward from the segment end, so both ends of the segment are spaced evenly.
        for (x = prevX + xSpaceStart; x < prevX + splineTime; x += xSpaceStart) {
          // x is rounded inside the loop and the rounded value feeds the next step, so rounding
          // drift does not build up across points.
          x = Values.round(x, precision);
          points.add(ValueFactory.createPoint(x, compute(x, segIdx)));
        }
        for (x = currX - xSpaceEnd; x > prevX + splineTime; x -= xSpaceEnd) {
          x = Values.round(x, precision);
          points.add(ValueFactory.createPoint(x, compute(x, segIdx)));
        }
      }
      // Every original point is kept exactly, whether or not intermediate points were added.
      points.add(ValueFactory.createPoint(this.f.getX(segIdx), this.f.getY(segIdx)));
    }
    // Last point already added. Create and return the discrete function.
    return ValueFactory.createFunction(points.toArray(new ImmutablePoint[points.size()]));
  }

  /**
   * <p>
   * Get the x value where the spline portion of the segment ends.
   * </p>
   * 
   * @param segmentIndex the segment index (1 for between point 0 and 1, etc)
   * @return the x value where the spline ends
   */
  public double getSplineX(final int segmentIndex) {
    calculateSegmentParameters(segmentIndex);
    // The curved part ends splineTime after the segment's first point.
    return this.f.getX(segmentIndex - 1) + this.splineTime;
  }

  /**
   * <p>
   * Get the acceleration at the given x.
   * </p>
   * 
   * @param x the x value where the acceleration is to be calculated.
   * @return the acceleration (the polynomial is x as an independent variable, y as the dependent variable, so the
   *         acceleration is d2y/dx2).
   */
  public double getAcceleration(final double x) {
    final int segIdx = getSegmentIndex(x);
    calculateSegmentParameters(segIdx);
    double timeInSegment = x - this.f.getX(segIdx - 1);
    if (timeInSegment < splineTime) {
      return accStart;
    } else {
      return accEnd;
    }
  }

  /**
   * <p>
   * Calculate the x spacing for the portion of the spline following the acceleration (blending in the linear
   * section).Used for point optimisation.
   * </p>
   * 
   * @param tolerance the absolute tolerance where the polynomial should be followed: the y-values within the tolerance
   *          of the line joining the start and end points of the spline section.
   * @param acc The acceleration (y equation)
   * @param xRange The range of the spline section in the x equation
   * @param min the minimum x spacing allowed (minimum)
   * @param precision the precision to round the x spacing to
   * @return the x spacing for the spline section, optimised for the minimum number of points, whilst ensuring no more
   *         than tolerance is exceeded
   */
  private static double computeXSpacing(final double tolerance, final double acc, final double xRange,
      final double min, final int precision) {
    assert (acc != 0);
    // Calculate the x spacing to ensure that the tolerance is not exceeded
    // x^2 = 2*y/acc, rearranged for x in terms of acc and y. Note two solutions.
    double xSpacing = 2.0 * Math.sqrt((tolerance * 2) / Math.abs(acc));
    // Ensure x spacing is no less than the minimum
    if (min > 0) {
      xSpacing = Math.max(xSpacing, min);
    }
    // Ensure that it equally divides the total number of points
    xSpacing = xRange / Math.ceil(xRange / xSpacing);
    // Ensure x spacing is no less than the minimum
    if (min > 0) {
      // Evening out can bring the spacing under the minimum again, so the lower limit is applied a
      // second time.
      xSpacing = Math.max(xSpacing, min);
    }
    // return x spacing, rounded to the specified number of decimal places
    return Values.round(xSpacing, precision);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected double compute(final double x) {
    return compute(x, getSegmentIndex(x));
  }

  /**
   * Calculate the y-value for the given x and segment index.
   * 
   * @param x The x value to calculate the function
   * @param segIdx the segment index
   * @return the y-value
   */
  protected double compute(final double x, final int segIdx) {
    calculateSegmentParameters(segIdx);
    double t = x - this.f.getX(segIdx - 1);
    return a * t * t * t + b * t * t + c * t + d;
  }

  /**
   * <p>
   * Get the index of the segment containing the given x value. That is, segment 0 holds points 0 and 1 and has index 1.
   * </p>
   * 
   * @param x the x value
   * @return the index of the segment containing that x value.
   */
  private int getSegmentIndex(final double x) {
    if (x < this.f.getX(0) || x > this.f.getX(this.f.size() - 1)) {
      throw new IllegalArgumentException("Requested X (" + x + ")is out of function range: [" + this.f.getX(0) + ", "
          + this.f.getX(this.f.size() - 1) + "]");
    }
    // A negative result is taken as minus insertion point minus one, so it converts to the index
    // of the first point after x. An exact hit on point 0 maps to segment 1.
    int segIdx = this.f.indexOf(x);
    if (segIdx < 0) {
      segIdx = -segIdx - 1;
    } else if (segIdx == 0) {
      segIdx = 1;
    }
    return segIdx;
  }

  /**
   * <p>
   * Calculate the member variables a, b, c and d with respect to the segment index. This is used for point
   * optimisation.
   * </p>
   * 
   * @param segIdx the segment index (1 for between point 0 and 1, etc)
   */
  private void calculateSegmentParameters(final int segIdx) {
    // If already calculated for this segment index, do not waste time re-calculating
    if (currentSegIdx == segIdx) {
      return;
    }
    // Gradient of the segment
    gradSeg = DiscreteFunctions.dy(f, segIdx) / DiscreteFunctions.dx(f, segIdx);
    double gradPrev;
    if (segIdx == 1) {
      // Gradient of the previous segment. At the start, assume the gradient before was zero
      gradPrev = 0;
    } else {
      gradPrev = DiscreteFunctions.dy(f, segIdx - 1) / DiscreteFunctions.dx(f, segIdx - 1);
    }
    double gradNext;
    if (segIdx >= f.size() - 1) {
      // Gradient of the next segment. At the end, assume the gradient after was zero
      gradNext = 0;
    } else {
      gradNext = DiscreteFunctions.dy(f, segIdx + 1) / DiscreteFunctions.dx(f, segIdx + 1);
    }
    // Constants for the spline (y = a*t^3 + b*t^2 + c*t+ d, dy/dt = 3*a*t^2 + 2*b*t + c). Find out if there is an
    // extremum
    if (gradSeg == 0) {
      // If the segment is flat, both end slopes are zero
      g1 = 0;
      g2 = 0;
    } else {
      // A neighbour that is flat or has the opposite sign gives a zero end slope, so the curve has
      // its turning point at the node and does not overshoot it.
      if (gradPrev == 0 || gradPrev * gradSeg < 0) {
        // If there was a change in gradient, zero the first slope
        g1 = 0;
      } else {
        // Use the difference in previous gradient and current gradient to find the initial gradient
        double weight = DiscreteFunctions.dx(f, segIdx - 1) / DiscreteFunctions.dx(f, segIdx, segIdx - 2);
        g1 = weight * (gradSeg - gradPrev) + gradPrev;
      }
      if (gradNext == 0 || gradNext * gradSeg < 0) {
        // If there was a change in gradient, zero the second slope
        g2 = 0;
      } else {
        // Use the difference between next gradient and current gradient to find the final gradient
        double weight = DiscreteFunctions.dx(f, segIdx + 1) / DiscreteFunctions.dx(f, segIdx + 1, segIdx - 1);
        g2 = weight * (gradSeg - gradNext) + gradNext;
      }
    }
    final double t = DiscreteFunctions.dx(f, segIdx);
    final double y1 = this.f.getY(segIdx - 1);
    final double y2 = this.f.getY(segIdx);
    // These are the cubic Hermite coefficients for a segment of width t: y1 at 0, y2 at t, slopes
    // g1 and g2. With g1 = g2 = 0, y1 = 0, y2 = 1 and t = 1, this gives a = -2 and b = 3.
    this.a = -1 * (-g1 * t - g2 * t - 2 * y1 + 2 * y2) / (t * t * t);
    this.b = -1 * (2 * g1 * t + g2 * t + 3 * y1 - 3 * y2) / (t * t);
    this.c = g1;
    this.d = y1;
    // The second derivative 6*a*t + 2*b changes sign at the inflection point, where the first curved part ends.
    this.splineTime = (this.a == 0) ? t / 2 : Math.max(0, Math.min(t, -this.b / (3 * this.a)));
    this.accStart = 2 * this.b;
    this.accEnd = 6 * this.a * t + 2 * this.b;
    // Remember index of current information
    currentSegIdx = segIdx;
  }
}
