package cern.accsoft.commons.mgt.jmx.instrumentation;

import java.util.Collection;

import javax.management.ObjectName;

/**
 * <p>
 * Service keeping the list of metric names (and their attributes) registered for detection.
 * </p>
 *
 */
public interface ProcessInformationService {
	
	/**
	 * <p>
	 * Getter for the fully qualified names of the registered {@link javax.management.DynamicMBean}s.
	 * </p>
	 * 
	 * @return collection of fully qualified names of DynamicMBeans, as they would be built by the constructor of
	 *         {@link ObjectName}.
	 */
	Collection<String> getDetectionList();

	/**
	 * <p>
	 * Registers a metric by it's name. If the collection of attribute names is not empty then one detection entry is
	 * registered per non-blank attribute name, otherwise the metric name alone is registered.
	 * </p>
	 * 
	 * @param metricName
	 *            metric name, as it's constructed by the support
	 * @param metricAttributes
	 *            optional set of attributes to be considered for automatic retrieval by the process information service.
	 * @return the metric name
	 * @throws java.lang.NullPointerException
	 *             if {@code metricName} is null
	 */
	String registerForDetection(final ObjectName metricName, final Collection<String> metricAttributes);

	/**
	 * <p>
	 * Removes the associated poll record of the supplied metric name. In case there are no entries associated with the
	 * {@link ObjectName} state preserves unchanged.
	 * </p>
	 * 
	 * @param metricName
	 *            metric name, as it's constructed by the support
	 * @return collection of all elements removed from the associated metric name
	 * @throws java.lang.NullPointerException
	 *             if {@code metricName} is null
	 */
	Collection<String> remove(ObjectName metricName);
}
