/*
 * Checks the process information service returned by MetricServiceSupplier.INSTANCE. Getting it
 * publishes an application MBean on the platform MBean server. Its detection list holds one entry
 * per ObjectName and attribute. Both tests share one JVM-wide instance and MBean server, so the
 * assertions check for containment rather than exact list equality.
 */
package cern.accsoft.commons.mgt.jmx.instrumentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class MetricServiceSupplierTest {

    @Test
    void publishesTheProcessInformationOverJmx() throws Exception {
        // Calling get registers the application MBean; its Pid attribute must then equal the
        // current process id as a string.
        MetricServiceSupplier.INSTANCE.get();

        ObjectName application = new ObjectName("cern.application.metrics:type=Information,name=application");
        assertEquals(String.valueOf(ProcessHandle.current().pid()),
                ManagementFactory.getPlatformMBeanServer().getAttribute(application, "Pid"));
    }

    @Test
    void detectionEntriesAreAddedPerAttributeAndRemovedByExactName() throws Exception {
        ProcessInformationService service = MetricServiceSupplier.INSTANCE.get();
        ObjectName x = new ObjectName("test.detection:type=X");
        ObjectName xy = new ObjectName("test.detection:type=XY");

        // Entries take the form "objectName;attribute". " MemUsedPct " is trimmed and the empty
        // string is dropped, leaving two entries for x.
        service.registerForDetection(x, Arrays.asList(" MemUsedPct ", "", "GcTotalCount"));
        // A null attribute list gives a single entry holding the bare ObjectName.
        service.registerForDetection(xy, null);

        assertTrue(service.getDetectionList().containsAll(Arrays.asList("test.detection:type=X;MemUsedPct",
                "test.detection:type=X;GcTotalCount", "test.detection:type=XY")));
        // remove(x) returns only x's two entries. "type=XY" begins with the same text as "type=X"
        // yet stays, so removal matches the name exactly, not by prefix.
        Set<String> removed = new HashSet<>(service.remove(x));
        assertEquals(Set.of("test.detection:type=X;MemUsedPct", "test.detection:type=X;GcTotalCount"), removed);
        assertTrue(service.getDetectionList().contains("test.detection:type=XY"));
        assertFalse(service.getDetectionList().contains("test.detection:type=X;MemUsedPct"));
    }
}
