package cern.accsoft.commons.core.xmlparser;

/**
 * Reads and writes a configuration object of type T.
 */
public interface ConfigurationParser<T> {

	/**
	 * Loads the configuration data from the source to an in-memory object
	 * representation and returns that object
	 * 
	 * @return the configuration object
	 */
	public T load();

	/**
	 * Saves the provided configuration data
	 * 
	 * @param configurationData
	 *            the object that contains the information needed to configure
	 *            the application
	 */
	public void save(T configurationData);

}
