/*
 * Builds a time-series extraction definition for one LHC fill, running from the start of one
 * chosen beam mode to the end of another. The user enters a fill number and presses the beam-mode
 * button. That loads the fill's beam modes into both combo boxes and may enable OK.
 * getExtractionDefinition later reads the two selections, checks their order and the interval
 * spinner, and returns one timeseries definition. A read-only list shows the logging names of the
 * variables the extraction manager supervises. A separate button extracts the last
 * minutesToExtract minutes directly, without the combo boxes.
 */
package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.BeamModeObject;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionForTimeseries;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchFillNumberException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.OkButtonPanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.SingleFillNumberPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerFillSpecialsPicker extends AbstractDatePicker {
	// constants

	private static final long serialVersionUID = 3538027928700184567L;
	private static final Logger logger = LoggerFactory.getLogger(PerFillDatePicker.class);

	// members
	private LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();
	/**
	 * The fill number typed here is the only input the beam-mode button reads; both combo boxes
	 * are filled from it.
	 */
	private SingleFillNumberPanel fillNumberPanel = new SingleFillNumberPanel("Extract time evolutions for fill ");
	/**
	 * Preset to 0 h 20 min 0 s, i.e. 1,200,000 ms, which clears the one-second minimum checked in
	 * getExtractionDefinition.
	 */
	private SpinnerTimeChooser intervallChooser = new SpinnerTimeChooser(0, 20, 0);
	/**
	 * Both boxes receive the same beam modes; this one supplies the start time of the range and
	 * EndBeamModeBox supplies its end time.
	 */
	private BeamModeBox BeginBeamModeBox = new BeamModeBox();
	private BeamModeBox EndBeamModeBox = new BeamModeBox();
	private OkButtonPanel okButton;
	/**
	 * Filled once in the constructor and disabled, so it only displays names; whether it is empty
	 * decides if OK may stay enabled.
	 */
	private JList<String> listOfVariables;
	/**
	 * Length of the window used by the last-period button: 125 minutes gives 125 * 60 * 1000 =
	 * 7,500,000 ms before now. It is public and not final, and it is read on each click.
	 */
	public int minutesToExtract = 125;

	public PerFillSpecialsPicker(ExtractionManager extractionManager) {
		setLayout(new BorderLayout());

		// we create a new panel in the center...
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(fillNumberPanel);
		panel.add(getCenteredComponenet(getViewBeamModesButton()));
		panel.add(getCenteredComponenet(createBeamModeChooserPanel()));

		panel.add(getCenteredComponenet(new JLabel("The list of registered variables to extract:")));

		Set<String> supervisedVariables = convertToString(extractionManager.getSupervisedVariables());
		// The set is copied into a Vector for the JList constructor; because it comes from a
		// HashSet, the names appear in no fixed order.
		listOfVariables = new JList<String>(new Vector<String>(supervisedVariables));
		listOfVariables.setToolTipText("You see none? Did you register your listener?");
		listOfVariables.setEnabled(false);
		panel.add(new JScrollPane(listOfVariables));

		panel.add(getCenteredComponenet(new ButtonForLastPeriod(extractionManager)));
		add(panel, BorderLayout.CENTER);

		// ...and an OK-Button in the south
		okButton = new OkButtonPanel(extractionManager, this);
		// Stays disabled until beam modes have been loaded, since getExtractionDefinition needs a
		// selected item in both boxes.
		okButton.setEnabled(false);
		add(okButton, BorderLayout.SOUTH);
	}

	/**
	 * Maps each variable to its logging name; variables that share a name collapse into one entry
	 * because the result is a set.
	 */
	private Set<String> convertToString(Set<LoggingVariable> supervisedVariables) {
		Set<String> toReturn = new HashSet<String>();
		for (LoggingVariable one : supervisedVariables) {
			toReturn.add(one.getLoggingName());
		}
		return toReturn;
	}

	/**
	 * Only ever disables OK; it runs right after the beam-mode button enables it, so an empty
	 * variable list overrides a successful load.
	 */
	protected void checkIfThereAreVariablesToExtract() {
		if (listOfVariables.getModel().getSize() == 0) {
			okButton.setEnabled(false);
		}
	}

	protected JButton getViewBeamModesButton() {
		JButton getBeamModeButton = new JButton("Get beam modes");

		getBeamModeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					// extract the beam modes
					List<BeamModeObject> availableBeamModes = lhcFillExtractor
							.getAvailableBeamModes(fillNumberPanel.getFillNumber());
					// Both boxes are cleared first, so loading a second fill replaces the previous
					// fill's modes instead of appending to them.
					BeginBeamModeBox.removeAllItems();
					EndBeamModeBox.removeAllItems();
					for (BeamModeObject thisBeamModeObject : availableBeamModes) {
						BeginBeamModeBox.addBeamModeObject(thisBeamModeObject);
						EndBeamModeBox.addBeamModeObject(thisBeamModeObject);
						// If several PRERAMP (or STABLE) entries occur, the last one wins because
						// each match overwrites the selection; with no match the box keeps its
						// first item, which JComboBox selects on the first add.
						if (thisBeamModeObject.getEnum().equals(Enums.BeamMode.PRERAMP))
							BeginBeamModeBox.setSelectedIndex(BeginBeamModeBox.getItemCount() - 1); // select
						// automatically
						// the
						// last
						// beam
						// mode
						// by
						// default
						// if
						// this
						// is
						// "PRERAMP"
						if (thisBeamModeObject.getEnum().equals(Enums.BeamMode.STABLE))
							EndBeamModeBox.setSelectedIndex(EndBeamModeBox.getItemCount() - 1); // same...
					}
					// An empty beam-mode list gives an item count of 0 and keeps OK off, since
					// there would be nothing to select.
					okButton.setEnabled(BeginBeamModeBox.getItemCount() > 0);
					checkIfThereAreVariablesToExtract();
				} catch (NoSuchFillNumberException e) {
					// When getAvailableBeamModes throws, the boxes have not been cleared yet, so
					// the previous fill's modes and the OK state stay as they were; each case
					// shows a dialog and logs a warning.
					JOptionPane.showMessageDialog(PerFillSpecialsPicker.this,
							"The selected LHC fill does not exist.", "Selection error",
							JOptionPane.ERROR_MESSAGE);
					logger.warn("Extraction of available beam modes failed.", e);
				} catch (DataAccessException e) {
					JOptionPane.showMessageDialog(PerFillSpecialsPicker.this,
							"The extraction of the available beam modes failed.", "Extraction error",
							JOptionPane.ERROR_MESSAGE);
					logger.warn("Extraction of available beam modes failed.", e);
				} catch (NullPointerException e) {
					JOptionPane.showMessageDialog(PerFillSpecialsPicker.this,
							"The extraction of the available beam modes failed.", "Null pointer problem",
							JOptionPane.ERROR_MESSAGE);
					logger.warn("Extraction of available beam modes failed.", e);
				}
			}
		});
		return getBeamModeButton;
	}

	/**
	 * A JPanel's default FlowLayout centers its single child and keeps it at its preferred size
	 * instead of stretching it across the BoxLayout column.
	 */
	private static JPanel getCenteredComponenet(JComponent comp) {
		JPanel toReturn = new JPanel();
		toReturn.add(comp);
		return toReturn;
	}

	private JPanel createBeamModeChooserPanel() {
		// a panel for choosing the start and end beam modes
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel("between start of"));
		panel.add(BeginBeamModeBox);
		panel.add(new JLabel("and end of"));
		panel.add(EndBeamModeBox);
		// Placing the row in BorderLayout.WEST left-aligns it at its preferred width.
		JPanel overPanel = new JPanel(new BorderLayout());
		overPanel.add(panel, BorderLayout.WEST);
		return overPanel;
	}

	private class BeamModeBox extends JComboBox<BeamModeObject> {

		private static final long serialVersionUID = -7938642246349048400L;

		public BeamModeBox() {
			super();
		}

		public void addBeamModeObject(BeamModeObject beamModeObject) {
			this.addItem(beamModeObject);
		}

		/**
		 * Returns null when nothing is selected, e.g. before the first beam-mode load.
		 */
		public BeamModeObject getSelectedBeamModeObject() {
			return (BeamModeObject) super.getSelectedItem();
		}

	}

	/**
	 * we extract the time series between the start of the selected begin beam mode and the end of the selected end
	 * beam mode.
	 *
	 * @see cern.accsoft.steering.logging.extractor.gui.datepicker.AbstractDatePicker#getExtractionDefinition(cern.accsoft.steering.logging.extractor.extraction.UserInteractor)
	 */
	@Override
	public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor)
			throws UndefinedExtractionDefinition, HandeledUndefinedExtractionDefinition {
		MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();
		// we extract the envelope-timestamps
		Timestamp[] timestampIntervall = new Timestamp[2];
		// Both boxes must have a selection here; otherwise the getter returns null and reading the
		// time fails.
		timestampIntervall[0] = BeginBeamModeBox.getSelectedBeamModeObject().getStartTime();
		timestampIntervall[1] = EndBeamModeBox.getSelectedBeamModeObject().getEndTime();

		// Equal times pass, and only an end strictly before the start is refused; e.g. STABLE as
		// the begin mode with PRERAMP as the end mode fails, because PRERAMP ends before STABLE
		// starts.
		if (timestampIntervall[1].before(timestampIntervall[0])) {
			JOptionPane.showMessageDialog(this, "The selected start time is after the end time.", "Selection error",
					JOptionPane.ERROR_MESSAGE);
			throw new HandeledUndefinedExtractionDefinition();
		}

		// the intervall
		long timeIntervall = intervallChooser.getHours() * 60 * 60 * 1000 + intervallChooser.getMinutes() * 60 * 1000
				+ intervallChooser.getSeconds() * 1000;
		// All zero gives 0 ms and is refused; the spinner limits cap the sum at 24 h 59 m 59 s =
		// 89,999,000 ms, which fits in the int products.
		if (timeIntervall < 1000d) {
			JOptionPane.showMessageDialog(this, "The time intervall between the extractions must be at least 1.0s.",
					"Time intervall too short", JOptionPane.ERROR_MESSAGE);
			throw new HandeledUndefinedExtractionDefinition();
		}

		// now create and add the definition

		extractionDefinition.addSingleExtractionDefinition(
				new SingleExtractionDefinitionForTimeseries(timestampIntervall[0], timestampIntervall[1]));

		return extractionDefinition;
	}

	/**
	 * Starts an extraction of the last minutesToExtract minutes, measured at click time, without
	 * using the beam-mode selection.
	 */
	private class ButtonForLastPeriod extends JButton implements ActionListener {

		private ExtractionManager extractionManager;

		public ButtonForLastPeriod(ExtractionManager extractionManager) {
			super("Get the last period");
			this.extractionManager = extractionManager;
			this.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			long timeNow = new Date().getTime();
			// E.g. with 125 minutes and the clock at t, the range is t - 7,500,000 ms to t.
			long timeBefore = timeNow - minutesToExtract * 60 * 1000;
			MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();
			extractionDefinition.addSingleExtractionDefinition(new SingleExtractionDefinitionForTimeseries(
					new Timestamp(timeBefore), new Timestamp(timeNow)));
			// Calls the manager directly, so neither the OK button nor the checks in
			// getExtractionDefinition are involved.
			extractionManager.extractData(extractionDefinition);
		}

	}

}
