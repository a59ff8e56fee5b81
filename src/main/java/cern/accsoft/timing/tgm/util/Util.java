package cern.accsoft.timing.tgm.util;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmProperties;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions used by some classes of this package.
 */
public class Util {
	
	private static final Logger logger = LoggerFactory.getLogger(Util.class);

    // Those variables are class global so they are reused across calls
    // (see convertIdToName and convertNameToId comments)
    private static Date date;
    private static SimpleDateFormat dateFormatter;
    private static String envValue;
    private static String envMode;
    private static String envDefaultNetwork;


    /**
     * Empty private constructor as this class is not meant to be instantiated
     */
    private Util() {

    }
    
	/**
	 * Layout is bits 0-7 basic period, bits 8-11 machine number mod 16, bit 12 beam state; machine
	 * 3, period 7, state 1 gives 0x1307.
	 */
	public static int encodeBeamInstanceId(int aMachineNumber, int aBPeriod, byte aBeamState) {
		int id;
		if (aBeamState == 1) {
			id = 1 << 12;
		} else {
			id = 0;
		}
		// A negative machine number gives a negative remainder whose sign bits spread across the
		// id.
		id |= (aBPeriod & 0xff) | ((aMachineNumber % 16) << 8);

		return id;
	}

	public static int getMachineNumberInBeamInstanceId(int aBeamInstanceId) {
		return ((aBeamInstanceId & 0x0f00) >> 8);
	}

	public static byte getBeamStateInBeamInstanceId(int aBeamInstanceId) {
		if ((aBeamInstanceId & 0x1000) != 0) {
			return 1;
		}

		return 0;
	}

