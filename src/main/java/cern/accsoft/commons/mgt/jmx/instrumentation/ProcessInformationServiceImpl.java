/*
 * Keeps a detection list of entries, each either a bare object name or "objectName;attribute",
 * stored inside the cached ProcessInformation object. The constructor registers that object as an
 * MBean. It then turns the process's used libraries into metric suppliers through the extractor,
 * registers each supplier and adds its attributes to the list. Later registerForDetection and
 * remove calls edit the same list, and getDetectionList exposes it read-only.
 */
package cern.accsoft.commons.mgt.jmx.instrumentation;

import cern.accsoft.commons.mgt.MgtException;
import cern.accsoft.commons.mgt.jmx.instrumentation.detection.MetricInformationExtractor;
import cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory.Factory;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.JarInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.ProcessInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.FluentMBeanSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.registry.MetricRegistry;
import cern.accsoft.commons.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import javax.management.ObjectName;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * {@link ProcessInformationService} implementation. The process information is exposed via JMX.
 * </p>
 *
 */
final class ProcessInformationServiceImpl implements ProcessInformationService {
	/**
	 * Delimiter between the object name and the attribute name in a detection list entry.
	 */
	private static final String DELIMITER = ";";
	/**
	 * Its register call returns the object name string that becomes the detection key for a
	 * library supplier.
	 */
	private final MetricRegistry metricRegistry;
	/** Cached information of the JVM process */
	private final ProcessInformation generalInformation;
	private final MetricInformationExtractor<JarInformation> jarInformationExtractor;

	/**
	 * Creates the general process information and registers it together with the detected library metrics.
	 *
	 * @param metricRegistry
	 * 		metric registry, not null
	 * @param jarMetricsFactory
	 * 		factory of library metric suppliers, not null
	 */
	ProcessInformationServiceImpl(final MetricRegistry metricRegistry,
			final Factory<String, MetricSupplier<JarInformation>> jarMetricsFactory) {
		Objects.requireNonNull(metricRegistry, "metric registry can not be null!");
		Objects.requireNonNull(jarMetricsFactory, "JAR metrics factory can not be null!");
		this.metricRegistry = metricRegistry;
		jarInformationExtractor = new MetricInformationExtractor<>(jarMetricsFactory);
		//general information supplier
		generalInformation = new ProcessInformation();
		// Must run after generalInformation is assigned, because registration reads the used
		// libraries from it and writes into its detection list.
		registerMetrics();
	}

	private void registerMetrics() {
		metricRegistry.register(new FluentMBeanSupplier<>(generalInformation).setType("Information").setName("application"));
		//libraries information supplier
		final Collection<MetricSupplier<JarInformation>> jarInformation = jarInformationExtractor.apply(generalInformation);
		for (MetricSupplier<JarInformation> metricSupplier : jarInformation) {
			final String objectName = metricRegistry.register(metricSupplier);
			// Each attribute of the library's JarInformation becomes its own entry, e.g.
			// GcTotalCount gives "objectName;GcTotalCount".
			registerForDetection(objectName, metricSupplier.get().getAttributes());
		}
	}

	@Override
	public Collection<String> getDetectionList() {
		// A read-only view, so callers cannot add entries through it but still see later
		// registrations and removals.
		return Collections.unmodifiableCollection(generalInformation.getDetectionList());
	}

	@Override
	public String registerForDetection(final ObjectName objectName, final Collection<String> metricAttributes) {
		Objects.requireNonNull(objectName, "Object name can not be null!!!");
		return registerForDetection(objectName.toString(), metricAttributes);
	}

	private String registerForDetection(final String objectName, final Collection<String> metricAttributes) {
		Objects.requireNonNull(objectName, "Object name can not be null!!!");
		// The public overload already rejects null, but strings from the metric registry reach
		// this overload directly, so an empty name is refused here.
		if (objectName.isEmpty()) {
			throw new MgtException("Object name can not be null!");
		}
		// A null or empty attribute collection registers the bare object name as a single entry.
		if (CollectionUtils.isEmpty(metricAttributes)) {
			generalInformation.getDetectionList().add(objectName);
			return objectName;
		}
		final String namePrefix = objectName + DELIMITER;
		final Collection<String> detectionList = generalInformation.getDetectionList();
		// Attributes are trimmed and blank ones dropped; name "d:type=X" with " MemUsedPct " and "
		// " adds only "d:type=X;MemUsedPct".
		metricAttributes.stream().map(String::trim).filter(StringUtils::isNotBlank).forEach(attribute -> detectionList.add(namePrefix + attribute));
		return objectName;
	}

	@Override
	public Collection<String> remove(final ObjectName objectName) {
		Objects.requireNonNull(objectName, "Object name can not be null!!!");
		final String metricName = objectName.toString();
		final Collection<String> removedEntries = new ArrayList<>();
		// ArrayList.add returns true, so the && only records each removed entry. Matching the
		// exact name or the name plus ";" means removing "a:type=X" keeps "a:type=XY;attr".
		generalInformation.getDetectionList().removeIf(entry -> (entry.equals(metricName) || entry.startsWith(metricName + DELIMITER)) && removedEntries.add(entry));
		return removedEntries;
	}


}
