/*
 * Gives this client a lazily created, single access point to the optional CCM Common Area, a
 * shared store of named values such as the selected supercycles, cycles, accelerator zones and
 * particle transfers. The Common Area classes are loaded by reflection, so when the library is
 * absent the feature is simply off and the public methods only log or do nothing. The constructor
 * reads the CCM number from the CCM_NR environment variable, builds a client for that number and
 * looks up the "CommonArea" RMI object. addPropertyListener subscribes through the client; publish
 * writes through the client, while publishGlobal writes through the RMI interface with the CCM
 * number, each inside a cancellable Task. getSuperCycle turns a published supercycle name back
 * into a domain object through ContextService.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.gui.frame.Task;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.SuperCycle;

import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for the CCM variables :
 * <ul>
 * <li>SUPERCYCLES</li>
 * <li>CYCLES</li>
 * <li>ACCZONES</li>
 * <li>PARTICLETRANSFERS</li>
 * </ul>
 * 
 */
public class CCMManager {

	/**
	 * Created on the first getInstance call, under the class lock.
	 */
	private static CCMManager INSTANCE;
	/**
	 * CCM number, set by the constructor: 0 if the client class is missing, otherwise at least 1.
	 */
	private static int CCM_NB;

	/**
	 * Stays null when loading or connecting fails; the public methods check this field to skip all
	 * work.
	 */
	private Object client = null;
	private Object commonAreaInterface = null;

	public static final Logger LOGGER = LoggerFactory.getLogger(CCMManager.class);

	public static final String CCM_SUPERCYCLE_VARIABLE = "SUPERCYCLES";
	public static final String CCM_CYCLE_VARIABLE = "CYCLES";
	public static final String CCM_AZ_VARIABLE = "ACCZONES";
	public static final String CCM_PT_VARIABLE = "PARTICLETRANSFERS";

	public final static int PUBLISH_TIMEOUT = 2000;

	private Class<?> commonAreaClientClass = null;
	private Class<?> commonAreaInterfaceClass = null;

	/**
	 * Placeholder set holding only "-"; listeners such as the zone panel compare incoming values
	 * against it and ignore it. The static block fills it once.
	 */
	public static final TreeSet<String> VARIABLE_INIT_VALUE = new TreeSet<String>();
	static {
		VARIABLE_INIT_VALUE.add("-");
	}

	private CCMManager() {
		try {
			// Loading by name lets this class compile and run without the Common Area library.
			commonAreaClientClass = Class.forName("cern.accsoft.commons.shreg.CommonAreaClient");
			commonAreaInterfaceClass = Class.forName("cern.accsoft.commons.shreg.CommonAreaCcmInterface");
		} catch (ClassNotFoundException e1) {
			LOGGER.info("cern.accsoft.commons.shreg.CommonAreaClient  or ern.accsoft.commons.shreg.CommonAreaCcmInterface class not found. CommonArea functionnalities won't work.");
			LOGGER.trace(null, e1);
		}

		if (commonAreaClientClass != null) {
			try {
				// An unset variable makes getEnvironmentVariable return null, and
				// Integer.parseInt(null) throws NumberFormatException, so the catch falls back to
				// 1; a non-numeric value takes the same path.
				String ccmNr = getEnvironmentVariable("CCM_NR");
				CCM_NB = Integer.parseInt(ccmNr);
			} catch (NumberFormatException nfex) {
				LOGGER.info("CCM_NR not defined, using nr 1");
				CCM_NB = 1;
			}

			// Zero or negative numbers are also forced to 1. For example "3" gives 3, while "0" or
			// "-2" give 1.
			if (CCM_NB <= 0)
				CCM_NB = 1;

			try {
				// The client is built through its int constructor; if it succeeds but the lookup
				// fails, client is set while commonAreaInterface stays null, and global publishes
				// then fail inside their task and are logged.
				client = commonAreaClientClass.getConstructor(int.class).newInstance(CCM_NB);
				commonAreaInterface = Naming.lookup("CommonArea");
			} catch (Exception e) {
				LOGGER.info("CCM not found : " + e.getMessage());
				LOGGER.trace(null, e);
			}
		}
	}

