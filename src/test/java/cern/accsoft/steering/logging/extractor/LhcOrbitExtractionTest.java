/*
 * Checks LHC orbit extraction end to end against a logging server exported over RMI from a text
 * database. The extractor is asked for a time, and the test reads back the acquisition stamp, the
 * fill and beam mode of the header, and positions split by beam and plane. The exporters are
 * destroyed afterwards, whatever the outcome.
 */
package cern.accsoft.steering.logging.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.data.header.LhcHeader;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.extractor.lhc.LhcOrbitDataExtractor;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.logging.LoggingServer;

/** The LHC orbit is read from the logging server (the stand-in of stubs/) and split by beam and plane. */
class LhcOrbitExtractionTest {

    @Test
    void previousOrbitIsSplitByBeamWithTheMachineStateOfItsTime() throws Exception {
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            // The requested moment is thirty seconds after the stored acquisition, and the next
            // assertion checks that the orbit comes back stamped at that earlier acquisition.
            OrbitDataImpl<LhcBeamNumber> orbit = new LhcOrbitDataExtractor(new ArrayList<>())
                    .getData(Timestamp.valueOf("2016-05-01 10:00:30"), true, false);

            assertEquals(Timestamp.valueOf("2016-05-01 10:00:00"), orbit.getHeader().getAcquisitionTimestamp());
            LhcHeader header = orbit.getHeader().getLhcHeader();
            assertEquals(4860, header.getFillNumber());
            assertEquals(Enums.BeamMode.INJPHYS, header.getBeamMode());
            assertEquals(2, orbit.getOneBeamData(LhcBeamNumber.B1).getOnePlaneData(Enums.Plane.HORIZONTAL)
                    .getAllData().size());
            assertEquals(-0.05, orbit.getOneBeamData(LhcBeamNumber.B2).getOnePlaneData(Enums.Plane.HORIZONTAL)
                    .getData("BPM.11L1.B2").getPosition());
        } finally {
            // Destroying each exporter releases port 1199, which the other tests export on again.
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }
}
