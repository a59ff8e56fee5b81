package cern.accsoft.timing.tgm.util;

import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads the configuration file.
 * This class is a singleton.
 */

public class TgmCfg {
    public static final String ENV_VAR_DEFAULT = "OPER.LIC";
    static final String CONFIG_FILE = "CfgTgmJ.xml";
    // The HTTP servers holding the configuration
    public static final String[] HTTP_SERVERS = { "config-server1.example", "config-server2.example" };
	private String httpPath;
    /**
     * Lazily created with no locking, so concurrent first calls can each build and read the
     * configuration.
     */
    private static TgmCfg unique;
    
    /**
     * Constructor
     */
    private TgmCfg() throws TgmException {
        readConfig();
    }

    /**
     * Gets singleton instance
     */
    public static TgmCfg getTgmCfg() throws TgmException{
       if (unique == null)
           unique = new TgmCfg();
        
       return unique;
    }
    /**
     * Read the configuration file.
     */
    private void readConfig() throws TgmIOErrorException {

        // get value from environment
        String envValue = getEnvironmentVariable(TgmProperties.TGM_NETWORK.name());
        
        if (envValue == null){
        	envValue = ENV_VAR_DEFAULT;
        }

        //since the value of the variable is mode.network we get just the first substring
        int dotIndex = envValue.indexOf('.');
        if (dotIndex != -1) {
            envValue = envValue.substring(0, dotIndex);
        }      
        
        // try read from the HTTP servers
        Exception ex = null;
        int i=0;
        // Servers are tried in order until one is read successfully.
        for (i = 0; i < HTTP_SERVERS.length; i++) {
            httpPath = "http://" + HTTP_SERVERS[i] + "/java/data/lib/tgm/env/" + envValue;
            try {
                URL url = new URL(httpPath);
                try {
                    InputStream in = url.openStream();
                    parseConfigFile(in);
                    in.close();
                    break;
				} catch (IOException ioEx) {
					ex = ioEx;
				}
			} catch (MalformedURLException malformedEx) {
				ex = malformedEx;
			}
		}

		// i equals the server count here only when no server could be read.
		if (i >= HTTP_SERVERS.length && ex != null) {
			for (i = 0; i < HTTP_SERVERS.length; i++) {
				System.err.println(this.getClass().getName() + ":Can't read config file from HTTP server " + HTTP_SERVERS[i]);
			}

			// The exception keeps only the last failure as its cause.
			throw new TgmIOErrorException("Cannot access to configuration file name (" + CONFIG_FILE + ")", ex);
		}
    }
    
    /**
     * Reads an environment variable through the operating system shell.
     */
    public static String getEnvironmentVariable(String varName) {
        String value = null;
        String OS = System.getProperty("os.name").toLowerCase();
        try {

            // Windows 9x is checked first because the later "nt" test would not match its name.
            if (OS.indexOf("windows 9") > -1) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                Runtime.getRuntime().exec( "command.com /c echo %" + varName + "%").getInputStream()));
                value = in.readLine();
                return value;
               
            // windows NT
            } 
            else if (OS.indexOf("nt") > -1 ||
                    OS.indexOf("windows 2000") > -1 ||
                    OS.indexOf("windows xp") > -1) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                Runtime.getRuntime().exec( "cmd.exe /c echo %" + varName + "%").getInputStream()));
                value = in.readLine();
                // cmd.exe echoes "%NAME%" unchanged when the variable is unset, so a leading '%'
                // means it is not defined.
                if (value != null && value.charAt(0) == '%') {
                    value = null;
                }
                return value;
                
            // other OS
            } else {
                // Elsewhere the output of env is parsed as name=value properties and the name is
                // looked up upper-cased.
                java.util.Properties env = new java.util.Properties();
                env.load(Runtime.getRuntime().exec("env").getInputStream());
                return (String)env.get(varName.toUpperCase());
            }
            
        } catch (Exception e) {
            return null;
        }
    }

    private void parseConfigFile(InputStream in) {
    	//TODO write the parser
    }
    
    /**
     * Only a test
     */
    public static void main(String[] argv) {
        try {
            getTgmCfg();
        } catch (TgmException ex) {
            ex.printStackTrace();
        }
    }
}
