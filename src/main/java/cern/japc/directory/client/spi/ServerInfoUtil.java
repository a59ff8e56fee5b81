/*
 * Converts between JAPC service configurations, held as Properties, and the single location string
 * stored in a directory ServerInfo, and parses that string back. getServerInfo serializes each
 * configuration as key=value pairs joined by "|", joins configurations with "||" and hands the
 * result to ServerInfo.createJAPC. getProperties strips the domain prefix, splits on the same
 * separators and rebuilds one Properties per configuration. Keys must not contain "=" or "|", and
 * values must not contain "|", or the round trip splits them differently.
 */
package cern.japc.directory.client.spi;

import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server info converter.
 */
public class ServerInfoUtil
{
    /**
     * Maximum service URL length.
     */
    public static final int MAX_SERVICE_URL_LENGTH = 990;
    
    private static final Logger log = LoggerFactory.getLogger(ServerInfoUtil.class);

    private static final String CONFIG_SEPARATOR = "||";
    /**
     * The escaped forms are the regular expressions that String.split needs, since "|" alone means
     * alternation.
     */
    private static final String ESCAPED_CONFIG_SEPARATOR = "\\|\\|";
    private static final String PROP_SEPARATOR = "|";
    private static final String ESCAPED_PROP_SEPARATOR = "\\|";
    private static final String KEY_VALUE_SEPARATOR = "=";
    
    /**
     * Translates server information from JAPC properties.
     * 
     * @param configs Service configurations
     * @return ServerInfo
     * @throws IllegalArgumentException
     */
    public static ServerInfo getServerInfo(Properties[] configs) throws IllegalArgumentException
    {
        if (configs == null || configs.length == 0)
        {
            throw new IllegalArgumentException("No configurations were provided for JAPC service!");
        }
        StringBuilder sb = new StringBuilder();
        // The first configuration's service name is the reference that every configuration,
        // including the first, must equal exactly.
        String serviceName = configs[0].getProperty("serviceName");
        for (Properties config : configs)
        {
            String svcName = config.getProperty("serviceName");
            // A null or whitespace-only name is rejected before the equality check, so a blank
            // first name fails here rather than passing as consistent.
            if (svcName == null || "".equals(svcName.trim()))
            {
                throw new IllegalArgumentException("Service name is not provided for at least one configuration!");
            }
            if (!svcName.equals(serviceName))
            {
                throw new IllegalArgumentException("Inconsistent service name for '" + svcName + "'!");
            }
            // The "||" goes only between configurations, e.g. {serviceName=A, x=1} and
            // {serviceName=A} give "serviceName=A|x=1||serviceName=A", with pair order following
            // Properties iteration.
            if (sb.length() > 0)
            {
                sb.append(CONFIG_SEPARATOR);
            }
            sb.append(composeConfiguration(config));
        }
        // The limit applies to the joined configuration text only, not to any prefix that
        // createJAPC adds.
        if (sb.length() > MAX_SERVICE_URL_LENGTH)
        {
            throw new IllegalArgumentException("The service URL is too long for the DB!!!");
        }
        try
        {
        	return ServerInfo.createJAPC(serviceName, sb.toString());
        }
        catch (DirectoryException de)
        {
        	// On a DirectoryException the trace is printed and null is returned, so callers
        	// receive null instead of an exception.
        	de.printStackTrace();
        	return null;
        }
    }

    /**
     * Translates JAPC properties from ServerInfo.
     * 
     * @param serverInfo ServerInfo object
     * @return Service configurations
     * @throws IllegalArgumentException
     */
    public static Properties[] getProperties(ServerInfo serverInfo) throws IllegalArgumentException
    {
        // Check if this is a JAPC service
        if (!ServerInfo.Domain.JAPC.equals(serverInfo.getDomain()))
        {
            throw new IllegalArgumentException("The service '" + serverInfo.getName() + "' is not a JAPC service");
        }
        if (serverInfo.getName() == null)
        {
            throw new IllegalArgumentException("Invalid server information is passed");
        }
        // + 3: for "://"
        int prefixLength = ServerInfo.Domain.JAPC.toString().length() + 3;
        String serverConfig;
        try
        {
        	// The location is expected to read "<domain>://" followed by the configuration text,
        	// and the prefix is cut by length alone without checking its content.
        	serverConfig = serverInfo.getLocation().substring(prefixLength);
        }
        catch (DirectoryException ex)
        {
        	throw new IllegalArgumentException(ex.getMessage(), ex);
        }
        if (serverConfig == null || "".equals(serverConfig.trim()))
        {
            throw new IllegalArgumentException("Invalid server information is passed");
        }
        // String.split drops trailing empty strings, and empty pieces left in the middle are
        // skipped by the loop below.
        String[] configsTxt = serverConfig.split(ESCAPED_CONFIG_SEPARATOR);
        List<Properties> configs = new ArrayList<Properties>();
        for (String configTxt : configsTxt)
        {
            if (configTxt == null || "".equals(configTxt.trim()))
            {
                // String was not provided
                continue;
            }
            Properties config = parseConfiguration(configTxt);
            // Configurations naming another service are logged and dropped, e.g. name A with
            // "serviceName=A||serviceName=B" keeps only the first, so the returned array can be
            // empty.
            if (serverInfo.getName().equals(config.getProperty("serviceName")))
            {
                configs.add(config);
            }
            else
            {
                log.error("Inconsistent CCDB information for JAPC service '" + serverInfo.getName()
                        + "': configuration for '" + config.getProperty("serviceName") + "' was found");
            }
        }
        return configs.toArray(new Properties[configs.size()]);
    }

    /**
     * Composes single URL from properties.
     * 
     * @param config Service configuration
     * @return String
     */
    private static String composeConfiguration(Properties config)
    {
        StringBuilder sb = new StringBuilder();
        
        for (Map.Entry<Object, Object> entry : config.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append(PROP_SEPARATOR);
            }
            // An entry is written as key, "=", value, joined with "|" by the check above.
            sb.append(entry.getKey().toString() + KEY_VALUE_SEPARATOR + entry.getValue().toString());
        }
        return sb.toString();
    }

    /**
     * Parses configuration parameters from URL.
     * 
     * @param configTxt Service configuration
     * @return Properties
     */
    private static Properties parseConfiguration(String configTxt)
    {
        String[] parts = configTxt.split(ESCAPED_PROP_SEPARATOR);
        
        Properties config = new Properties();
        for (String part : parts)
        {
            // Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c".
            int index = part.indexOf(KEY_VALUE_SEPARATOR);
            // A piece with no "=" is ignored rather than rejected.
            if (index < 0)
            {
                // No key-value pair was provided
                continue;
            }
            String key = part.substring(0, index);
            String value = part.substring(index + 1);
            config.setProperty(key, value);
        }
        return config;
    }
}
