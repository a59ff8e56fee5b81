/*
 * Reads a virtual variable over 09:10 to 12:00 through the client services, against a logging
 * server on port 1199, and checks the three derived points.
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

/**
 * A virtual variable is computed by its derivation (the AND of the beam presence flags) from the raw data, with the
 * inputs' last values before a window that starts between their points.
 */
class DerivedVariableJobTest {

    @Test
    void beamPresenceOfBothBeamsIsDerivedFromTheRawFlags() throws Exception {
        List<RmiServiceExporter> server = LoggingServer.export(
                Paths.get(LoggingServer.class.getResource("/logging-db.txt").toURI()), 1199);
        try {
            ServiceBuilder builder = ServiceBuilder.getInstance("test", "tester", DataLocationPreferences.LDB_PRO);
            // The virtual variable is looked up by name the same way as a stored one, and its
            // values come from its derivation.
            Variable virtual = builder.createMetaService().getVariablesWithNameInListofStrings(
                    Arrays.asList("LHC:BEAM_PRESENCE_B1_AND_B2")).getVariable(0);
            TimeseriesDataSet derived = builder.createTimeseriesService().getDataInTimeWindow(virtual,
                    Timestamp.valueOf("2016-05-01 09:10:00"), Timestamp.valueOf("2016-05-01 12:00:00"));

            assertEquals(3, derived.size());
            // The first point is stamped at the window start, 09:10, and is 0.0 because at least
            // one flag is 0 there. The next point, with both flags at 1, is 1.0.
            assertEquals(Timestamp.valueOf("2016-05-01 09:10:00"), derived.getTimeSeriesData(0).getStamp());
            assertEquals(0.0, derived.getTimeSeriesData(0).getDoubleValue());
            assertEquals(1.0, derived.getTimeSeriesData(1).getDoubleValue());
            // The third and last point is at 11:40, so no further point falls before 12:00.
            assertEquals(Timestamp.valueOf("2016-05-01 11:40:00"), derived.getTimeSeriesData(2).getStamp());
        } finally {
            // Unexported in finally so port 1199 is free even when an assertion fails.
            for (RmiServiceExporter exporter : server) {
                exporter.destroy();
            }
        }
    }
}
