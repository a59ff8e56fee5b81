package cern.accsoft.cals.extr.domain.core.constants;

/**
 * Comparison operands of value filters, with the operator text the database query uses. The
 * constant names mirror {@link FilterValue}.
 */
public enum FilterOperand {
    /**
     * NONE has no operator text, so lookup finds it only by its name.
     */
    NONE(null),
    EQUALS("="),
    NOT_EQUALS("!="),
    GREATER(">"),
    GREATER_OR_EQUALS(">="),
    LESS("<"),
    LESS_OR_EQUALS("<="),
    BETWEEN("BETWEEN"),
    NOT_BETWEEN("NOT BETWEEN"),
    IN("IN"),
    NOT_IN("NOT IN"),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE");

    private final String dbValue;

    FilterOperand(String dbValue) {
        this.dbValue = dbValue;
    }

    public String getDBValue() {
        return dbValue;
    }

    /**
     * Finds the operand for a constant name or an operator text, ignoring case; null when none
     * matches.
     */
    public static FilterOperand getFilterOperandFor(String op) {
        if (op == null) {
            return null;
        }
        String s = op.trim();
        for (FilterOperand o : values()) {
            // Matches the constant name or the operator text, first in declaration order; e.g.
            // "not between" and "NOT_BETWEEN" both give NOT_BETWEEN, while unknown text gives
            // null.
            if (o.name().equalsIgnoreCase(s) || (o.dbValue != null && o.dbValue.equalsIgnoreCase(s))) {
                return o;
            }
        }
        return null;
    }
}
