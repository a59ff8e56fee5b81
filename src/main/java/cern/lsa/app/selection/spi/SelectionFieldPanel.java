package cern.lsa.app.selection.spi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel showing a textfield with the selection
 * 
 */
public class SelectionFieldPanel extends JPanel {

    private static final String NO_SELECTION = "No Selection";

    /**
     * The text field starts out showing NO_SELECTION until setSelection is called.
     */
    private final JTextField selectionDisplay = new JTextField(NO_SELECTION);

    /**
     * a simple panel showing a textfield with the selection
     * 
     * @param name
     *            the name to be shown as a titled border for this panel.
     */
    public SelectionFieldPanel(String name) {
        super(new BorderLayout());
        this.selectionDisplay.setEditable(false);
        // The bold font is derived from the panel's own font, which is already set while the super
        // constructor runs.
        this.selectionDisplay.setFont(getFont().deriveFont(Font.BOLD));
        this.selectionDisplay.setForeground(Color.GREEN.darker());
        this.add(selectionDisplay, BorderLayout.CENTER);

        // A null name means no titled border is set on the panel.
        if (name != null) {
            this.setBorder(BorderFactory.createTitledBorder(name));
        }
    }

    /**
     * sets the selection text for the selection panel
     * 
     * @param selection
     *            the selection text to set
     */
    public void setSelection(String selection) {
        selectionDisplay.setText(selection);
    }
}
