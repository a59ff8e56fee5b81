/*
 * Builds, for each LHC fill in a user-chosen range, one extraction at the timestamp of the n-th
 * valid injection through a single transfer line. The constructor fixes the machine (TI2 or TI8)
 * from the extraction manager's list and only then builds the injection-number spinner and
 * fill-range inputs. getExtractionDefinition walks the fills in order and asks getSingleTimestamp
 * for each timestamp. getSingleTimestamp bounds the search by fill data, extracts the BCT
 * variables for the stored machine and counts the samples that pass the validity test. The machine
 * and numberSpinner fields are set during construction and read on every later call.
 */
package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.Parameter;
import cern.accsoft.steering.logging.extractor.commons.Tools;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.SettingsDouble;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariablesList;
import cern.accsoft.steering.logging.extractor.data.MultiTimeseriesDataSet;
import cern.accsoft.steering.logging.extractor.data.SingleTimeMultiTimeseriesData;
import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction.PerFillOrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.extractor.MultipleVariableExtractor;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.OkButtonPanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.FillNumberPanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.TextPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EachFillInjectionDatePicker extends AbstractDatePicker {

	private static final long serialVersionUID = 8182238547116699630L;

	/**
	 * Supplies the inclusive first and last fill numbers that bound the loop in
	 * getExtractionDefinition.
	 */
	FillNumberPanel fillNumberPanel = new FillNumberPanel();

	/**
	 * the spinner containing the number of the single extraction which should
	 * be extracted form a fill.
	 */
	JSpinner numberSpinner;

	private LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

	/**
	 * Set once in the constructor; getSingleTimestamp switches on it to choose which BCT variable
	 * list to extract.
	 */
	private Machine machine;

	public EachFillInjectionDatePicker(ExtractionManager extractionManager) {

		List<Machine> machineList = extractionManager.getMachineList();

		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// With both lines selected, only an error dialog and a placeholder text are shown: no
		// spinner is created and no OK button is added.
		if (machineList.contains(Machine.TI2) && machineList.contains(Machine.TI8)) {

			JOptionPane.showMessageDialog(this,
					"The Extraction for LHC injections is limited to eigther TI2 or TI8. "
							+ "An Extraction for both extraction lines at the same time ist not supported.",
					"Extraction Request Error", JOptionPane.ERROR_MESSAGE);
			panel.add(new TextPanel("Not Available."));
			add(panel, BorderLayout.CENTER);

		} else {

			// TI2 is tested first, but the branch above has already excluded the case where both
			// lines are present.
			if (machineList.contains(Machine.TI2)) {
				machine = Machine.TI2;
			} else if (machineList.contains(Machine.TI8)) {
				machine = Machine.TI8;
			}

			panel.add(createNumberPanel());
			panel.add(fillNumberPanel);
			add(panel, BorderLayout.CENTER);
			add(new OkButtonPanel(extractionManager, this), BorderLayout.SOUTH);

		}
	}

	private JPanel createNumberPanel() {
		JPanel panel = new JPanel(new FlowLayout());
		// The spinner starts at 1 with a minimum of 1 and a step of 1. Its value is compared
		// 1-based against the counter in getSingleTimestamp, which is incremented before the
		// comparison.
		numberSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999999, 1));
		panel.add(new JLabel("Extract dataset for "));
		panel.add(numberSpinner);
		panel.add(new JLabel(". injection for all fills"));
		JPanel overPanel = new JPanel(new BorderLayout());
		overPanel.add(panel, BorderLayout.WEST);
		return overPanel;
	}

	/**
	 * returns the timestamp of the n-th valid injection of the given fill,
	 * searched between the start of the fill and the start of PRERAMP (or the
	 * end of the fill).
	 * 
	 * 
	 * @return the timestamp of the requested injection, or null if there is
	 *         none.
	 * @throws DataExtractionFailedException
	 */
	private Timestamp getSingleTimestamp(int fillNumber, int extractionNumber)
			throws DataExtractionFailedException {
		Timestamp startFillTimestamp = null;

		LHCFill lhcFill;
		try {
			lhcFill = lhcFillExtractor.getLhcFillData(fillNumber);
		} catch (DataAccessException e) {
			throw new DataExtractionFailedException("Unable to extract data for given fill", e);
		}
		startFillTimestamp = lhcFill.getStartTime();

		// determine the timestamp for the data extraction
		Timestamp endSearchStamp = lhcFill.getEndTime();

		// if the beam has gone throug ramp, we have to consider that
		if (lhcFill.containsBeamMode(BeamModeValue.PRERAMP)) {
			// The search ends at the start of the first PRERAMP period, so injections after the
			// ramp begins are never counted.
			endSearchStamp = lhcFill.getBeamModes(BeamModeValue.PRERAMP)
					.getBeamMode(0).getStartTime();
		}

		// if there has never been any beam in the lhc
		// in this intervall, return
		if (endSearchStamp == null) {
			// A null end bound means the fill has no usable interval, so the fill yields no
			// timestamp.
			return null;
		}

		TiBctVariablesList bctVariableList = null;
		switch (machine) {
		case TI2:
			bctVariableList = TiBctVariablesList.TI2_BCT_LIST;
			break;
		case TI8:
			bctVariableList = TiBctVariablesList.TI8_BCT_LIST;
			break;
		default:
			break;
		}

		// getting a single dataset searching for a beam intensity
		MultipleVariableExtractor extractor = new MultipleVariableExtractor();
		MultiTimeseriesDataSet multiTimeseriesDataSet = extractor
				.extractData(bctVariableList.getVariableList(),
						startFillTimestamp, endSearchStamp);
		// For example, with extractionNumber 3 this returns the timestamp of the third sample that
		// passes isTiExtractionValid against TiBctLimit. If only two samples pass, the loop ends
		// and null is returned.
		int countValidExtractionIndex = 0;
		for (SingleTimeMultiTimeseriesData thisMultiTimeseriesData : multiTimeseriesDataSet) {
			if (Tools.isTiExtractionValid(thisMultiTimeseriesData,
					bctVariableList, SettingsDouble.TiBctLimit.getValue())) {
				countValidExtractionIndex++;
				if (countValidExtractionIndex == extractionNumber) {
					return thisMultiTimeseriesData.getTimestamp();
				}
			}
		}
		return null;
	}

	@Override
	public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor) throws UndefinedExtractionDefinition,
			HandeledUndefinedExtractionDefinition {
		MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();
		int firstFillNumber = fillNumberPanel.getFirstFillNumber();
		int lastFillNumber = fillNumberPanel.getLastFillNumber();
		
		userInteractor.createNewProgressMonitor("Preparing extraction",
				"", firstFillNumber, lastFillNumber);
		DateFormat date = new SimpleDateFormat("HH:mm:ss");
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		long startTimeMillis = System.currentTimeMillis();
		for (int fillNumber = firstFillNumber; fillNumber <= lastFillNumber; fillNumber++) {
			// Cancelling discards every definition collected so far, so the caller gets an empty
			// result rather than a partial one.
			if (userInteractor.isCancelThread()) {
				extractionDefinition.removeAllSingleExtractionDefinitions();
				break;
			}
			if (fillNumber > firstFillNumber) {
				// The average time per finished fill is multiplied by the fills still to go. For
				// example, fills 100 to 110 at fill 105 after 50000 ms give 50000 / 5 * 5 = 50000
				// ms. Formatted as GMT HH:mm:ss, that shows "00:00:50", and the display wraps
				// after 24 hours.
				long millisRemaining = (System.currentTimeMillis() - startTimeMillis)
						/ (fillNumber - firstFillNumber)
						* (lastFillNumber - fillNumber);
				userInteractor
						.setProgress(fillNumber, "Time remaining: "
								+ date.format(new Date(millisRemaining)));
			}
			// The spinner is read on every iteration, so each fill uses its current value.
			int extractionNumber = (Integer) numberSpinner.getValue();
			try {
				Timestamp thisTimestamp = getSingleTimestamp(fillNumber,
						extractionNumber);
				if (thisTimestamp != null) {
					// A window of plus and minus TI_EXTRACTION_TOLERANCE around the found
					// timestamp is handed to the checker for this fill.
					Timestamp[] timestampIntervall = new Timestamp[2];
					timestampIntervall[0] = new Timestamp(
							thisTimestamp.getTime()
									- Parameter.TI_EXTRACTION_TOLERANCE);
					timestampIntervall[1] = new Timestamp(
							thisTimestamp.getTime()
									+ Parameter.TI_EXTRACTION_TOLERANCE);
					PerFillOrbitExtractionChecker extractionChecker = new PerFillOrbitExtractionChecker(
							fillNumber, timestampIntervall);
					SingleExtractionDefinition thisExtractionDefinition = new SingleExtractionDefinitionImpl(
							thisTimestamp, false, true);
					thisExtractionDefinition
							.addConsistencyChecker(extractionChecker);
					extractionDefinition
							.addSingleExtractionDefinition(thisExtractionDefinition);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// May be empty, if no fill gave a timestamp or the user cancelled.
		return extractionDefinition;
	}

}
