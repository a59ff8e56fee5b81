package cern.accsoft.steering.logging.extractor.gui.datepicker.components;

import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This panel holds a small "dialog" to select a single fill number.
 * 
 */
public class SingleFillNumberPanel extends JPanel {

    /** Serial Version UID for this serializable class */
    private static final long serialVersionUID = 4036244115914177987L;

    /** The Logger for this class */
    private static final Logger logger = LoggerFactory.getLogger(SingleFillNumberPanel.class);

    /** The Fill Extractor used by this panel to add additional information */
    private static LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

    /** The spinner to select the fill number */
    private JSpinner fillNumberSpinner;

    /** The last known fill number */
    private int lastLhcFillNumber = 1300;

    /**
     * Construcor for a single panel for the selection of a single fill number
     */
    public SingleFillNumberPanel(String text) {
	JPanel temp = new JPanel(new FlowLayout());

	try {
	    // On any failure the default of 1300 is kept, so the panel is still built.
	    lastLhcFillNumber = lhcFillExtractor.getLastLhcFillNumber();
	} catch (Exception e) {
	    logger.warn("Not able to extract last LHC Fill number", e);
	}

	// The upper bound here is 99999, unlike 9999 in FillNumberPanel; a last fill number outside
	// 1..99999 makes this constructor throw IllegalArgumentException.
	fillNumberSpinner = new JSpinner(new SpinnerNumberModel(lastLhcFillNumber, 1, 99999, 1));

	// the label
	temp.add(new JLabel(text));
	temp.add(fillNumberSpinner);

	this.setLayout(new BorderLayout());
	this.add(temp, BorderLayout.WEST);
    }

    /**
     * This method returns the selected fill number.
     * 
     * @return the selected Fill number
     */
    public int getFillNumber() {
	// No range check against the last available fill is made here; any value the spinner accepts
	// is returned.
	return (Integer) fillNumberSpinner.getValue();
    }
}
