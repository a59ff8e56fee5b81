package cern.accsoft.commons.value.operation;

/**
 * <p>
 * The operation type.
 * </p>
 */
public enum OperationType {

    /** a binary operation */
    BINARY,
    /** a unary operation */
    UNARY,
    /** an indexing operation */
    INDEXING,
    /** an arbitrary continuous function operation */
    FUNCTION,
    /** a custom defined operation */
    CUSTOM

}
