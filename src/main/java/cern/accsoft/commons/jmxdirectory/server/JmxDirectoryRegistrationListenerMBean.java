/*
 * Management interface through which the platform MBean server exposes the registration listener's
 * counters, latest-event times and latest-registrator details. Only getters are declared, so every
 * attribute is read-only.
 */
package cern.accsoft.commons.jmxdirectory.server;

public interface JmxDirectoryRegistrationListenerMBean {

	//
	// General
	//
	public int getConnectionsSinceStart();

	public int getActiveRegistrationsCount();

	//
	// Successful registrations
	//
	public int getSuccesfulRegistrationsCount();

	/**
	 * Returned as a formatted date string; before any such event the underlying timestamp is 0, so
	 * the string shows the epoch.
	 */
	public String getTimeOfLatestSuccessfulRegistration();

	public String[] getInfoOnLatestSuccessfulRegistration();

	//
	// Failed registrations
	//
	public int getFailedRegistrationsCount();

	public String getTimeOfLatestFailedRegistration();

	public String[] getInfoOnLatestFailedRegistration();

	//
	// Successful updates
	//
	public int getSuccesfulUpdatesCount();

	public String getTimeOfLatestSuccessfulUpdate();

	public String[] getInfoOnLatestSuccessfulUpdate();

	//
	// Failed updates
	//
	public int getFailedUpdatesCount();

	public String getTimeOfLatestFailedUpdate();

	public String[] getInfoOnLatestFailedUpdate();

}
