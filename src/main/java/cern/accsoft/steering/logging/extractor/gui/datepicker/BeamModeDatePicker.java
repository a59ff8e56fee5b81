package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction.BeamModeOrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchBeamModeException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchFillNumberException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UndefinedExtractionDefinition;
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
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class retrieves the extraction info from the LhcFillExtractor. The user chooses the beam mode and an offset from
 * the beginning of the beam mode (in hours, minots and seconds). The default selection is the STABLE beam mode.
 * Search LHC FILL EXTRACTOR for the code to extract the fill data.
 * 
 * 
 */
public class BeamModeDatePicker extends AbstractDatePicker {

    private static final long serialVersionUID = 3896751876711790989L;

    private static final Logger logger = LoggerFactory.getLogger(BeamModeDatePicker.class);

    /**
     * The class instance that is used to extraxt the fill data from the database.
     */
    LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

    /**
     * The dropdown menu where the beam mode can be choosen.
     */
    JComboBox<Enums.BeamMode> beamModeBox = new JComboBox<Enums.BeamMode>(Enums.BeamMode.values());

    /**
     * The time chooser for the offset after the start of the selected beam mode.
     */
    SpinnerTimeChooser relativeTimeChooser = new SpinnerTimeChooser(0, 5, 0);

    /**
     * The panel where the user can write the first and the last fill number of the intrested fills.
     */
    private FillNumberPanel fillNumberPanel = new FillNumberPanel();

    /**
     * Counts fills in the current run that lack the selected beam mode; it is reset at the start
     * of every extraction.
     */
    int countNoSuchBeamModeException = 0;

