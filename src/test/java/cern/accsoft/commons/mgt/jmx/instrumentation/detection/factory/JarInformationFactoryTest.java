/*
 * Checks that JarInformationFactory maps a jar file name to a metric supplier only when the jar
 * belongs to a library with a registered definition. Any other jar, a null name, or a factory
 * without definitions yields FluentMBeanSupplier.empty().
 */
package cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cern.accsoft.commons.mgt.jmx.instrumentation.detection.SupportedLibrary;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.JarInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.FluentMBeanSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;

class JarInformationFactoryTest {

    /**
     * The only definition is for ACET_HEALTH_METRICS; as an instance field, each test gets a fresh
     * factory.
     */
    private final JarInformationFactory factory = new JarInformationFactory()
            .addDefinition(SupportedLibrary.ACET_HEALTH_METRICS, new JarInformation().addAttribute("MemUsedPct"));

    @Test
    void aKnownLibraryJarGetsItsNamedSupplier() {
        MetricSupplier<JarInformation> supplier = factory.getInstance("acet-health-metrics-1.4.2.jar");

        // The version and extension are dropped from the name: "acet-health-metrics-1.4.2.jar"
        // yields name=acet-health-metrics in the naming properties.
        assertEquals("type=Information,category=libraries,name=acet-health-metrics", supplier.getNamingProperties());
    }

    @Test
    void otherJarsAndMissingNamesGetTheEmptySupplier() {
        assertEquals(FluentMBeanSupplier.empty(), factory.getInstance("guava-33.3.1-jre.jar"));
        assertEquals(FluentMBeanSupplier.empty(), factory.getInstance(null));
        // A jar of a known library still gets the empty supplier when the factory has no
        // definition for it.
        assertEquals(FluentMBeanSupplier.empty(), new JarInformationFactory().getInstance("acet-health-metrics-1.4.2.jar"));
    }
}
