package cern.accsoft.cals.extr.domain.core.constants;

/**
 * The filter choices of the old value filter properties; each maps by name to a
 * {@link FilterOperand}.
 */
public enum FilterValue {
    /**
     * Renaming a constant here breaks its by-name match with FilterOperand.
     */
    NONE,
    EQUALS,
    NOT_EQUALS,
    GREATER,
    GREATER_OR_EQUALS,
    LESS,
    LESS_OR_EQUALS,
    BETWEEN,
    NOT_BETWEEN,
    IN,
    NOT_IN,
    LIKE,
    NOT_LIKE;
}
