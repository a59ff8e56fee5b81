package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.BeamModeObject;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.extraction.LhcFillExtractorImpl;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction.PerFillOrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchFillNumberException;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.OkButtonPanel;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.SingleFillNumberPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This datepicker panel allows for data extraction of a specified LHC fill in a given time intervall between the
 * selected beamModes.
 */
public class PerFillDatePicker extends AbstractDatePicker {

    private static final long serialVersionUID = 3538027928700184567L;

    private static final Logger logger = LoggerFactory.getLogger(PerFillDatePicker.class);

    LhcFillExtractorImpl lhcFillExtractor = new LhcFillExtractorImpl();

    SingleFillNumberPanel fillNumberPanel = new SingleFillNumberPanel("Extract multiple datasets for fill ");

    /**
     * The three arguments set the initial hours, minutes and seconds, so the default step is 20
     * minutes, if the constructor takes them in that order.
     */
    SpinnerTimeChooser intervallChooser = new SpinnerTimeChooser(0, 20, 0);

    BeamModeBox BeginBeamModeBox = new BeamModeBox();
    BeamModeBox EndBeamModeBox = new BeamModeBox();

    /**
     * Constructor
     */
    public PerFillDatePicker(ExtractionManager extractionManager) {
        //create the main panel, layout and add it
        setLayout(new BorderLayout());

        //JPanel to put all objects (except the OK button) to
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //add the Fillchooser
        panel.add(fillNumberPanel);

        //add the Intervall chooser
        panel.add(createIntervallChooserPanel());

        //add the beamModeChooser
        panel.add(createBeamModeChooserPanel());

        //add the main panel
        add(panel, BorderLayout.CENTER);

        //add the OK Button panel
        add(new OkButtonPanel(extractionManager, PerFillDatePicker.this), BorderLayout.SOUTH);
    }

