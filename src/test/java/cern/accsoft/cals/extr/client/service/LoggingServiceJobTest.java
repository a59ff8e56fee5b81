/*
 * Reads one variable through the client's ServiceBuilder against a logging server exported on port
 * 1199. It checks a window query, the last value before a time, and the beam modes of a fill, each
 * from a service the same builder creates.
 */
package cern.accsoft.cals.extr.client.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.logging.LoggingServer;

/** The client's services reach the logging server (the stand-in of stubs/) through the registry of its context. */
class LoggingServiceJobTest {

    @Test
    void variableDataIsReadThroughTheServerRegistry() throws Exception {
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            // Kept in its own method so the finally block stops the server whatever the reads
            // throw.
            readThroughRegistry();
        } finally {
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }

    private static void readThroughRegistry() throws Exception {
        ServiceBuilder builder = ServiceBuilder.getInstance("test", "tester", DataLocationPreferences.LDB_PRO);
        Variable intensity = builder.createMetaService()
                .getVariablesWithNameInListofStrings(Arrays.asList("LHC.BCTDC.A6R4.B1:BEAM_INTENSITY"))
                .getVariable("LHC.BCTDC.A6R4.B1:BEAM_INTENSITY");
        TimeseriesDataService service = builder.createTimeseriesService();

        TimeseriesDataSet window = service.getDataInTimeWindow(intensity, Timestamp.valueOf("2016-05-01 09:59:00"),
                Timestamp.valueOf("2016-05-01 10:01:30"));
        assertEquals(2, window.size());
        // The double is compared exactly: 1.15E13 is the value the snapshot export prints as
        // 11500000000000.
        assertEquals(1.15E13, service.getLastDataPriorToTimestampWithinDefaultInterval(intensity,
                Timestamp.valueOf("2016-05-01 11:00:00")).getDoubleValue());
        // The fill service from the same builder reaches the same server, and fill 4860 must come
        // back with three beam modes.
        assertEquals(3, builder.createLHCFillService().getLHCFillAndBeamModesByFillNumber(4860).getBeamModes().size());
    }
}
