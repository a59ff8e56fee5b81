/*
 * Builds a Swing panel where the user picks one LHC fill and a downsampling rate, then turns the
 * valid transfer-line extractions found in that fill's BCT readings into single extraction
 * definitions. The constructor picks one line, TI2 or TI8, from the extraction manager's list, and
 * adds the input panels and OK button only when both lines are not requested together.
 * getExtractionDefinition reads the fill's time bounds and extracts that line's BCT variables over
 * the window. It then tests each timestamp against the configured BCT limit and keeps every Nth
 * valid one, each guarded by a per-fill orbit checker over a tolerance window.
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
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.DownSamplePanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.SingleFillNumberPanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.TextPanel;

import java.awt.BorderLayout;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This datepicker panel allows to select one fill for data extraction. For every injection of this fill the data of the
 * specified transfer lines of this fill are extracted.
 */
public class OneFillInjectionDatePicker extends AbstractDatePicker {

    private static final long serialVersionUID = 2615843260333937878L;

    /**
     * Looks up the fill's start time, end time and beam modes from its number.
     */
    private LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

    /**
     * Set once in the constructor. It picks the BCT variable list and names the line in the
     * no-result message.
     */
    private Machine machine;

    private SingleFillNumberPanel fillNumberPanel = new SingleFillNumberPanel("Extract injections for fill ");

    private DownSamplePanel downSamplePanel = new DownSamplePanel();

