package cern.accsoft.commons.mgt.jmx.sanity.impl;

import cern.accsoft.commons.mgt.jmx.sanity.Assessment;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheck;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheckMXBean;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SanityCheckManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(SanityCheckManager.class);

	/**
	 * Keys are check names; a concurrent map lets lookups and runs proceed while other threads
	 * register.
	 */
	private final Map<String, SanityCheck<?>> register = new ConcurrentHashMap<String, SanityCheck<?>>();

	/**
	 * tries to register the passed {@link SanityCheck}-object
	 *
	 * @param sanityCheck
	 *            the check to register with the {@link SanityCheck#getName()} being used as unique key.
	 */
	public void register(SanityCheck<?> sanityCheck) {
		// 1. check whether the argument is valid
		if (sanityCheck == null) {
			throw new IllegalArgumentException("The passed SanityCheck is null!");
		}

		// 2. check whether the name of the check is valid
		String sanityCheckName = sanityCheck.getName();
		// Only null and empty count as blank; a name of spaces is accepted.
		if (isBlank(sanityCheckName)) {
			throw new IllegalStateException("Can not register SanityCheck with blank name!");
		} else if (this.register.containsKey(sanityCheckName)) {
			throw new IllegalStateException("SanityCheck with name " + sanityCheckName + " is already registered");
		}

		// 3. register the check
		this.register.put(sanityCheckName, sanityCheck);
	}

	/**
	 * obtains a SanityCheck by its name
	 *
	 * @param uniqueCheckName
	 *            unique name of the sanity-check
	 * @return the sanity-check with the given name from the register (if any exists, otherwise null)
	 */
	public SanityCheck<?> getCheck(String uniqueCheckName) {
		if (isBlank(uniqueCheckName)) {
			return null;
		} else {
			return this.register.get(uniqueCheckName);
		}
	}

	/**
	 * @return the number of checks registered to this
	 */
	public int size() {
		return this.register.size();
	}

	/**
	 * @return an unmodifiable view of all names that a check is registered for.
	 */
	public Set<String> getCheckNames() {
		return Collections.unmodifiableSet(this.register.keySet());
	}

	/**
	 *
	 * @param uniqueCheckName
	 *            the name under which the check (that should be run) was registered
	 * @return the assessment returned by the sanity-check (or null if there is no check under the given name)
	 */
	public Assessment runCheck(String uniqueCheckName) {
		if (isBlank(uniqueCheckName)) {
			return null;
		}
		SanityCheck<?> check = this.register.get(uniqueCheckName);
		if (check == null) {
			return null;
		} else {
			// The returned assessment is ignored and read back from the last result, so a BUSY
			// answer yields another run's result instead.
			check.run();
			if (check.getLastResult() == null) {
				return null;
			} else {
				return check.getLastResult().getAssessment();
			}
		}
	}

	public void registerMBean(SanityCheckMXBean check) {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// The check name goes into the ObjectName unquoted, so names containing characters
			// like ',' '=' or ':' make it invalid; that only logs a warning and the bean stays
			// unregistered.
			mbs.registerMBean(check, new ObjectName("cern.jmx.mgt:type=SanityChecks,name=" + check.getName()));
		} catch (Exception e) {
			LOGGER.warn("Cannot register Check in MBean server : " + e.getMessage());
		}
	}

	private static boolean isBlank(String unqString) {
		return unqString == null || unqString.isEmpty();
	}

}
