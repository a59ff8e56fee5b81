package cern.accsoft.commons.value.operation;

/**
 * <p>
 * Generic operation.
 * </p>
 */
public interface Operation {

    /**
     * @return the Operation type
     */
    OperationType getType();

}
