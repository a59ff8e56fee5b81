/*
 * Checks two viewer rules: how the function configuration panel turns a 2D or 1D array value into
 * coordinates, and how the table cell editor refuses text that is not a number, shows an error
 * label and hides it once the text parses. In the coordinates, [0][0] holds the x values and
 * [1][0] the y values of the single parameter given.
 */
package cern.lsa.app.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ScalarViewerRulesTest {

    @Test
    void twoDimensionalArraysArePlottedRowAgainstRow() {
        // The listener passed in does nothing; only the computed coordinates are read.
        ScalarAsFunctionConfigurationPanel panel = new ScalarAsFunctionConfigurationPanel(view -> { });
        // Six values in 2 rows of 3: row 0 is 1, 2, 3 and row 1 is 4, 5, 6.
        ImmutableScalar array = ValueFactory.createScalarArray2D(new double[] { 1, 2, 3, 4, 5, 6 }, 2, 3);

        panel.valueChanged(new String[] { "P" }, new ImmutableScalar[] { array });
        double[][][] coordinates = panel.getCoordinatesToDisplay();

        // Row 0 becomes x and row 1 becomes y, so the points are (1,4), (2,5) and (3,6).
        assertArrayEquals(new double[] { 1, 2, 3 }, coordinates[0][0]);
        assertArrayEquals(new double[] { 4, 5, 6 }, coordinates[1][0]);
    }

    @Test
    void oneDimensionalArraysArePlottedAgainstTheirIndices() {
        ScalarAsFunctionConfigurationPanel panel = new ScalarAsFunctionConfigurationPanel(view -> { });
        ImmutableScalar array = ValueFactory.createScalarArray(new double[] { 5, 7, 2 }, Type.DOUBLE);

        panel.valueChanged(new String[] { "P" }, new ImmutableScalar[] { array });
        double[][][] coordinates = panel.getCoordinatesToDisplay();

        // With a single row, x is the index 0, 1, 2 and y the values themselves, giving (0,5),
        // (1,7) and (2,2).
        assertArrayEquals(new double[] { 0, 1, 2 }, coordinates[0][0]);
        assertArrayEquals(new double[] { 5, 7, 2 }, coordinates[1][0]);
    }

    @Test
    void cellEditorKeepsInvalidNumbersAndShowsTheError() {
        ScalarTableCellEditor editor = new ScalarTableCellEditor();
        JLabel errorLabel = new JLabel();
        editor.setErrorLabel(errorLabel);
        JTextField field = (JTextField) editor.getTableCellEditorComponent(new JTable(), ValueFactory.createScalar(1.5),
                false, 0, 0);
        assertEquals("1.5", field.getText());

        field.setText("abc");
        // stopCellEditing returns false for text that does not parse, so editing goes on and the
        // error label is shown.
        assertFalse(editor.stopCellEditing());
        assertTrue(errorLabel.isVisible());

        field.setText("2.5");
        // Once the text parses, editing stops and the error label is hidden again.
        assertTrue(editor.stopCellEditing());
        assertFalse(errorLabel.isVisible());
        // The editor value equals the String 2.5, the text as typed.
        assertEquals("2.5", editor.getCellEditorValue());
    }
}