    /**
     * Constructor
     */
    public OneFillInjectionDatePicker(ExtractionManager extractionManager) {
        // The machine list is read once here, so later changes to the manager's selection do not
        // change the line this panel uses.
        List<Machine> machineList = extractionManager.getMachineList();
        setLayout(new BorderLayout());

        //JPanel to put all objects (except the OK button) to
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // With both lines requested, the panel shows an error and a "Not Available." text and gets
        // no OK button, so no extraction can be started from it.
        if (machineList.contains(Machine.TI2) && machineList.contains(Machine.TI8)) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "The Extraction for LHC injections is limited to eigther TI2 or TI8. An Extraction for both extraction lines at the same time ist not supported.",
                            "Extraction Request Error", JOptionPane.ERROR_MESSAGE);
            panel.add(new TextPanel("Not Available."));
            add(panel, BorderLayout.CENTER);
        } else {
            //Select only one machine, prefair TI2 over TI8
            if (machineList.contains(Machine.TI2)) {
                // TI2 is checked first, so a list containing TI2 always selects it.
                this.machine = Machine.TI2;
            } else if (machineList.contains(Machine.TI8)) {
                this.machine = Machine.TI8;
            }

            //Add the Fill panel
            panel.add(fillNumberPanel);

            panel.add(downSamplePanel);
            add(panel, BorderLayout.CENTER);

            // Added only in this branch, so the OK action exists only when the two lines were not
            // requested together.
            add(new OkButtonPanel(extractionManager, OneFillInjectionDatePicker.this), BorderLayout.SOUTH);
        }

    }

    /**
     * {@inheritDoc}
     * 
     * @throws UndefinedExtractionDefinition
     */
    @Override
    public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor)
            throws UndefinedExtractionDefinition, HandeledUndefinedExtractionDefinition {

        MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();

        int fillNumber = fillNumberPanel.getFillNumber();
        // The rate N keeps every Nth valid extraction: with N = 3, the 3rd, 6th and 9th valid
        // timestamps are used.
        int downSampleRate = downSamplePanel.getDownSample();

        // get the start and endtime of the given fill
        Timestamp startFillTimestamp = null;
        LHCFill lhcFill;
        try {
            // A data access failure and a null pointer during the lookup both become an
            // UndefinedExtractionDefinition with the same message.
            lhcFill = lhcFillExtractor.getLhcFillData(fillNumber);
        } catch (DataAccessException e) {
            throw new UndefinedExtractionDefinition("Unable to extract data for given fill", e);
        } catch (NullPointerException e) {
            throw new UndefinedExtractionDefinition("Unable to extract data for given fill", e);
        }

        startFillTimestamp = lhcFill.getStartTime();
        Timestamp endSearchStamp = lhcFill.getEndTime();
        // The search window ends at the start of the first PRERAMP beam mode when the fill has
        // one, otherwise at the fill's end time.
        if (lhcFill.containsBeamMode(BeamModeValue.PRERAMP)) {
            endSearchStamp = lhcFill.getBeamModes(BeamModeValue.PRERAMP).getBeamMode(0).getStartTime();
        }
        // If neither source gave an end, the window runs up to the current time.
        if (endSearchStamp == null) {
            endSearchStamp = new Timestamp(System.currentTimeMillis());
        }

        TiBctVariablesList bctVariableList = null;
        // The variable list follows the chosen line. TI2 and TI8 are the only cases handled.
        switch (machine) {
        case TI2:
            bctVariableList = TiBctVariablesList.TI2_BCT_LIST;
            break;
        case TI8:
            bctVariableList = TiBctVariablesList.TI8_BCT_LIST;
            break;
        }

        MultipleVariableExtractor extractor = new MultipleVariableExtractor();
        MultiTimeseriesDataSet multiTimeseriesDataSet;
        try {
            // A single extraction covers every BCT variable of the line over the whole window. A
            // failure is rethrown as an UndefinedExtractionDefinition.
            multiTimeseriesDataSet =
                    extractor.extractData(bctVariableList.getVariableList(), startFillTimestamp, endSearchStamp);
        } catch (DataExtractionFailedException ex) {
            throw new UndefinedExtractionDefinition(ex);
        }

        //check every injection for the transfer line in question
        int countDownSample = 0;
        // Each entry holds one timestamp with the values of all extracted BCT variables at that
        // time.
        for (SingleTimeMultiTimeseriesData thisMulitTimeseriesData : multiTimeseriesDataSet) {
            boolean validExtractionAvialable;
            try {
                // Validity is judged by Tools against the TiBctLimit setting. A failure there
                // aborts the whole definition rather than skipping the entry.
                validExtractionAvialable =
                        Tools.isTiExtractionValid(thisMulitTimeseriesData, bctVariableList,
                                SettingsDouble.TiBctLimit.getValue());
            } catch (DataExtractionFailedException e) {
                throw new UndefinedExtractionDefinition(e);
            }
            if (validExtractionAvialable) {
                // Only valid entries advance the counter, so invalid ones never count toward the
                // downsampling.
                countDownSample++;
                if (countDownSample == downSampleRate) { //only every (downSampleRate)th extraction is selected
                    Timestamp thisTimestamp = thisMulitTimeseriesData.getTimestamp();
                    //add the new timestamp to the extraction definition
                    if (thisTimestamp != null) {
                        //Create the time intervall in which we look for an valid extraction
                        Timestamp[] timestampIntervall = new Timestamp[2];
                        // The checker window spans the timestamp plus and minus
                        // TI_EXTRACTION_TOLERANCE. For example, with a tolerance of 1000 ms, a
                        // timestamp at t gives the interval t−1000 to t+1000.
                        timestampIntervall[0] =
                                new Timestamp(thisTimestamp.getTime() - Parameter.TI_EXTRACTION_TOLERANCE);
                        timestampIntervall[1] =
                                new Timestamp(thisTimestamp.getTime() + Parameter.TI_EXTRACTION_TOLERANCE);
                        // The checker is tied to this fill number and to the narrow window around
                        // this one extraction, not to the whole fill.
                        PerFillOrbitExtractionChecker extractionChecker =
                                new PerFillOrbitExtractionChecker(fillNumber, timestampIntervall);
                        SingleExtractionDefinition thisExtractionDefinition =
                                new SingleExtractionDefinitionImpl(thisTimestamp, false, true);
                        thisExtractionDefinition.addConsistencyChecker(extractionChecker);

                        extractionDefinition.addSingleExtractionDefinition(thisExtractionDefinition);
                    }
                    // The reset happens even when the timestamp was null, so a selected entry
                    // without a timestamp still uses up its slot and adds no definition.
                    countDownSample = 0; //reset the counter
                }
            }
        }

        // An empty result only shows a message. The empty definition is still returned rather than
        // an exception being thrown.
        if (extractionDefinition.getAllExtractionDefinitions().size() == 0) {
            JOptionPane.showMessageDialog(OneFillInjectionDatePicker.this, "No valid extraction via the transfer line "
                    + machine.name() + " was found for fill " + fillNumber + ".", "No Extraction Found",
                    JOptionPane.ERROR_MESSAGE);
        }

        return extractionDefinition;

    }
}
