/*
 * Runs Export's command line twice against a logging server on port 1199. The first run uses -M
 * APV for one property over a time window, the second uses -M SN for a snapshot, and the test
 * checks the files written into FILE_DIRECTORY.
 */
package cern.accsoft.cals.extr.client.commandline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.logging.LoggingServer;

/** Export's APV and snapshot methods write the logging server's parameter values and snapshot data to files. */
class ExportApvAndSnapshotTest {

    @Test
    void apvAndSnapshotAreWritten(@TempDir Path dir) throws Exception {
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            Path config = dir.resolve("config.properties");
            // Both runs write into FILE_DIRECTORY, so each -N name below is the file read back
            // from dir.
            Files.writeString(config, "CLIENT_NAME=test\nAPPLICATION_NAME=test\nTIMEZONE=UTC_TIME\nFILE_DIRECTORY="
                    + dir + "\n");
            Export.main(new String[] { "-C", config.toString(), "-M", "APV", "-pr", "LHC.BOFSU/Orbit", "-t1",
                    "2016-05-01 10:00:30.000", "-t2", "2016-05-01 11:00:00.000", "-N", "orbit.json" });
            Export.main(new String[] { "-C", config.toString(), "-M", "SN", "-sn", "BEAM_INTENSITY", "-so", "lhcop",
                    "-N", "intensity", "-MD" });

            String apv = Files.readString(dir.resolve("orbit.json"));
            // The checks match exact text, so any change in how arrays or numbers are formatted
            // fails them.
            assertTrue(apv.contains("\"positionsH\":{\"type\":\"double[]\",\"flat\":[0.1,-0.02,0.28]}"), apv);
            assertTrue(apv.contains("[0.08,-0.01,0.25]") && !apv.contains("[0.12,-0.05,0.3]"), apv);
            String snapshot = Files.readString(dir.resolve("intensity"));
            assertTrue(snapshot.contains("VARIABLE: LHC.BCTDC.A6R4.B1:BEAM_INTENSITY"), snapshot);
            // The snapshot prints the intensity 1.15E13 as the integer 11500000000000, with a
            // stamp to the millisecond.
            assertTrue(snapshot.contains("2016-05-01 10:02:00.000,11500000000000"), snapshot);
        } finally {
            // Unexports in finally so port 1199 is free for the next test even when an assertion
            // fails.
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }
}
