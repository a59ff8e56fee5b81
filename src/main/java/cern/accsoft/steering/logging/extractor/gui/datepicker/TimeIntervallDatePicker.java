/*
 * Lets the user type a start and an end timestamp and choose a step, then turns them into point
 * extractions spaced by that step. The text fields are prefilled with now minus 10 s and now. When
 * a definition is requested, the text is parsed and the order and the one-second minimum are
 * checked; any failure shows a dialog and throws HandeledUndefinedExtractionDefinition. Otherwise
 * it creates one single definition per step, walking backwards from the end time, each with a
 * checker bound to the same start and end.
 */
package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.checker.orbitcodextraction.TimeIntervallExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.OkButtonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * the typical date picker
 */
public class TimeIntervallDatePicker extends AbstractDatePicker {

	private static final long serialVersionUID = 1244905695939889182L;
	/** if you just press the OK_button, this timespan is extracted */
	private static long START_TIME_OFFSET = 10000L;
	/**
	 * the default intervall between two extractions.
	 */
	private static int SECOND_INTERVALL_PRESENT = 10;
	// members
	private JTextField startTimeTF, endTimeTF;
	/**
	 * The default step is 0 h 0 min 10 s, i.e. 10,000 ms between two extraction times.
	 */
	SpinnerTimeChooser intervallChooser = new SpinnerTimeChooser(0, 0, SECOND_INTERVALL_PRESENT);

	public TimeIntervallDatePicker(ExtractionManager extractionManager) {
		setLayout(new BorderLayout());

		// we create a new panel in the center...
		// ... now putting the two small panels in one
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(createIntervallChooserPanel());
		panel.add(createTimestampPanel());
		add(panel, BorderLayout.CENTER);

		// ...and an OK-Button in the south
		add(new OkButtonPanel(extractionManager, this), BorderLayout.SOUTH);
	}

	private JPanel createTimestampPanel() {
		// a panel for start and the end time
		JPanel panel = new JPanel(new FlowLayout());
		// Prefilled 10,000 ms before now, so an unchanged form covers the last 10 s;
		// Timestamp.toString produces the same format that Timestamp.valueOf parses back.
		startTimeTF = new JTextField(new Timestamp(Calendar.getInstance().getTimeInMillis() - START_TIME_OFFSET)
				.toString());
		endTimeTF = new JTextField(new Timestamp(Calendar.getInstance().getTimeInMillis()).toString());
		String timeTFToolTipText = "Enter a timestamp in the format YYYY-MM-DD HH:MM:SS.000 in Geneva local time.";
		startTimeTF.setToolTipText(timeTFToolTipText);
		endTimeTF.setToolTipText(timeTFToolTipText);
		panel.add(startTimeTF);
		panel.add(new JLabel("and"));
		panel.add(endTimeTF);
		JPanel overPanel = new JPanel(new BorderLayout());
		// BorderLayout.WEST keeps the row left-aligned at its preferred width.
		overPanel.add(panel, BorderLayout.WEST);
		return overPanel;
	}

	private JPanel createIntervallChooserPanel() {
		// a panel for the time intervall
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel("every "));
		panel.add(intervallChooser);
		panel.add(new JLabel(" between"));
		JPanel overPanel = new JPanel(new BorderLayout());
		overPanel.add(panel, BorderLayout.WEST);
		return overPanel;
	}

	/**
	 * adds a consistency checker to each single extraction.
	 *
	 * @see cern.accsoft.steering.logging.extractor.gui.datepicker.AbstractDatePicker#getExtractionDefinition(cern.accsoft.steering.logging.extractor.extraction.UserInteractor)
	 */
	@Override
	public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor)
			throws UndefinedExtractionDefinition, HandeledUndefinedExtractionDefinition {
		MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();
		// we extract the envelope-timestamps
		Timestamp[] timestampIntervall = new Timestamp[2];
		try {
			// Timestamp.valueOf reads the text in the JVM default time zone and throws
			// IllegalArgumentException for any other format, which the catch turns into a dialog.
			timestampIntervall[0] = Timestamp.valueOf(startTimeTF.getText());
			timestampIntervall[1] = Timestamp.valueOf(endTimeTF.getText());
		} catch (IllegalArgumentException e) {
			JOptionPane
					.showMessageDialog(this, "Please enter Timestamp in the format YYYY-MM-DD HH:MM:SS.000.",
							"Wrong format of timestamp", JOptionPane.ERROR_MESSAGE);
			throw new HandeledUndefinedExtractionDefinition();
		}
		// An equal start and end pass and yield a single extraction at that instant.
		if (timestampIntervall[1].before(timestampIntervall[0])) {
			JOptionPane.showMessageDialog(this, "The selected start time is after the end time.", "Selection error",
					JOptionPane.ERROR_MESSAGE);
			throw new HandeledUndefinedExtractionDefinition();
		}

		// the intervall
		long timeIntervall = intervallChooser.getHours() * 60 * 60 * 1000 + intervallChooser.getMinutes() * 60 * 1000
				+ intervallChooser.getSeconds() * 1000;
		// The spinner limits cap the sum at 89,999,000 ms, which fits in int arithmetic; all zero
		// gives 0 and is refused.
		if (timeIntervall < 1000d) {
			JOptionPane.showMessageDialog(this, "The time intervall between the extractions must be at least 1.0s.",
					"Time intervall too short", JOptionPane.ERROR_MESSAGE);
			throw new HandeledUndefinedExtractionDefinition();
		}

		// now create and add all the necessary definitions, stepping back from the end time
		for (long thisTime = timestampIntervall[1].getTime(); thisTime >= timestampIntervall[0].getTime(); thisTime -= timeIntervall) {
			SingleExtractionDefinition thisExtractionDefinition = new SingleExtractionDefinitionImpl(new Timestamp(
					thisTime), true, false);
			// Each point gets its own checker bound to the envelope start and end, parsed again
			// from the same text fields.
			thisExtractionDefinition.addConsistencyChecker(new TimeIntervallExtractionChecker(Timestamp
					.valueOf(startTimeTF.getText()), Timestamp.valueOf(endTimeTF.getText())));
			extractionDefinition.addSingleExtractionDefinition(thisExtractionDefinition, true);
		}
		// Never empty after the order check, because the end time always satisfies the loop
		// condition on the first pass.
		return extractionDefinition;
	}

}
