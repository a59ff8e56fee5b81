package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.ContinuousFunction;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.expression.BinaryOperationExpression;
import cern.accsoft.commons.value.expression.Expression;
import cern.accsoft.commons.value.expression.ValueMap;
import cern.accsoft.commons.value.expression.ValueMapAdapter;
import cern.accsoft.commons.value.operation.BinaryOperation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A continuous function given by an {@link Expression}. Binary operations with a constant or another such function
 * compose the expression instead of computing values.
 */
public class ExpressionBasedFunction implements ContinuousFunction, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Replaced, not edited, by each performOperation call, so the function grows by wrapping: e,
   * then (e + 1), then ((e + 1) * 2).
   */
  private Expression expression;

  public ExpressionBasedFunction(final Expression expression) {
    this.expression = expression;
  }

  /**
   * Replaces the expression e by (e operation operand).
   */
  public void performOperation(final BinaryOperation operation, final Expression operand) {
    // The current expression is always the left operand, so a non-symmetric operation keeps its
    // order: subtracting 1 gives (e - 1), never (1 - e).
    this.expression = new BinaryOperationExpression(operation, this.expression, operand);
  }

  public void performOperation(final BinaryOperation operation, final ExpressionBasedFunction operand) {
    // Only the operand's expression at this moment is taken; later operations on operand replace
    // its field and so do not change this function.
    performOperation(operation, operand.expression);
  }

  /**
   * Evaluates the expression. Its variables, in the order of their first use, take the given arguments; variables
   * beyond the arguments are looked up in the joined values.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends Value> T evaluate(final ValueMap joinedValues, final List<T> argsToEvaluate) {
    // Duplicates are dropped but first-use order is kept: names x, y, x become [x, y], so the
    // first argument binds x and the second y.
    final List<String> names = new ArrayList<String>();
    for (String name : expression.getVariableNames()) {
      if (!names.contains(name)) {
        names.add(name);
      }
    }
    // The unchecked cast assumes the expression yields a T; a different value type fails with
    // ClassCastException at the caller.
    return (T) expression.evaluate(new ValueMapAdapter() {
      @Override
      public ImmutableValue get(final String name) {
        int index = names.indexOf(name);
        // With fewer arguments than names, the remaining names come from joinedValues; a null
        // joinedValues makes them null.
        if (index >= 0 && index < argsToEvaluate.size()) {
          return argsToEvaluate.get(index);
        }
        return joinedValues == null ? null : joinedValues.get(name);
      }
    });
  }

  @Override
  public boolean isDiscrete() {
    return false;
  }

  @Override
  public Type getType() {
    return Type.EXPRESSION_BASED_FUNCTION;
  }

  @Override
  public String toString() {
    return expression.toString();
  }
}
