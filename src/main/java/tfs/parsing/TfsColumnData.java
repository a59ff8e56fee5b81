package tfs.parsing;

/**
 * One cell of a TFS table: the value found in a row under a column, as written in the file (string values without
 * their quotes).
 */
public class TfsColumnData {

    /**
     * Null when a row has more values than the header defines columns, since TfsRow.parse looks
     * the definition up by position.
     */
    private final TfsColumnDefinition associatedColumn;
    private final Integer rowNumber;
    private final String value;

    public TfsColumnData(TfsColumnDefinition associatedColumn, Integer rowNumber, String value) {
        this.associatedColumn = associatedColumn;
        this.rowNumber = rowNumber;
        this.value = value;
    }

    public TfsColumnDefinition getAssociatedColumn() {
        return associatedColumn;
    }

    public Integer getRowNumber() {
        return rowNumber;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Only the raw value, so a row's cells print as their text without column names.
        return value;
    }
}
