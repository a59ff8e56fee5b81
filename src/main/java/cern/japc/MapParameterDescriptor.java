package cern.japc;

/**
 * A type descriptor for a compound parameter. The descriptor is composed of names and an individual type descriptor
 * per name. For example the parameter <code>a/b</code> could have the following descriptors: <code>a</code>,
 * <code>b/c</code>, <code>b/d</code>.
 */
public interface MapParameterDescriptor extends ParameterDescriptor {
	/**
	 * Get the number of elements in this descriptor.
	 * 
	 * @return the number of elements in this descriptor.
	 */
	int size();

	/**
	 * Get the names of the elements for which ouput is available.
	 * 
	 * @return the names of the elements for which output is available.
	 */
	String[] getNames();

	/**
	 * Get specific descriptor for the specified element.<br>
	 * TODO it must be replaced by the <code>Map</code> of elements like
	 * <code>ParameterValue</code>.
	 * 
	 * @param name
	 *            the name of the element to get the descriptor for.
	 * 
	 * @return the descriptor for the required element or <code>null</code> if
	 *         there is no such element
	 */
	SimpleParameterDescriptor get(String name);
}
