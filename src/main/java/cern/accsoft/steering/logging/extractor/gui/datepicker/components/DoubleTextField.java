package cern.accsoft.steering.logging.extractor.gui.datepicker.components;

import javax.swing.JTextField;

/**
 * This class can be used to provide a JTextField with a double value
 * 
 */
public class DoubleTextField extends JTextField {

    /** Serial Version UID */
    private static final long serialVersionUID = -656787356560295056L;

    /**
     * default constructor defining the needed number of columns.
     * 
     */
    public DoubleTextField() {
	// Seven columns set the preferred width only; longer values can still be typed and scroll
	// inside the field.
	setColumns(7);
    }

    /**
     * This method enables the text-field and sets a double value to it
     * 
     * @param value
     */
    public void setValue(double value) {
	this.setEnabled(true);
	this.setText(String.valueOf(value));
    }

    /**
     * This method returns the typed value in double
     * 
     * @return - the double value from the text-field
     */
    public double getValue() {
	// Throws NumberFormatException when the text is empty or not a number; no default is returned.
	return Double.parseDouble(this.getText());
    }
}
