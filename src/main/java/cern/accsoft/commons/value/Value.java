package cern.accsoft.commons.value;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;

/**
 * <p>
 * An object that represents all the possible types of values. This interface extends the {@link ImmutableValue},
 * to provide readonly access to the {@link Value}, plus methods to modify the actual object.
 * </p>
 *
 */
public interface Value extends ImmutableValue {

    /**
     * Executes an operation on this value.
     *
     * @param operation the operation to execute.
     */
    void execute(UnaryOperation operation);

    /**
     * Executes an operation between this value and the given one.
     *
     * @param operation the operation itself.
     * @param value     the value to use for the operation.
     */
    void execute(BinaryOperation operation, ImmutableValue value);

    /**
     * Sets the descriptor that describes this value.
     *
     * @param descriptor the descriptor to set.
     */
    void setValueDescriptor(ValueDescriptor descriptor);

    /**
     * Mark the value as defined.
     *
     * @param defined true if the value is defined false otherwise.
     */
    void setDefined(boolean defined);

}
