package cern.accsoft.steering.logging.extractor.gui.datepicker.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This panel holds the possibility to select the down-sample factor.
 * 
 */
public class DownSamplePanel extends JPanel {
    /** the serial version UID for this serializable class */
    private static final long serialVersionUID = 4753921387318807404L;

    private JSpinner downSampleSpinner;

    /**
     * Constructor defining the layout and all the components.
     * 
     */
    public DownSamplePanel() {
	JPanel temp = new JPanel(new FlowLayout());

	// Starts at 1 and never goes below 1, so the returned factor is always between 1 and 999999.
	downSampleSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999999, 1));

	temp.add(new JLabel("Down-sample: "));
	temp.add(downSampleSpinner);

	this.setLayout(new BorderLayout());
	// WEST keeps the label and spinner at their preferred size on the left instead of stretching
	// them.
	this.add(temp, BorderLayout.WEST);
    }

    /**
     * Return the selected value for down-sampling.
     * 
     * @return The selected down-sample value
     */
    public int getDownSample() {
	// The cast holds because a SpinnerNumberModel built from int arguments keeps Integer values.
	return (Integer) downSampleSpinner.getValue();
    }
}
