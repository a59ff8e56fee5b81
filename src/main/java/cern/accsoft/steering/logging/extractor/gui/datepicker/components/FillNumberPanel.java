package cern.accsoft.steering.logging.extractor.gui.datepicker.components;

import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This panel holds a small "dialog" to select a range of fill numbers
 * 
 */
public class FillNumberPanel extends JPanel {

    /** The Serial Version UID for this serializable class */
    private static final long serialVersionUID = 844130608870985277L;

    /** The Logger for this class */
    private static final Logger logger = LoggerFactory.getLogger(FillNumberPanel.class);

    /** The Fill Extractor used by this panel to add additional information */
    private static LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

    /** The spinner to select the last fill number */
    JSpinner lastFillNumberSpinner;

    /** The spinner to select the first fill number */
    JSpinner firstFillNumberSpinner;

    /**
     * The last available fill number at the moment, is updated upon every new
     * selection
     */
    private int lastAvailableFillNumber = 9999;

    /**
     * Constructor for the two selection spinner based on FillNumbers
     */
    public FillNumberPanel() {
	JPanel temp = new JPanel(new FlowLayout());

	// keeps the default value if the last fill number can not be extracted
	updateLastFillNumber();

	// initialize spinners
	lastFillNumberSpinner = new JSpinner(new SpinnerNumberModel(lastAvailableFillNumber, 1, 9999, 1));
	// Both spinners start at the same fill, so the default selection is a single fill and passes
	// the order check. If the extracted number is outside 1..9999 the model constructor throws
	// IllegalArgumentException.
	firstFillNumberSpinner = new JSpinner(new SpinnerNumberModel(lastAvailableFillNumber, 1, 9999, 1));

	// do the layout
	temp.add(new JLabel("between fill number "));
	temp.add(firstFillNumberSpinner);
	temp.add(new JLabel(" and "));
	temp.add(lastFillNumberSpinner);

	this.setLayout(new BorderLayout());
	this.add(temp, BorderLayout.WEST);
    }

    /**
     * This method checks if the current selection is correctly defined or not.
     * 
     * @return <code>true</code> if the entered value was correct
     *         <code>false</code> otherwise
     */
    private boolean selectionIsValid() {
	// Both checks always run, so an invalid selection can show two error dialogs in a row.
	boolean selectionIsValid = true;

	// Refreshed on every check so the upper bound follows fills that appeared after the panel was
	// built; on failure the previous value stays.
	updateLastFillNumber();

	int lastFillNumber = (Integer) lastFillNumberSpinner.getValue();
	int firstFillNumber = (Integer) firstFillNumberSpinner.getValue();

	// check if last fill number is in range
	if (lastFillNumber > lastAvailableFillNumber) {
	    selectionIsValid = false;
	    JOptionPane.showMessageDialog(this, "The second fill number is out of range. The last available fill number is "
		    + lastAvailableFillNumber + ".", "Fill number not correctly specified.", JOptionPane.ERROR_MESSAGE);
	}

	// check if first fill number is lower or equal to the last one
	if (lastFillNumber < firstFillNumber) {
	    selectionIsValid = false;
	    JOptionPane.showMessageDialog(this, "The first selected fill number must be lower or equal to the second fill number.",
		    "Fill number not correctly specified.", JOptionPane.ERROR_MESSAGE);
	}

	return selectionIsValid;
    }

    /**
     * Returns the first fill number if the entered value is valid.
     * 
     * @return The first fill number
     * @throws HandeledUndefinedExtractionDefinition
     *             if the selection is not valid
     */
    public int getFirstFillNumber() throws HandeledUndefinedExtractionDefinition {
	// Each getter validates separately, so reading both numbers queries the extractor twice and
	// may show the same dialogs twice.
	if (selectionIsValid()) {
	    return (Integer) firstFillNumberSpinner.getValue();
	} else {
	    // The user has already seen a dialog at this point, so callers only need to abort the
	    // extraction.
	    throw new HandeledUndefinedExtractionDefinition("Selection is not valid.");
	}
    }

    /**
     * Returns the last fill number if the entered value is valid.
     * 
     * @return The last fill number
     * @throws HandeledUndefinedExtractionDefinition
     *             if the selection is not valid
     */
    public int getLastFillNumber() throws HandeledUndefinedExtractionDefinition {
	if (selectionIsValid()) {
	    return (Integer) lastFillNumberSpinner.getValue();
	} else {
	    throw new HandeledUndefinedExtractionDefinition("Selection is not valid.");
	}
    }

    /**
     * This method extracts the last available LHC fill number and saves it in
     * the member.
     */
    private void updateLastFillNumber() {
	try {
	    // Any exception is logged and swallowed, keeping the last known value (initially 9999).
	    lastAvailableFillNumber = lhcFillExtractor.getLastLhcFillNumber();
	} catch (Exception e) {
	    logger.error("Not able to extract last LHC Fill number", e);
	}
    }
}
