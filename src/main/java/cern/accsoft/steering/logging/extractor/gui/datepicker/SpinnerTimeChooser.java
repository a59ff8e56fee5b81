package cern.accsoft.steering.logging.extractor.gui.datepicker;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * creates a panel for chosing an hour, minute and second time periods.
 *
 */
public class SpinnerTimeChooser extends JPanel {

	private static final long serialVersionUID = -8183619034300990887L;

	private JSpinner hourSpinner, minuteSpinner, secondSpinner;

	/**
	 * @param hourPreset
	 *            the preset value for the hour field of this.
	 * @param minutePreset
	 *            the preset for the minute field of this
	 * @param secondPreset
	 *            the preset for the second spinner
	 */
	public SpinnerTimeChooser(int hourPreset, int minutePreset, int secondPreset) {
		setLayout(new FlowLayout());
		// The hour range 0 to 24 lets 24h 59m 59s be chosen, which is 89,999 s.
		SpinnerModel spinnerHourModel = new SpinnerNumberModel(hourPreset, 0, 24, 1);
		SpinnerModel spinnerMinuteModel = new SpinnerNumberModel(minutePreset, 0, 59, 1);
		SpinnerModel spinnerSecondModel = new SpinnerNumberModel(secondPreset, 0, 59, 1);
		hourSpinner = new JSpinner(spinnerHourModel);
		minuteSpinner = new JSpinner(spinnerMinuteModel);
		secondSpinner = new JSpinner(spinnerSecondModel);
		add(hourSpinner);
		add(new JLabel("h"));
		add(minuteSpinner);
		add(new JLabel("m"));
		add(secondSpinner);
		add(new JLabel("s"));

	}

	public int getHours(){
		// The cast holds because SpinnerNumberModel built from int values yields Integer.
		return (Integer) hourSpinner.getValue();
	}

	public int getMinutes(){
		return (Integer) minuteSpinner.getValue();
	}
	
	/**
	 * @return the value of the second spinner, as an integer
	 */
	public int getSeconds(){
		return (Integer) secondSpinner.getValue();
	}

	/**
	 * @param secondSpinner the secondSpinner to set
	 */
	public void setSecondSpinner(JSpinner secondSpinner) {
		// This replaces only the field; the spinner already added to the panel stays visible, and
		// getSeconds then reads the new spinner.
		this.secondSpinner = secondSpinner;
	}
	
	
}
