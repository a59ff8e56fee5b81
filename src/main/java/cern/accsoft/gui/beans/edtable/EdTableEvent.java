package cern.accsoft.gui.beans.edtable;

import java.util.EventObject;

/**
 * Event of an {@link EdTable}: a cell, such as a radio button cell, was acted on.
 */
public class EdTableEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int row;
    private final int column;

    /**
     * The source is always an EdTable, so listeners can cast getSource() to it.
     */
    public EdTableEvent(EdTable source, int row, int column) {
        super(source);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