	/**
	 * Reads an environment variable by running a shell command: echo through command.com or
	 * cmd.exe on Windows, otherwise the output of "env" parsed as properties. Any exception yields
	 * null, and a found value is trimmed.
	 */
	private String getEnvironmentVariable(String varName) {

		String OS = System.getProperty("os.name").toLowerCase();

		String returnVal = null;

		BufferedReader bufferedReader = null;

		try {
			// The "windows 9" test must come before the plain "win" test, because those names also
			// start with "win".
			if (OS.toLowerCase().startsWith("windows 9")) { // windows 9x

				bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime()
						.exec("command.com /c echo %" + varName + "%").getInputStream()));

			} else if (OS.toLowerCase().startsWith("win")) { // other windows

				bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime()
						.exec("cmd.exe /c echo %" + varName + "%").getInputStream()));

			}

			if (bufferedReader != null) {

				returnVal = bufferedReader.readLine();
				// if variable is not set, this is returned as the string
				// "%XYZ%", so skip it
				if (returnVal.equalsIgnoreCase("%" + varName + "%")) {
					returnVal = null;
				}
			} else {
				// Not win, assume Unix or pretend Unix
				Properties env = new Properties();
				// Each "NAME=value" output line becomes a property; the lookup upper-cases the
				// name, so "ccm_nr" also finds CCM_NR.
				env.load(Runtime.getRuntime().exec("env").getInputStream());
				returnVal = (String) env.get(varName.toUpperCase());
			}
			// Trimming drops surrounding whitespace, such as a trailing carriage return from echo;
			// " 2 " becomes "2".
			return returnVal != null ? returnVal.trim() : null;
		} catch (Exception ex) {
			return null;
		}
	}

	public static CCMManager getInstance() {
		// The class lock ensures only one instance is created, even when several threads make the
		// first call at once.
		synchronized (CCMManager.class) {
			if (INSTANCE == null) {
				INSTANCE = new CCMManager();
			}
			return INSTANCE;
		}
	}

	/**
	 * Adds a listener to Common Area
	 * 
	 * @param l
	 *            the listener
	 * @param propertyName
	 *            the name of the property to listen to
	 */
	public void addPropertyListener(PropertyChangeListener l, String propertyName) {
		// Both the client object and its class must be present; otherwise nothing is subscribed
		// and only a debug message is written.
		if (client != null && this.commonAreaClientClass != null) {
			try {
				Method m = null;
				// addObjectListener is found reflectively, and any failure there or in the call is
				// logged, not thrown.
				m = this.commonAreaClientClass.getMethod("addObjectListener", String.class, PropertyChangeListener.class);
				m.invoke(client, propertyName, l);
			} catch (Exception e) {
				LOGGER.info("Problem while adding listener on property " + propertyName + " : " + e.getMessage());
				LOGGER.trace(null, e);
			}
		} else {
			LOGGER.debug("Common area isn't initialized");
		}
	}

	/**
	 * Publishes a variable to Common Area
	 * 
	 * @param propertyName
	 *            the name of the property to publish
	 */
	public void publish(final String propertyName, final TreeSet<String> newValue) {
		// Without a client nothing is published and nothing is logged.
		if (client != null) {
			// The write runs inside a Task named "Propagating selection"; exceptions are caught
			// inside construct and logged, so the caller never sees them.
			Task task = new Task() {
				@Override
				protected Object construct() {
					try {
						if (client != null && CCMManager.this.commonAreaClientClass != null) {
							Method m;
							m = CCMManager.this.commonAreaClientClass.getMethod("put", String.class, Object.class, boolean.class);
							m.invoke(client, propertyName, newValue, true);
						}
					} catch (Exception e) {
						LOGGER.info("Could not publish property '" + propertyName + "': " + e.getMessage());
						LOGGER.trace(null, e);
					}

					return null;
				}

			};
			task.setName("Propagating selection");
			task.setCancellable(true);
			task.start();
		}
	}

	/**
	 * Publishes a string contained variable to Common Area
	 * 
	 * @param propertyName
	 * @param newValue
	 */
	public void publish(final String propertyName, final String newValue) {
		// Same as the set variant apart from the value type.
		if (client != null) {
			Task task = new Task() {
				@Override
				protected Object construct() {
					try {
						if (client != null && CCMManager.this.commonAreaClientClass != null) {
							Method m;
							m = CCMManager.this.commonAreaClientClass.getMethod("put", String.class, Object.class, boolean.class);
							m.invoke(CCMManager.this.client, propertyName, newValue, true);
						}
					} catch (Exception e) {
						LOGGER.info("Could not publish property '" + propertyName + "': " + e.getMessage());
						LOGGER.trace(null, e);
					}

					return null;
				}

			};
			task.setName("Propagating selection");
			task.setCancellable(true);
			task.start();
		}
	}

	/**
	 * Publishes a global variable to Common Area
	 * 
	 * @param propertyName
	 *            the name of the property to publish
	 */
	public void publishGlobal(final String propertyName, final TreeSet<String> newValue) {
		// Global variants write through the RMI interface's putGlobal with the CCM number, not
		// through the client object.
		if (client != null) {
			Task task = new Task() {
				@Override
				protected Object construct() {
					try {
						if (client != null && CCMManager.this.commonAreaClientClass != null) {
							Method m;
							m = CCMManager.this.commonAreaInterfaceClass.getMethod("putGlobal", new Class[] { int.class, String.class, Object.class });
							m.invoke(CCMManager.this.commonAreaInterface, CCM_NB, propertyName, newValue);
						}
					} catch (Exception e) {
						LOGGER.info("Could not publish property '" + propertyName + "': " + e.getMessage());
						LOGGER.trace(null, e);
					}

					return null;
				}

			};
			task.setName("Propagating selection");
			task.setCancellable(true);
			task.start();
		}
	}

	/**
	 * Publishes a global string contained variable to Common Area
	 * 
	 * @param propertyName
	 * @param newValue
	 */
	public void publishGlobal(final String propertyName, final String newValue) {
		if (client != null) {
			Task task = new Task() {
				@Override
				protected Object construct() {
					try {
						if (client != null && CCMManager.this.commonAreaClientClass != null) {
							Method m;
							m = CCMManager.this.commonAreaInterfaceClass.getMethod("putGlobal", new Class[] { int.class, String.class, Object.class });
							m.invoke(CCMManager.this.commonAreaInterface, CCM_NB, propertyName, newValue);
						}
					} catch (Exception e) {
						LOGGER.info("Could not publish property '" + propertyName + "': " + e.getMessage());
						LOGGER.trace(null, e);
					}

					return null;
				}

			};
			task.setName("Propagating selection");
			task.setCancellable(true);
			task.start();
		}
	}

	/**
	 * Returns the supercycle object matching the given name (searching only the super cycles of the given accelerator)
	 * 
	 * @param newSuperCycleName
	 *            the name of the super cycle to find
	 * @param accName
	 *            the accelerator name from which we want to search super cycles
	 * @return the supercycle found
	 */
	public SuperCycle getSuperCycle(String newSuperCycleName, String accName) {

		// Returns null when accName is null or no supercycle of that accelerator has the given
		// name.
		SuperCycle superCycle = null;

		ContextService superCycleController = ServiceLocator.getService(ContextService.class);

		if (accName != null) {
			Set<SuperCycle> superCycles = superCycleController.findSuperCycles(CernAccelerator.valueOf(accName));

			// Linear search with exact, case-sensitive name matching; the first match wins.
			for (SuperCycle sc : superCycles) {
				if (sc.getName().equals(newSuperCycleName)) {
					superCycle = sc;
					break;
				}
			}
		}
		return superCycle;
	}

}