    /**
     * Creates the JPanel containing the option to choose the time intervall for the extraction
     * 
     * @return JPanel with gui
     */
    private JPanel createIntervallChooserPanel() {
        //Create the timeChooser with all things in it
        JPanel panel = new JPanel(new FlowLayout());

        // create the button "get beam modes"
        JButton getBeamModeButton = new JButton("Get beam modes");
        // Fetching the modes fills both boxes from the same list; it must run before the OK
        // button, or getSelectedBeamModeObject returns null and getExtractionDefinition fails.
        getBeamModeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    List<BeamModeObject> availableBeamModes =
                            lhcFillExtractor.getAvailableBeamModes(fillNumberPanel.getFillNumber());

                    // Old entries from an earlier fill are removed first so the boxes never mix
                    // the modes of two fills.
                    BeginBeamModeBox.removeAllItems();
                    EndBeamModeBox.removeAllItems();
                    for (BeamModeObject thisBeamModeObject : availableBeamModes) {
                        BeginBeamModeBox.addBeamModeObject(thisBeamModeObject);
                        EndBeamModeBox.addBeamModeObject(thisBeamModeObject);
                        
                        // The start defaults to PRERAMP and the end to STABLE. If a mode occurs
                        // more than once, the last occurrence stays selected. If it never occurs,
                        // the box keeps its default selection.
                        if (thisBeamModeObject.getEnum().equals(Enums.BeamMode.PRERAMP)) {
                            BeginBeamModeBox.setSelectedIndex(BeginBeamModeBox.getItemCount()-1);
                        }
                        
                        if (thisBeamModeObject.getEnum().equals(Enums.BeamMode.STABLE)) {
                            EndBeamModeBox.setSelectedIndex(EndBeamModeBox.getItemCount()-1);
                        }
                    }
                } catch (NoSuchFillNumberException e) {
                    JOptionPane.showMessageDialog(PerFillDatePicker.this,
                            "The selected LHC fill does not exist.", "Selection error", JOptionPane.ERROR_MESSAGE);
                    logger.error("Extraction of available beam modes failed.", e);
                } catch (DataAccessException e) {
                    JOptionPane.showMessageDialog(PerFillDatePicker.this,
                            "The extraction of the available beam modes failed.", "Extraction error",
                            JOptionPane.ERROR_MESSAGE);
                    logger.error("Extraction of available beam modes failed.", e);
                } catch (NullPointerException e) {
                    JOptionPane.showMessageDialog(PerFillDatePicker.this,
                            "Serious data extraction error - null pointer", "Selection error", JOptionPane.ERROR_MESSAGE);
                    logger.error("Extraction of available beam modes failed.", e);
                }

            }
        });

        panel.add(new JLabel("every "));
        panel.add(intervallChooser);
        panel.add(getBeamModeButton);

        //Add left alignment for the panel
        JPanel overPanel = new JPanel(new BorderLayout());
        overPanel.add(panel, BorderLayout.WEST);

        return overPanel;

    }

    /**
     * Creates the JPanel containing the option to choose which beamMode timestamps should be tracked
     * 
     * @return JPanel with gui
     */
    private JPanel createBeamModeChooserPanel() {
        JPanel panel = new JPanel(new FlowLayout());

        panel.add(new JLabel("between start of"));

        panel.add(BeginBeamModeBox);

        panel.add(new JLabel("and end of"));

        panel.add(EndBeamModeBox);

        //Add left alignment for the panel
        JPanel overPanel = new JPanel(new BorderLayout());
        overPanel.add(panel, BorderLayout.WEST);

        return overPanel;

    }

    /**
     * Creates one extraction per chosen time intervall between the start of the first and the end of the second
     * selected beam mode. Time intervalls shorter than one second are rejected.
     * 
     * @throws HandeledUndefinedExtractionDefinition
     */
    @Override
    public MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor)
            throws HandeledUndefinedExtractionDefinition {

        MultipleExtractionDefinition extractionDefinition = new MultipleExtractionDefinition();
        int fillNumber = fillNumberPanel.getFillNumber();

        //1. Get the timestamps for the timeintervall
        Timestamp[] timestampIntervall = new Timestamp[2];

        // Start comes from the first box and end from the second box, so the window spans from the
        // start of one mode to the end of another, possibly a later one.
        BeamModeObject beginBeamMode = BeginBeamModeBox.getSelectedBeamModeObject();
        BeamModeObject endBeamMode = EndBeamModeBox.getSelectedBeamModeObject();
        if (beginBeamMode == null || endBeamMode == null) {
            JOptionPane.showMessageDialog(this, "Please get and select the beam modes first.", "Selection error",
                    JOptionPane.ERROR_MESSAGE);
            throw new HandeledUndefinedExtractionDefinition();
        }
        timestampIntervall[0] = beginBeamMode.getStartTime();
        timestampIntervall[1] = endBeamMode.getEndTime();

        // Equal start and end times are allowed and give a single extraction at that instant.
        if (timestampIntervall[1].before(timestampIntervall[0])) {
            JOptionPane.showMessageDialog(this, "The selected start time is after the end time.", "Selection error",
                    JOptionPane.ERROR_MESSAGE);
            throw new HandeledUndefinedExtractionDefinition();
        }

        //2. Calculate the time intervall between the single extractions
        long timeIntervall =
                intervallChooser.getHours() * 60 * 60 * 1000
                        + intervallChooser.getMinutes() * 60 * 1000
                        + intervallChooser.getSeconds() * 1000;

        // A zero step would make the loop below never advance, so steps under one second are
        // rejected before the loop runs.
        if (timeIntervall < 1000) {
            JOptionPane.showMessageDialog(this, "The time intervall between the extractions must be at least 1.0s.",
                    "Time intervall too short", JOptionPane.ERROR_MESSAGE);
            throw new HandeledUndefinedExtractionDefinition();
        }

        //3. Create the extractions
        long thisTime = timestampIntervall[0].getTime();
        // The end is inclusive: a 60 s window with a 20 s step gives four extractions, at 0, 20,
        // 40 and 60 s.
        while (thisTime <= timestampIntervall[1].getTime()) {

            //Create the single extraction definition for that point in time and add it to the extraction list 
            SingleExtractionDefinition thisExtractionDefinition =
                    new SingleExtractionDefinitionImpl(new Timestamp(thisTime), false, false);
          
            // Every checker gets the same array that holds the whole selected window, not just its
            // own point in time, so that array must not be changed after this.
            thisExtractionDefinition.addConsistencyChecker(new PerFillOrbitExtractionChecker(fillNumber,
                          timestampIntervall));
            
            extractionDefinition.addSingleExtractionDefinition(thisExtractionDefinition);

            //add now timeIntervall milliseconds to thisTime to receive the next timestamp
            thisTime = thisTime + timeIntervall;
        }

        return extractionDefinition;

    }

    /**
     * 
     * Simple Subclass to hold the beammode objects
     * 
     */
    private class BeamModeBox extends JComboBox<BeamModeObject> {

        private static final long serialVersionUID = -7938642246349048400L;

        public BeamModeBox() {
            super();
        }

        public void addBeamModeObject(BeamModeObject beamModeObject) {
            this.addItem(beamModeObject);
        }

        /**
         * Returns null while the box is empty, that is before the beam modes were fetched.
         */
        public BeamModeObject getSelectedBeamModeObject() {
            return (BeamModeObject) this.getSelectedItem();
        }

    }
}
