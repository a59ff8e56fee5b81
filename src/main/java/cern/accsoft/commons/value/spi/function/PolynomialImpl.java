/*
 * Holds a polynomial as a private copy of its coefficients, the constant term first. The
 * constructor checks and copies the array, and getCoefficients hands out copies. interpolate
 * evaluates the polynomial at x, and getString formats it as text. The value cannot be changed in
 * place: both execute methods throw OperationException. clone copies the coefficient array, and
 * equals and hashCode combine the superclass state with the array contents.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Polynomial;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.AbstractValue;

import java.util.Arrays;

/**
 * A polynomial given by its coefficients, the constant term first; its operations are the static methods of
 * PolynomialOperations and PolynomialBinaryOperations, which return new polynomials.
 */
public class PolynomialImpl extends AbstractValue implements Polynomial {

  private static final long serialVersionUID = 1L;

  private double[] coefficients;

  public PolynomialImpl(final double[] coefficients) {
    this(coefficients, Type.POLYNOMIAL);
  }

  protected PolynomialImpl(final double[] coefficients, final Type type) {
    super(type);
    // Requiring at least one coefficient keeps getDegree at zero or above and lets getString read
    // coefficients[0].
    Assert.argNotNull(coefficients, "coefficients");
    Assert.isTrue(coefficients.length > 0, "A polynomial needs at least one coefficient");
    // The array is copied, so later changes to the caller's array do not change this polynomial.
    this.coefficients = coefficients.clone();
    setDefined(true);
  }

  @Override
  public double[] getCoefficients() {
    return coefficients.clone();
  }

  @Override
  public int getDegree() {
    return coefficients.length - 1;
  }

  @Override
  public boolean isDiscrete() {
    return false;
  }

  @Override
  public double interpolate(final double x) {
    // Horner's scheme, from the highest degree down.
    double y = 0;
    // With coefficients {1, 2, 3} and x = 2, y becomes 3, then 3*2+2 = 8, then 8*2+1 = 17, which
    // equals 1 + 2*2 + 3*4.
    for (int n = coefficients.length - 1; n >= 0; n--) {
      y = y * x + coefficients[n];
    }
    return y;
  }

  @Override
  public void execute(final UnaryOperation operation) {
    throw new OperationException("Operation " + operation + " is not defined on polynomials");
  }

  @Override
  public void execute(final BinaryOperation operation, final ImmutableValue value) {
    throw new OperationException("Operation " + operation + " is not defined on polynomials");
  }

  @Override
  public Object clone() {
    PolynomialImpl clone = (PolynomialImpl) super.clone();
    // super.clone copies fields shallowly, so without this copy the clone and the original would
    // share one array.
    clone.coefficients = coefficients.clone();
    return clone;
  }

  /**
   * E.g. "1.0 + 2.0*x + 3.0*x^2".
   */
  @Override
  public String getString() {
    StringBuilder sb = new StringBuilder().append(coefficients[0]);
    for (int n = 1; n < coefficients.length; n++) {
      sb.append(" + ").append(coefficients[n]).append("*x");
      if (n > 1) {
        sb.append('^').append(n);
      }
    }
    return sb.toString();
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Arrays.hashCode(coefficients);
  }

  @Override
  public boolean equals(final Object obj) {
    return super.equals(obj) && obj instanceof PolynomialImpl
        && Arrays.equals(coefficients, ((PolynomialImpl) obj).coefficients);
  }
}
