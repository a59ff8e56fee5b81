/*
 * Starts the RMI logging server on a text database, builds the fill number panel headless and
 * checks that its first and last fill are both the last fill in that data, destroying the
 * exporters afterwards.
 */
package cern.accsoft.steering.logging.extractor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.steering.logging.extractor.gui.datepicker.components.FillNumberPanel;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.logging.LoggingServer;

/** The fill selection of the GUI starts at the last completed LHC fill that the logging server knows. */
class FillNumberSelectionTest {

    @Test
    void selectionStartsAtTheLastCompletedFill() throws Exception {
        // This is set before any Swing component is built, so the panel can be created without a
        // display.
        System.setProperty("java.awt.headless", "true");
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            FillNumberPanel panel = new FillNumberPanel();
            assertEquals(4860, panel.getFirstFillNumber());
            assertEquals(4860, panel.getLastFillNumber());
        } finally {
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }
}
