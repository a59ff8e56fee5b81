package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.MathFunction;
import cern.accsoft.commons.value.Type;

/**
 * <p>
 * Base class for continuous functions which compute their y value directly from the x value.
 * </p>
 */
public abstract class AbstractMathFunction implements MathFunction {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDiscrete() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type getType() {
    return Type.FUNCTION;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double interpolate(final double x) {
    // A continuous function has no sampled points, so interpolation is simply evaluation at x.
    return compute(x);
  }

  /**
   * <p>
   * Computes the function for the given x into the y value.
   * </p>
   * 
   * @param x the x value to operate on
   * @return the y value for the given x value
   */
  protected abstract double compute(double x);

}
