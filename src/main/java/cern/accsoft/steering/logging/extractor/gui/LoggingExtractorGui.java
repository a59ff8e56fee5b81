package cern.accsoft.steering.logging.extractor.gui;

import cern.accsoft.steering.logging.extractor.LoggingExtractor;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitCodDataImpl;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.external.OrbitCodExtractedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing front end on top of the extractor: the base class builds the extraction manager, and this
 * class only adds a panel that shows the extraction options for it.
 */
public class LoggingExtractorGui extends LoggingExtractor {

    /** Logger for this class */
    private static Logger logger = LoggerFactory.getLogger(LoggingExtractorGui.class);

    JPanel panel;

    /**
     * Constructor, takes one {@link DataExtractedListener} argument.
     * @param dataExtractedListener is the listener that is notified if new data is extracted.
     */
    public <T extends DataExtractedListener<? extends ExtractionData>> LoggingExtractorGui(
            T dataExtractedListener) {
        super(dataExtractedListener);
        // Must run after the super constructor, because the panel is built from the extraction
        // manager that the base class creates.
        initializePanel();
    }

    /**
     * Constructor, takes a list of {@link DataExtractedListener} arguments.
     * @param dataExtractedListener is the listener that is notified if new data is extracted.
     */
    public <T extends DataExtractedListener<? extends ExtractionData>> LoggingExtractorGui(
            List<T> dataExtractedListener) {
        super(dataExtractedListener);
        initializePanel();
    }

    /**
     * To get a {@link JPanel} to display the extraction options.
     * @return the panel with the extraction options.
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Initialize the panel after the {@link ExtractionManager} was created.
     */
    private void initializePanel() {
        // Each call replaces the panel, so callers should fetch it with getPanel only after
        // construction has finished.
        panel = new MainPanel(extractionManager);
    }

    /**
     * Main method. If started from the command line a test frame should be displayed.
     * @param args command line arguments.
     */
    public static void main(String[] args) {

        // Test listener for the LHC that only logs the acquisition timestamp of each extracted
        // data set.
        OrbitCodExtractedListener<LhcBeamNumber> thisExtractedListener = new OrbitCodExtractedListener<LhcBeamNumber>() {

            public Machine getMachine() {
                return Machine.LHC;
            }

            @Override
            public void dataExtracted(OrbitCodDataImpl<LhcBeamNumber> newData) {
                logger.info("New data with timestamp {} extracted.", newData.getHeader().getAcquisitionTimestamp());
            }
        };

        List<OrbitCodExtractedListener<LhcBeamNumber>> dataExtractedListener = new ArrayList<OrbitCodExtractedListener<LhcBeamNumber>>();

        dataExtractedListener.add(thisExtractedListener);

        // The list constructor is used here even though there is a single listener, so more
        // listeners can be added to the list first.
        LoggingExtractorGui loggingExtractorGui = new LoggingExtractorGui(dataExtractedListener);

        JFrame mainFrame = new JFrame("Logging Extractor Gui");
        // The preferred size is set before pack, so pack lays the frame out at 600 x 400.
        mainFrame.setPreferredSize(new Dimension(600, 400));
        mainFrame.getContentPane().add(loggingExtractorGui.getPanel(), BorderLayout.CENTER);
        mainFrame.pack();
        mainFrame.setVisible(true);
    }
}
