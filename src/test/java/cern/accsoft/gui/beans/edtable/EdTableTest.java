/*
 * Checks EdTable's text exchange. Tab-separated lines pasted at a cell grow the model as needed
 * and copy back unchanged. Content set as one string reshapes the table and pads short lines.
 * Edited values and characters outside Latin-1 come back intact through getContainString.
 */
package cern.accsoft.gui.beans.edtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EdTableTest {

    @Test
    void pastedTabSeparatedTextGrowsTheTableAndCopiesBack() {
        EdTable table = new EdTable(2, 2);
        EdTableModel model = table.getEdTableModel();
        // Two rows of two values pasted at (1, 1) reach row and column 2, so the 2×2 model grows
        // to 3×3.
        model.pasteStringToCells(1, 1, "a\tb\nc\td\n");
        assertEquals(3, model.getRowCount());
        assertEquals(3, model.getColumnCount());
        assertEquals("a", table.getCellAt(1, 1).toString());
        assertEquals("d", table.getCellAt(2, 2).toString());
        // Copying the pasted block rebuilds the pasted text, with each row ending in a newline.
        assertEquals("a\tb\nc\td\n", model.copyStringFrom(1, 2, 1, 2));

        // lines may have fewer values than the longest one
        table.setContainString("x\ty\tz\n1\t2");
        assertEquals(2, table.getRow());
        assertEquals(3, table.getColumn());
        // The short second line gets an empty third cell, so its text ends with a tab before the
        // newline.
        assertEquals("x\ty\tz\n1\t2\t\n", table.getContainString());
    }

    @Test
    void aValueEditedInTheTableIsWrittenIntoItsCell() {
        EdTable table = new EdTable(1, 1);
        assertTrue(table.editCellAt(0, 0));
        ((javax.swing.JTextField) table.getEditorComponent()).setText("42");
        // stopCellEditing commits the editor's text into the cell model.
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals("42", table.getCellAt(0, 0).value);
        assertEquals("42\n", table.getContainString());
    }

    @Test
    void contentSetAsStringKeepsCharactersOutsideLatin1() {
        EdTable table = new EdTable(1, 1);
        table.setContainString("\u0394\u03b2/\u03b2\t5 \u00b5m");
        assertEquals("\u0394\u03b2/\u03b2\t5 \u00b5m\n", table.getContainString());
    }
}
