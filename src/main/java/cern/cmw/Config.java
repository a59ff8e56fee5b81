package cern.cmw;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Singleton CMW RDA configuration properties holder.
 * 
 */
public final class Config {

	/** The properties */
	private static Properties m_properties = null;
	
	/** The config file that has been loaded */
	private static String m_configFile = null;

	
	/**
	 * No constructor for singleton class
	 *  
	 */
	private Config() {/* empty */}

	/**
	 * Initialise the properties with the system properties as defaults.
	 *  
	 */
	private static void initProperties() {
		try {
			// Parent of RDA.properties is System Properties.
			Properties sysp = System.getProperties();
			// System properties act as defaults only: lookups fall back to them, but setProperty
			// never writes back into System.
			m_properties = new Properties(sysp);
		}
		catch (SecurityException ex) {
			// Without permission to read system properties, the holder starts empty and sees only
			// values loaded or set here.
			m_properties = new Properties();
		}
	}
	
	/**
	 * Return the singleton properties
	 * 
	 * @return m_properties The properties
	 */
	public static synchronized Properties getProperties() {
		// Lazy creation happens under the class lock, so two threads cannot each build a separate
		// Properties.
		if (m_properties == null)
			initProperties();
		return m_properties;
	}
	
	/**
	 * Return a singleton property as a string
	 * 
	 * @param key The key
	 * @return String The property or null if not found
	 */
	public static synchronized String getProperty(String key) {
		if (m_properties == null)
			initProperties();
		return m_properties.getProperty(key);
	}

	/**
	 * Return a singleton property as a string
	 * 
	 * @param key The key
	 * @param defaultValue A default value to return if not found
	 * @return String The property or <code>defaultValue</code> if not found
	 */
	public static synchronized String getProperty(String key, String defaultValue) {
		// A property that exists with an empty value is returned as it is; only a missing key
		// yields the default.
		String result = getProperty(key);
		if (result == null)
			result = defaultValue;
		return result;
	}
	
	/**
	 * Return a singleton property as a integer
	 * 
	 * @param key
	 *            The key
	 * @param defaultValue
	 *            A default integer value to be returned if the property is not found
	 * @return int The property or <code>defaultValue</code> if it could not be parsed.
	 */
	public static synchronized int getInteger(String key, int defaultValue) {
		int result = defaultValue;
		String value = getProperty(key);
		if (value != null)
		{
			try
			{
				// A value such as "12x", or one beyond the int range like "3000000000", makes
				// parseInt throw, and the default is kept.
				result = Integer.parseInt(value); 
			} 
			catch (Exception e) { /* use default value */ }
		}
		return result;
	}
	
	/**
	 * Set a singleton property as a string
	 * 
	 * @param key
	 *            The key
	 * @param value
	 *            The value
	 */
	public static synchronized void setProperty(String key, String value) {
		if (m_properties == null)
			initProperties();
		m_properties.setProperty(key, value);
	}

	/**
	 * Retourn <code>true</code> if a configuration file has been loaded
	 * 
	 * @return boolean 
	 */
	public static synchronized boolean loaded() {
		return m_configFile != null;
	}
	
	/**
	 *  Return the name of the configuration file that has been loaded.
	 *  
	 * @return String The file name, null if still not loaded.
	 */
	public static synchronized String configFile() {
		return m_configFile;
	}
	
	/**
	 * Load the CMW configuration. Read new properties from the
	 * configuration file. The configuration file is the value of the property
	 * "cmw.config" or, if not set, the value of the property "cmw.defaultConfig".
	 * The configuration file may be a URL.
	 * If both properties are not set, nothing will be done
	 * 
	 * @throws InternalException
	 * @see #load(String configFile)
	 */
	public static synchronized void load() throws InternalException {
		
		// "cmw.config" takes priority; "cmw.defaultConfig" is read only when the first is absent.
		String configFile = getProperty("cmw.config");
			if (configFile == null) {
				configFile = getProperty("cmw.defaultConfig");
		}
		
		// No config file defined
		if (configFile == null)
			return;
		
		// Once a file name is found, any read failure is raised and is not ignored.
		load(configFile);
	}

	/**
	 * Load the CMW configuration. If the properties are not yet initialised,
	 * initialise them from the system, then read new properties from the
	 * configuration file.
	 *  
	 * @param configFile The name or URL of the configuration file
	 * @throws InternalException If the configuration file cannot be read
	 */
	public static synchronized void load(String configFile) throws InternalException {

		if (m_properties == null)
			initProperties();
		
		BufferedInputStream bin = null;
		
		try {

			// Try to load the configuration as a URL or as a file. 
			//
			InputStream in;
			try {
				// A name without a protocol, such as "conf/rda.properties", throws
				// MalformedURLException and is then opened as a local file.
				URL url = new URL(configFile);
				in = url.openStream();
			}
			catch (MalformedURLException e)	{
				in = new FileInputStream(configFile);
			}
			bin = new BufferedInputStream(in);
			// Loaded keys overwrite earlier values of the same name, but keys already present and
			// absent from the file are kept.
			m_properties.load(bin);
			// This is set only after a successful load, so loaded() stays false when reading
			// fails.
			m_configFile = configFile;
			
		} catch (IOException ex) {
			// The IOException becomes part of the message text and is not attached as a cause.
			throw new InternalException("Cannot load configuration file: " + ex);
		} finally {
			if (bin != null) {
				// Closing the buffered stream also closes the URL or file stream beneath it.
				try { bin.close(); } 
				catch (IOException e) { /* nothing to do */ }
			}
		}
	}
}
