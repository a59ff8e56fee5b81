package cern.accsoft.gui.beans;

import cern.accsoft.gui.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;

/**
 * Implementation of a ComboBoxEditor which displays a read-only title in a label instead of an editable field.
 * 
 */
class ComboBoxTitleEditor implements ComboBoxEditor {
    /**
     * The JLabel that will represent the title.
     */
    private final JLabel editor = new JLabel();

    /**
     * Notice that the JLabel is an immutable field, it means that if it should change a new editor should be installed.
     * Typically the use is:
     * 
     * <pre>
     * comboBoxInstance.setEditor(new ComboBoxTitleEditor());
     * </pre>
     * 
     * This ensures that you do not accidentally change the editor that is in use by other components, as well as the
     * editor is retrieved by <code>getEditorComponent()</code> before to be installed.
     */
    public ComboBoxTitleEditor() {
        editor.setBorder(BorderFactory.createEtchedBorder());
        editor.setOpaque(true);
        editor.setForeground(Color.black);
        editor.setBackground(Color.white);
    }

    /**
     * Gets the editor component at which the title is displayed.
     */
    public Component getEditorComponent() {
        return editor;
    }

    /**
     * Sets new title at which combo box is initialized.
     * 
     * @param title
     *            the title
     */
    public void setTitle(String title) {
    	if (title != null) {
    		editor.setText(title);
    	} else {
    		editor.setText("");
    	}
        // The width is sized for at least 5 characters, so an empty or short title still gets a
        // usable field; a 12 character title sizes for 12.
        GuiUtils.setComponentSize(editor,
        		getTitle().length() < 5 ? 5 : getTitle().length());
    }

    /**
     * Gets title.
     * 
     * @return the title of the editor
     */
    public String getTitle() {
        return editor.getText();
    }

    /**
     * Gets the title.
     * 
     */
    public Object getItem() {
        // The item is the label text, so the combo box reads back the title, not the selected
        // value.
        return editor.getText();
    }

    /**
     * Ignored: the title is set through {@link #setTitle(String)}.
     * 
     */
    public void setItem(Object anObject) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ComboBoxEditor#selectAll()
     */
    public void selectAll() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.ComboBoxEditor#addActionListener(java.awt.event.ActionListener)
     */
    public void addActionListener(ActionListener l) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ComboBoxEditor#removeActionListener(java.awt.event.ActionListener)
     */
    public void removeActionListener(ActionListener l) {
    }
}
