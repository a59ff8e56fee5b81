package cern.accsoft.commons.mgt.jmx.instrumentation;

import cern.accsoft.commons.mgt.jmx.instrumentation.detection.SupportedLibrary;
import cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory.Factory;
import cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory.JarInformationFactory;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.JarInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.registry.FixedDomainJmxMetricRegistry;
import cern.acet.metrics.jmx.gc.JmxNotifiedGcRatios;
import cern.acet.metrics.jmx.gc.JmxUtils;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Jvm Metric Service factory. This implementation follows the factory pattern and is based on enums resulting in a
 * thread-safe Singleton.
 * </p>
 * <p>
 * Unmanaged instance of {@link cern.acet.metrics.jmx.gc.JmxNotifiedGcRatios} Mbean is also created and registered.
 * </p>
 *
 */
public enum MetricServiceSupplier implements Supplier<ProcessInformationService> {
	/**
	 * <p>
	 * Currently only one {@link ProcessInformationService} is provided per JVM. TODO: It might be useful to allow multiple
	 *       {@link ProcessInformationService}, each one characteristic for a specific process type in future...
	 * </p>
	 */
	INSTANCE;
	private final Logger LOGGER = LoggerFactory.getLogger(MetricServiceSupplier.class);
	private final ProcessInformationService metricService ;

	/**
	 * Runs once per JVM, on first access to INSTANCE. The metric service is built before the GC
	 * MXBean is registered, so a failure in the MXBean registration is only logged and never
	 * leaves get() without a service.
	 */
	MetricServiceSupplier(){
		metricService = new ProcessInformationServiceImpl(new FixedDomainJmxMetricRegistry("cern.application.metrics"),getConfiguredFactory());
		try {
			JmxUtils.registerMXBean(new JmxNotifiedGcRatios());
			LOGGER.debug("Health metrics initialized");
		} catch (Exception ex) {
			LOGGER.warn("Failed to start JMX Acet Health Metrics", ex);
		}
	}

	@Override
	public ProcessInformationService get() {
		return metricService;
	}

	/**
	 * Only ACET_HEALTH_METRICS gets a definition, so libraries matching any other pattern yield
	 * empty suppliers and are never registered.
	 */
	private Factory<String, MetricSupplier<JarInformation>> getConfiguredFactory(){
		// These four attribute names become detection entries such as "<objectName>;MemUsedPct"
		// once the library is found on the classpath.
		final JarInformation healthMetricsInformation = new JarInformation().addAttribute("GcMemPressureCountPct")
				.addAttribute("MemUsedPct").addAttribute("MemFreedPct").addAttribute("GcTotalCount");
		return new JarInformationFactory().addDefinition(SupportedLibrary.ACET_HEALTH_METRICS, healthMetricsInformation);
	}
}
