package tfs.parsing;

/**
 * One column of a TFS table: its position, its name (from the "*" line) and its type (from the "$" line).
 */
public class TfsColumnDefinition {

    /**
     * Zero-based position on the "*" and "$" lines; TfsReader uses the same number as the key of
     * its definitions map.
     */
    private final Integer columnNumber;
    private final String columnName;
    private final TfsType type;

    public TfsColumnDefinition(Integer columnNumber, String columnName, TfsType type) {
        this.columnNumber = columnNumber;
        this.columnName = columnName;
        this.type = type;
    }

    public Integer getColumnNumber() {
        return columnNumber;
    }

    public String getColumnName() {
        return columnName;
    }

    public TfsType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints the type constant's name, such as NAME(S) or X(LE).
        return columnName + "(" + type + ")";
    }
}
