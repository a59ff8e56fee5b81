package cern.accsoft.steering.logging.extractor.gui;

import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.datepicker.AbstractDatePicker;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This {@link JPanel} contains only one button. If it is pressed, the extraction defined by
 * the respective date picker is started.
 * @see AbstractDatePicker
 */
public class OkButtonPanel extends JPanel {

    private static final long serialVersionUID = 7327918795626202632L;

    private static final Logger logger = LoggerFactory.getLogger(OkButtonPanel.class);

    /** The button with the label "OK" */
    private JButton button;

    /**
     * Default Constructor.
     * @param extractionManager is the manager which extracts the data if the button is pressed.
     * @param parent is the {@link AbstractDatePicker} which defines the extraction if the
     * button is pressed.
     */
    public OkButtonPanel(final ExtractionManager extractionManager, final AbstractDatePicker parent) {
        // The button is the only child of this panel.
        setLayout(new FlowLayout());

        button = new JButton("OK");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Extraction runs on a SwingWorker thread so the event thread, and with it the
                // progress monitor, stays responsive.
                SwingWorker<Object, Object> extractionThread = new SwingWorker<Object, Object>() {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Two separate interactors are used. The first one serves the date picker
                        // while the extraction is being defined. The second one is handed to the
                        // manager for the extraction itself.
                        UserInteractor userInteractor = new SwingUserInteractor(parent);
                        UserInteractor userInteractor2 = new SwingUserInteractor(parent);
                        
                        try {
                            // The inner catch only logs the exceptions whose dialog the date picker
                            // has already shown; every other one reaches the outer handler, which
                            // logs it and shows the error dialog.
                            try {
                                MultipleExtractionDefinition extractionDefinition = parent
                                        .getExtractionDefinition(userInteractor);
                                extractionManager.setUserInteractor(userInteractor2);
                                extractionManager.extractData(extractionDefinition);
                            } catch (HandeledUndefinedExtractionDefinition e2) {
                                logger.error("An error occured while defining the extraciton request {}.", e2);
                            }
                        } catch (Exception e1) {
                            logger.error("An error occured while defining the extraciton request {}.", e1);
                            JOptionPane.showMessageDialog(parent,
                                    "An error occured while defining the extraciton request.",
                                    "Extraction Error", JOptionPane.ERROR_MESSAGE);
                        }
                        // Runs whether or not an exception was caught, and closes only the monitor
                        // of the first interactor.
                        userInteractor.terminateProgressMonitor();
                        return null;
                    }
                };
                extractionThread.execute();
            }
        });

        add(button);
    }

    /**
     * Enables or disables the button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button is handled explicitly because disabling a JPanel does not disable its
        // children.
        button.setEnabled(enabled);
    }
}
