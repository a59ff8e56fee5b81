/*
 * Checks that asking statistics for a driving variable and its virtual variable in one set gives
 * an entry for each. The data extraction service is a dynamic proxy whose every method returns a
 * one-element list holding the driver's statistics. The service under test is subclassed to hand
 * out that proxy. The test then reads both entries back from the returned set.
 */
package cern.accsoft.cals.extr.client.service.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VariableStatisticsImpl;
import cern.accsoft.cals.extr.domain.service.DataExtractionService;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class VariableStatisticsTest {

    /** A virtual variable's limited statistics leave those of its driving variable, asked in the same set, intact. */
    @Test
    void drivingVariableKeepsItsStatisticsWhenAskedWithItsVirtualVariable() {
        Timestamp t1 = Timestamp.valueOf("2016-05-01 10:00:00");
        Timestamp t2 = Timestamp.valueOf("2016-05-01 11:00:00");
        // The value count of 3 and the average of 2 asserted at the end come from these arguments.
        VariableStatisticsImpl driverStats = new VariableStatisticsImpl(t2, t1, 3, new BigDecimal("3"),
                new BigDecimal("1"), new BigDecimal("2"), null);
        driverStats.setVariableName("DRIVER");
        // The handler ignores which method is called and its arguments, so the server answers with
        // the same list whatever variables are asked.
        DataExtractionService server = (DataExtractionService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DataExtractionService.class }, (proxy, method, args) -> List.of(driverStats));
        InternalTimeseriesDataServiceImpl service = new InternalTimeseriesDataServiceImpl(DerivationSelection.RAW,
                null, new RequestInfo("test", "tester")) {
            @Override
            protected DataExtractionService getDataExtractionService() {
                return server;
            }
        };
        Variable virtual = new Variable.VariableBuilder().setVariableName("VIRTUAL").setVirtual(true).build();
        virtual.setDrivingVariable("DRIVER");
        VariableSet vars = new VariableSet();
        vars.addVariable(new Variable.VariableBuilder().setVariableName("DRIVER").build());
        vars.addVariable(virtual);

        VariableStatisticsSet stats = service.getVariableStatisticsOverTimeWindowFiltered(vars, t1, t2, null);

        VariableStatistics driver = stats.getVariableStatistics("DRIVER");
        assertEquals("DRIVER", driver.getVariableName());
        assertEquals(3, driver.getValueCount());
        assertEquals(new BigDecimal("2"), driver.getAvgValue());
        // The virtual entry also reports a count of 3, taken from the driver's statistics, while
        // the driver entry above still carries its own name and average.
        assertEquals(3, stats.getVariableStatistics("VIRTUAL").getValueCount());
    }
}
