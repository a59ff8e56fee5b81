package cern.accsoft.commons.mgt.jmx.instrumentation.detection;

import cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory.Factory;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.ProcessInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.FluentMBeanSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * <p>
 * Default implementation of {@link InformationExtractor}, whose business logic is backed by a metric factory. Based on specific
 * libraries available in the current classpath using the information retrieved through
 * {@link ProcessInformation#getUsedLibraries()} it notifies the information factory in order to retrieve metric
 * suppliers. Empty suppliers returned by the factory are filtered out.
 * </p>
 *
 */
public final class MetricInformationExtractor<T extends Metric> implements InformationExtractor<ProcessInformation, T, MetricSupplier<T>>{
	/** Modeled as a factory of known suppliers of well known public shared libraries for the JVM architecture */
	private final Factory<String, MetricSupplier<T>> informationFactory;

	public MetricInformationExtractor(final Factory<String, MetricSupplier<T>> informationFactory){
		Objects.requireNonNull(informationFactory, "Jar information factory can not be null!");
		this.informationFactory = informationFactory;
	}

	/**
	 * Information suppliers are provided per library which is exposed in the current process information. The information
	 * is retrieved and made available in a collection.
	 * @param processInformation source of process information. when null this mapper returns an immutable empty {@link Collection} of {@link MetricSupplier}
	 *
	 * @return collection of all {@link MetricSupplier} connected with discovered libraries for this process.
	 */
	@Override
	public Collection<MetricSupplier<T>> apply(final ProcessInformation processInformation) {
		// A null input gives an immutable empty set instead of an exception.
		if(processInformation == null){
			return Collections.emptySet();
		}
		// Each used library name is mapped through the factory, and suppliers equal to
		// FluentMBeanSupplier.empty() are dropped. Collecting into a set relies on the suppliers'
		// equals, so equal suppliers from two jars collapse into one.
		return processInformation.getUsedLibraries().stream().map(informationFactory::getInstance)
				.filter(metricSupplier -> !FluentMBeanSupplier.empty().equals(metricSupplier)).collect(Collectors.toSet());
	}
}
