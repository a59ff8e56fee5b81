/*
 * Wraps a ConstantExpression holding the given number, leaving all evaluation to the inherited
 * expression-based function.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.expression.ConstantExpression;

public class ConstantFunction extends ExpressionBasedFunction {

  private static final long serialVersionUID = 1L;

  public ConstantFunction(final double value) {
    super(new ConstantExpression(value));
  }

}
