/*
 * A two-dimensional point whose y is held as the double of its scalar superclass, backed by a
 * DoubleValue, while x lives in its own field. Equality and continuity both compare x and y
 * through Values.equals, and a static helper draws a straight line through two points.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.value.ImmutablePoint;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.Values;
import cern.japc.spi.value.simple.DoubleValue;

public class PointImpl extends ScalarImpl implements Point {
  private static final long serialVersionUID = 965478194389520307L;

  private double x;

  public PointImpl() {
    super(Type.POINT, new DoubleValue(0.0));
  }

  public PointImpl(double x, double y) {
    super(Type.POINT, new DoubleValue(y));
    this.x = x;
  }

  public PointImpl(ImmutablePoint point) {
    this(point.getX(), point.getY());
  }

  public static final Point interpolate(PointImpl p1, PointImpl p2, double x) {
    // Extends the line through p1 and p2 from p2: with p1 (0,0), p2 (2,4) and x 3, y is 4 + 4 * 1
    // / 2 = 6. Equal x values divide by zero and give an infinite or NaN y, not an exception.
    final double y = p2.getDouble() + (p2.getDouble() - p1.getDouble()) * (x - p2.x) / (p2.x - p1.x);
    return new PointImpl(x, y);
  }

  @Override
  public boolean equals(Object object) {
    return (object instanceof Point)
            && Values.equals(getX(), ((Point) object).getX())
            && Values.equals(getY(), ((Point) object).getY());
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCode(getX()) & ObjectUtils.hashCode(getY());
  }

  @Override
  public String toString() {
    return "(" + getX() + "," + getY() + ")";
  }

  @Override
  public double getX() {
    return x;
  }

  @Override
  public double getY() {
    return getDouble();
  }

  @Override
  public final void setX(double x) {
    this.x = x;
    // Setting x marks the point as defined, because x is stored outside the scalar delegate.
    this.setDefined(true);
  }

  @Override
  public final void setY(double y) {
    setDouble(y);
  }

  /**
   * Another point continues this one only when both coordinates match.
   */
  public boolean isContinueWith(Value value) {
    if (!(value instanceof Point)) {
      return false;
    }
    final Point next = (Point) value;
    return Values.equals(getX(), next.getX()) && Values.equals(getY(), next.getY());
  }
}
