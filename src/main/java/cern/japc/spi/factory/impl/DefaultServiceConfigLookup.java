package cern.japc.spi.factory.impl;

import cern.japc.spi.factory.ServiceConfigLookup;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a default implementation of a service config lookup mechanism. It relies on a centrally managed
 * repository of configuration files.
 * <p>
 * To specify a different configuration location, set the system property
 * <code>japc.svc.config.location</code> when starting the JAVA VM.
 */
public class DefaultServiceConfigLookup implements ServiceConfigLookup {

	private static final Logger log = LoggerFactory.getLogger(DefaultServiceConfigLookup.class);

	public final static String SYSPROP_JAPC_CONFIG_LOCATION = "japc.svc.config.location";
	private static final String DEFAULT_CONFIG_LOCATION = "http://config.example/ap/dist/japc/japc-svc-lookup/PRO/build/dist/japc-svc-lookup/";
	private static final String CONFIG_EXTENTION = ".properties";

	private static String configLocation;
	static {
		// A trailing slash is added if missing so the service name is appended as a file name,
		// e.g. "base" + "svc" becomes "base/svc.properties".
		String confLoc = System.getProperty(SYSPROP_JAPC_CONFIG_LOCATION, DEFAULT_CONFIG_LOCATION);
		if (confLoc.endsWith("/")) {
			configLocation = confLoc;
		} else {
			configLocation = confLoc + "/";
		}
	}

	@Override
	public Properties[] getConfig(String serviceName) {
		Properties props = new Properties();
		String configFile = configLocation + serviceName + CONFIG_EXTENTION;
		InputStream inputStream = null;
		try {
			URL url = new URL(configFile);
			URLConnection urlConnection = url.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			props.load(inputStream);
		} catch (FileNotFoundException fnfe) {
			// A missing file means no configuration for this service; not logged.
			return new Properties[0];
		} catch (Exception e) {
			log.error("Can't read configuration file: " + configFile, e);
			return new Properties[0];
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					log.error("Failed to close input stream to configuration file: " + configFile, e);
				}
			}
		}
		return new Properties[] { props };
	}

}