    /**
     * The default constructur. The only parameter is the extractionManager instance that is the runing instance of the
     * extraction manager.
     * 
     * @param extractionManager
     */
    public BeamModeDatePicker(ExtractionManager extractionManager) {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new TextPanel("Extract one dataset for each fill."));
        panel.add(fillNumberPanel);
        panel.add(createBeamModePanel());
        add(panel, BorderLayout.CENTER);
        add(new OkButtonPanel(extractionManager, this), BorderLayout.SOUTH);
    }

    /**
     * This method creates a combo box panel for choosing the beam mode and a time chooser component.
     * 
     * @return
     */
    private JPanel createBeamModePanel() {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(relativeTimeChooser);
        panel.add(new JLabel("after switch to "));
        beamModeBox.setSelectedItem(Enums.BeamMode.STABLE);
        panel.add(beamModeBox);
        JPanel overPanel = new JPanel(new BorderLayout());
        overPanel.add(panel, BorderLayout.WEST);
        return overPanel;
    }

    /**
     * returns the timestamp, where the selected beam mode begins + a predifined offset set by the time chooser
     * component in the gui.
     * 
     * 
     * @return the timestamp where the selected beam mode has started + the selected offset.
     * @throws NoSuchFillNumberException
     * @throws NoSuchBeamModeException
     */
    private Timestamp getSingleTimestamp(int fillNumber, long timestampOffset, Enums.BeamMode beamMode)
            throws NoSuchBeamModeException, NoSuchFillNumberException {
        Timestamp timestamp = null;
        try {
            // Uses the last start of the beam mode in the fill, so a mode entered several times is
            // measured from its final entry.
            Timestamp rawTimestamp = lhcFillExtractor.getLastStartTimeofBeamMode(fillNumber, beamMode);
            // Example: a start at 10:00:00 plus the default offset of 5 minutes (300000 ms) gives
            // 10:05:00.
            timestamp = new Timestamp(rawTimestamp.getTime() + timestampOffset);
        } catch (NoSuchFillNumberException e) {
            throw e;
        } catch (NoSuchBeamModeException e) {
            throw e;
        } catch (DataAccessException e) {
            // A database failure is logged and null is returned, so the caller skips this fill
            // without any dialog.
            logger.error("Unable to extract beam mode for given fill", e);
        }
        return timestamp;
    }

    /**
     * This method returns the extraction definition which has been chooen on the gui. Warning: If the selected beam
     * mode does not exist in the fills inside of the selected range, no extraction will be performed!
     * 
     * @throws HandeledUndefinedExtractionDefinition
     * @throws UndefinedExtractionDefinition
     */
    @Override
    public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor)
            throws UndefinedExtractionDefinition, HandeledUndefinedExtractionDefinition {

        MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();

        int firstFillNumber = fillNumberPanel.getFirstFillNumber();
        int lastFillNumber = fillNumberPanel.getLastFillNumber();
        // Converts the chooser to milliseconds, e.g. 1 h 5 min 30 s gives 3600000 + 300000 + 30000
        // = 3930000.
        long timestampOffset = relativeTimeChooser.getHours() * 60 * 60 * 1000
                + relativeTimeChooser.getMinutes() * 60 * 1000 + relativeTimeChooser.getSeconds() * 1000;

        // reset the value
        countNoSuchBeamModeException = 0;

        userInteractor.createNewProgressMonitor("Preparing extraction", "", firstFillNumber, lastFillNumber);
        DateFormat date = new SimpleDateFormat("HH:mm:ss");
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        long startTimeMillis = System.currentTimeMillis();
        for (int fillNumber = firstFillNumber; fillNumber <= lastFillNumber; fillNumber++) {
            if (userInteractor.isCancelThread()) {
                // Cancelling drops every definition gathered so far, so a partial range is never
                // returned.
                extractionDefinition.removeAllSingleExtractionDefinitions();
                break;
            }
            // There is no estimate for the first fill, since it would divide by zero.
            if (fillNumber > firstFillNumber) {
                // Average time per finished fill times the fills left; e.g. 20 s for 4 fills with
                // 6 left gives 30000 ms. Formatting in GMT as HH:mm:ss shows this as 00:00:30, and
                // anything over 24 h wraps around.
                long millisRemaining = (System.currentTimeMillis() - startTimeMillis)
                        / (fillNumber - firstFillNumber) * (lastFillNumber - fillNumber);
                userInteractor.setProgress(fillNumber,
                        "Time remaining: " + date.format(new Date(millisRemaining)));
            }
            try {
                Timestamp thisTimestamp = getSingleTimestamp(fillNumber, timestampOffset,
                        (Enums.BeamMode) beamModeBox.getSelectedItem());
                if (thisTimestamp != null) {
                    BeamModeOrbitExtractionChecker extractionChecker = new BeamModeOrbitExtractionChecker(
                            fillNumber, (Enums.BeamMode) beamModeBox.getSelectedItem());
                    SingleExtractionDefinition thisExtractionDefinition = new SingleExtractionDefinitionImpl(thisTimestamp,
                            false, false);
                    thisExtractionDefinition.addConsistencyChecker(extractionChecker);
                    extractionDefinition.addSingleExtractionDefinition(thisExtractionDefinition);
                }
            } catch (NoSuchFillNumberException e) {
                // This dialog appears once for each missing fill, so a range with many gaps opens
                // many dialogs.
                JOptionPane.showMessageDialog(this, "The selected LHC fill does not exist.",
                        "Selection error", JOptionPane.ERROR_MESSAGE);
                logger.warn("The extraction for fill number {} was skipped.", fillNumber, e);
            } catch (NoSuchBeamModeException e) {
                // Missing beam modes are only counted here, and one summary dialog is shown after
                // the loop.
                countNoSuchBeamModeException++;
            }
        }
        // show minimal error message if there is no single fill in the range, with the given beam mode.
        if (extractionDefinition.getAllExtractionDefinitions().size() == 0
                && countNoSuchBeamModeException == lastFillNumber - firstFillNumber + 1) {
            JOptionPane.showMessageDialog(this, "The beam mode "
                    + ((Enums.BeamMode) beamModeBox.getSelectedItem()).toString()
                    + " does not exist for the selected fills.", "No such beam mode",
                    JOptionPane.ERROR_MESSAGE);
        }
        return extractionDefinition;
    }

}
