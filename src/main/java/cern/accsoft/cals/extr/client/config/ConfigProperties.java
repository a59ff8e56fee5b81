/*
 * Holds one client configuration as plain mutable fields, with defaults that stand whenever
 * ConfigFileUtils finds no matching key. ConfigFileUtils fills it through the setters, and callers
 * read it back through the getters; the two correction getters return the values stored by the
 * derivation setters.
 */
package cern.accsoft.cals.extr.client.config;

import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.sql.Timestamp;

/**
 * Class storing the attributes of the configuration file
 */
public class ConfigProperties {

	private String clientName;

	private String applicationName;

	/*
	 * define the source of data, default LDB_PRO but can be set to MDB_PRO
	 * or MDB_AND_LDB_PRO
	 */
	private DataLocationPreferences datasourcePreferences = DataLocationPreferences.LDB_PRO;

	/*
	 * TIMEZONE default UTC
	 */
	private LoggingTimeZone timezone = LoggingTimeZone.UTC_TIME;

	/**
	 * Directory in which the data is written to file
	 */
	private String fileDirectory = ".";

	/**
	 * Set from UNIX_TIME_OUTPUT and stays false when that key is absent.
	 */
	private boolean timeUnixFormat = false;

	/**
	 * Starts true, and ConfigFileUtils only ever sets it to false.
	 */
	private boolean verbose = true;
	
	/**
	 * Returned by getCorrectionSelection and overridden by CORRECTION_SELECTION.
	 */
	private DerivationSelection derivationSelection = DerivationSelection.BEST_NOW;
	
	/**
	 * The default is evaluated when the object is constructed, so without CORRECTION_TIME_UTC it
	 * holds the time the configuration was first loaded, not the time it is later read.
	 */
	private Timestamp derivationTime = TimestampFactory.getCurrentTime(); 
	

	/*
	 * getters and setters
	 */
	public String getClientName() {
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(final String applicationName) {
		this.applicationName = applicationName;
	}

	public DataLocationPreferences getDatasourcePreferences() {
		return datasourcePreferences;
	}

	public void setDatasourcePreferences(
			final DataLocationPreferences datasourcePreferences) {
		this.datasourcePreferences = datasourcePreferences;
	}

	public LoggingTimeZone getTimezone() {
		return timezone;
	}

	public void setTimezone(final LoggingTimeZone timezone) {
		this.timezone = timezone;
	}

	public String getFileDirectory() {
		return fileDirectory;
	}

	public void setFileDirectory(final String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public boolean getTimeUnixFormat() {
		return timeUnixFormat;
	}

	public void setTimeUnixFormat(final boolean timeUnixFormat) {
		this.timeUnixFormat = timeUnixFormat;
	}

	public boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * Protected, so only same-package code such as ConfigFileUtils, or subclasses, can change it.
	 */
	protected void setVerbose(final boolean verbose) {
	    this.verbose = verbose;
	}
	
	/**
	 * Returns the derivation time stored by setDerivationTime, despite the different name.
	 */
	public Timestamp getCorrectionTime() {
		return derivationTime;
	}
	
	public DerivationSelection getCorrectionSelection() {
        return derivationSelection;
    }

	public void setDerivationSelection(DerivationSelection derivationSelection) {
		this.derivationSelection = derivationSelection;
	}

	public void setDerivationTime(Timestamp derivationTime) {
		this.derivationTime = derivationTime;
	}
	
}