	public static int getBasicPeriodInBeamInstanceId(int aBeamInstanceId) {
		return (aBeamInstanceId & 0x00ff);
	}
    
    
    /**
     * A JVM system property of the same name takes precedence over the process environment.
     */
    public static String getEnvVariable(String varName) {
        String value = null;
        try {

            try {
                value = System.getProperty(varName);
                if (value != null) {
                    return value;
                }
            } catch (Exception ignored) {
            }

            // OS detection
            String OS = System.getProperty("os.name").toLowerCase();

            // Windows 9X
            if (OS.indexOf("windows 9") > -1) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                Runtime.getRuntime().exec( "command.com /c echo %" + varName + "%").getInputStream()));
                value = in.readLine();
                // An unset variable is echoed back as "%NAME%", which is reported as null.
                if (value != null && value.startsWith("%")) {
                    value = null;
                }
                return value;
            // Windows NT
            } else if (OS.indexOf("nt") > -1 ||
                       OS.indexOf("windows 2000") > -1 ||
                       OS.indexOf("windows xp") > -1) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                Runtime.getRuntime().exec( "cmd.exe /c echo %" + varName + "%").getInputStream()));
                value = in.readLine();
                if (value != null && value.startsWith("%")) {
                    value = null;
                }
                return value;
            // Other OS
            } else {
                java.util.Properties env = new java.util.Properties();
                env.load(Runtime.getRuntime().exec("env").getInputStream());
                return (String)env.get(varName.toUpperCase());
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a unix time (secs from 1970) to a String
     * using class static objects.
     *
     * @param aId   The unix id
     */
    public static String convertIdToName(int aId) {
        // The unsynchronised check can create the shared objects twice; the later assignment wins.
        if (date == null) {
            createDateObjects();
        }

        // Class global object re-use
        // SimpleDateFormat is unsynced so we need to sync ourselves
        synchronized (date) {
            // Seconds are widened to long before scaling to milliseconds so the product does not
            // overflow int.
            date.setTime((long)aId * 1000);
            return dateFormatter.format(date);
        }
    }

    /**
     * Converts a String date formated like the one returned by convertIdToName
     * to a unix id (secs from 1970).
     *
     * @param name  The string to read from
     * @return 0 if problem occured
     */
    public static int convertNameToId(String name) {
        if (name == null) {
            return 0;
        }

        if (date == null) {
            createDateObjects();
        }

        // Class global object re-use
        // SimpleDateFormat is unsynced so we need to sync ourselves
        synchronized (date) {
            // Parsing only needs a prefix to match; trailing text is ignored and null means no
            // match.
            Date aDate = dateFormatter.parse(name, new ParsePosition(0));
            // Any time before 1970 or after 2038 does not fit and wraps when cast to int.
            return aDate != null ? (int)((aDate.getTime() / 1000)) : 0;
        }
    }

    /**
     * Returns the environment mode
     */
    public static String getEnvMode() {
        // Relies on getEnvTgmNetwork always returning a value that contains a dot.
        if (envMode == null) {
            String env = getEnvTgmNetwork();
            // "OPER.LIC" yields "OPER".
            envMode = env.substring(0, env.indexOf('.'));
        }
        return envMode;
    }

    /**
     * Returns the environment default network
     */
    public static String getEnvDefaultNetwork() {
        if (envDefaultNetwork == null) {
            String env = getEnvTgmNetwork();
            int index = env.indexOf('.');
            // Only the second dot-separated field is kept, so "A.B.C" gives "B".
            int lastIndex = env.indexOf('.', index + 1);
            if (lastIndex == -1) {
                lastIndex = env.length();
            }
            envDefaultNetwork = env.substring(index + 1, lastIndex);
        }

        return envDefaultNetwork;
    }

    /**
     * Returns the tgm network (mode.default_network) set in the environment
     * variable. If this variable does not exist or is invalid then return
     * "OPER.LIC".
     */
    public static String getEnvTgmNetwork() {
        if (envValue == null) {
            envValue = getEnvVariable(TgmProperties.TGM_NETWORK.name());

            // The value is cached, so it is read from the environment once per class load.
            if (envValue == null || envValue.length() == 0) {
                envValue = TgmCfg.ENV_VAR_DEFAULT;
            } else {
                int index = envValue.indexOf('.');
                // A value must have a non-empty part on both sides of its first dot, otherwise the
                // default is used.
                if (index == -1 ||
                    envValue.substring(0, index).length() == 0 ||
                    envValue.substring(index + 1).length() == 0)
                {
                	logger.error("Invalid environment variable {}. Current value is {}", TgmProperties.TGM_NETWORK.name(), envValue);
                	envValue = TgmCfg.ENV_VAR_DEFAULT;
                }
            }
        }

        return envValue;
    }

	/**
	 * Returns the first valid (= accessible) URL in the specified directory on the configured HTTP servers.
	 */
	public static URL getValidURL(String fileName) throws TgmIOErrorException {
        String mode = getEnvMode();
		int i = 0;
        String badServers =new String();
        String $server = null;
		Exception $ex = null;
        String $fullPath = null;
		// This JVM-wide property applies a 2-second connect timeout to every later URL connection,
		// not only these.
		System.setProperty("sun.net.client.defaultConnectTimeout", "2000");

		while (i < TgmCfg.HTTP_SERVERS.length) {
			$server = TgmCfg.HTTP_SERVERS[i];
			try {
				$fullPath = "http://" + $server + "/data/cbcm/env/" + mode + "/" + fileName;
				URL url = new URL($fullPath);
				// Check url accessibility
                URLConnection conn = url.openConnection();
                // The stream is opened only to prove the file can be reached, then closed at once.
                InputStream in = conn.getInputStream();
				in.close();
				return url;
            } catch (Exception ex) {
                badServers = badServers.concat($server).concat(" ");
				$ex = ex;
				i++;
            }
        }

        // The message carries the path of the last server tried.
        String msg = "Cannot access to file name (" + $fullPath + "). Servers " + badServers + " are not responding.";
		if ($ex != null) {
			logger.error("{} : {}", msg, $ex.getMessage());
        } else {
        	logger.error(msg);
        }
        throw new TgmIOErrorException(msg, $ex);
    }

    /**
     * The pattern depends on the default locale and time zone for day and month names and for the
     * offset.
     */
    private static void createDateObjects() {
        dateFormatter = new SimpleDateFormat("EEE-dd/MMM/yyyy HH:mm:ss");
        date = new Date();
    }
}
