/*
 * Drives the whole GUI extraction path without a screen. A listener registered on the GUI receives
 * the orbit and corrector data, a user interactor with no-op progress reports errors, and the
 * extraction definition comes from the first tab's beam-mode date picker. A future joins the two
 * callbacks to the test thread, so either the data or an error ends the wait.
 */
package cern.accsoft.steering.logging.extractor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.data.header.LhcHeader;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitCodDataImpl;
import cern.accsoft.steering.logging.extractor.external.OrbitCodExtractedListener;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.gui.datepicker.BeamModeDatePicker;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.logging.LoggingServer;

/** The GUI's default extraction (the last fill, 5 minutes after STABLE) gives the orbit and correctors of that time. */
class StableBeamExtractionTest {

    @Test
    void defaultExtractionGivesOrbitAndCorrectorsInStableBeam() throws Exception {
        System.setProperty("java.awt.headless", "true");
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            // The listener completes this future with the data, or the interactor completes it
            // with an error, and whichever comes first wins.
            CompletableFuture<OrbitCodDataImpl<LhcBeamNumber>> extracted = new CompletableFuture<>();
            LoggingExtractorGui gui = new LoggingExtractorGui(List.of(new OrbitCodExtractedListener<LhcBeamNumber>() {
                @Override
                public Machine getMachine() {
                    return Machine.LHC;
                }

                @Override
                public void dataExtracted(OrbitCodDataImpl<LhcBeamNumber> newData) {
                    extracted.complete(newData);
                }
            }));
            UserInteractor interactor = new UserInteractor() {
                public void showErrorMessage(String title, String message) {
                    // Failing the future makes the get below throw at once with the error message
                    // instead of waiting out the timeout.
                    extracted.completeExceptionally(new AssertionError(message));
                }

                public void createNewProgressMonitor(String title, String note, int min, int max) {
                }

                public void setProgress(int nrKnobsProcessed, String noteText) {
                }

                // Never asking to cancel lets the extraction run to its end.
                public boolean isCancelThread() {
                    return false;
                }

                public void terminateProgressMonitor() {
                }
            };
            // The picker is the first tab of the tabbed pane that is the GUI panel's first
            // component, so any change to that layout breaks these casts.
            BeamModeDatePicker picker = (BeamModeDatePicker) ((JTabbedPane) gui.getPanel().getComponent(0))
                    .getComponentAt(0);
            // The interactor is set before extractData so that errors during the extraction are
            // reported to it.
            gui.setUserInteractor(interactor);
            gui.extractData(picker.getExtractionDefinition(interactor));

            // The wait is capped at 20 seconds, so a stalled extraction fails as a timeout rather
            // than hanging the build.
            OrbitCodDataImpl<LhcBeamNumber> data = extracted.get(20, TimeUnit.SECONDS);
            assertEquals(Timestamp.valueOf("2016-05-01 10:56:00"), data.getHeader().getAcquisitionTimestamp());
            LhcHeader header = data.getOrbitData().getHeader().getLhcHeader();
            assertEquals(Enums.BeamMode.STABLE, header.getBeamMode());
            assertEquals(0.08, data.getOrbitData().getOneBeamData(LhcBeamNumber.B1)
                    .getOnePlaneData(Enums.Plane.HORIZONTAL).getData("BPM.12L1.B1").getPosition());
            // Correctors are read by beam and plane like BPMs, but they give a deflection rather
            // than a position.
            assertEquals(-2.0, data.getCodData().getOneBeamData(LhcBeamNumber.B2)
                    .getOnePlaneData(Enums.Plane.HORIZONTAL).getData("RCBH11.L1B2").getDeflection());
        } finally {
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }
}
