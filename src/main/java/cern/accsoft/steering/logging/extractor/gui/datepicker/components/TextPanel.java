package cern.accsoft.steering.logging.extractor.gui.datepicker.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel holds a small "dialog" to explain certain things as a label
 * 
 */
public class TextPanel extends JPanel {

    /** Serial version UID as this is a serializable class. */
    private static final long serialVersionUID = 7517849777361443173L;

    /**
     * Constructor for a panel showing the given text as a label
     */
    public TextPanel(String txt) {
	// The FlowLayout wrapper placed WEST keeps the label left-aligned at its preferred size rather
	// than stretched across the panel.
	JPanel temp = new JPanel(new FlowLayout());

	JLabel text = new JLabel(txt);

	// do the layout
	temp.add(text);

	this.setLayout(new BorderLayout());
	this.add(temp, BorderLayout.WEST);
    }
}
