package cern.lsa.app.viewer;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a scalar cell as text. The text is checked against the type of the scalar being edited:
 * a text that does not convert keeps the editor open and shows the reason in the error label.
 * The editor value is the text, which the table model turns into a scalar.
 */
public class ScalarTableCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private JLabel errorLabel;

    private Type type;

    private ValueDescriptor descriptor;

    public ScalarTableCellEditor() {
        super(new JTextField());
        // One click starts editing, where a text field editor would otherwise need two.
        setClickCountToStart(1);
    }

    public void setErrorLabel(JLabel errorLabel) {
        this.errorLabel = errorLabel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Cleared on every call so that a non-scalar cell is not checked against the type of a
        // scalar edited before it.
        type = null;
        descriptor = null;
        Object text = value;
        if (value instanceof ImmutableScalar) {
            ImmutableScalar scalar = (ImmutableScalar) value;
            type = scalar.getType();
            descriptor = scalar.getValueDescriptor();
            // An undefined scalar opens as an empty field rather than as its string form.
            text = scalar.isDefined() ? scalar.getString() : "";
        }
        return super.getTableCellEditorComponent(table, text, isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        if (type != null) {
            try {
                // The created scalar is thrown away; the call only tests that the text converts to
                // the type.
                ValueFactory.createScalar(type, descriptor, getCellEditorValue());
            } catch (RuntimeException e) {
                showError("Invalid value '" + getCellEditorValue() + "' for " + type + ": " + e.getMessage());
                return false;
            }
        }
        // Hides any earlier error before the edit is committed.
        showError(null);
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        showError(null);
        super.cancelCellEditing();
    }

    private void showError(String message) {
        if (errorLabel != null) {
            errorLabel.setText(message);
            errorLabel.setVisible(message != null);
        }
    }
}
