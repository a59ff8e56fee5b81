/*
 * Base for the result files the command line writes, holding the output settings shared by the
 * concrete formats. These are the time zone, the meta data, append and Unix-time flags, and a text
 * describing any time scaling or fundamental filtering. Subclasses implement the three-argument
 * write and dataToWrite. The two- and four-argument writes both end in the three-argument one; the
 * four-argument form first stores the append flag, which the subclass can read.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

public abstract class DataFile {

	/**
	 * Value limits for the older and newer Excel formats, available to subclasses.
	 */
	protected static final int MAX_VALUES_EXCEL_2003 = 65000;
	protected static final int MAX_VALUES_EXCEL_2007 = 1048576;

	protected LoggingTimeZone timeZone;
	protected String additionalDescription = "";
	protected boolean isFundamentalFiltered = false;
	protected boolean isTimeScalingApplied = false;
	protected boolean showMetaData = false;
	protected boolean appendOn = false;
	protected boolean timeInUnixFormat = false;

	protected DataFile(LoggingTimeZone timeZone) {
		this.timeZone = timeZone;
		this.showMetaData = false;
	}

	/**
	 * Time scaling counts as applied exactly when timescaleProperties is non-null.
	 * additionalDescription becomes its toString, with " Filtered by Fundamentals" appended when
	 * filtered. Without scaling it is just "Filtered by Fundamentals", and it stays empty when
	 * neither applies.
	 */
	protected DataFile(LoggingTimeZone timeZone, boolean showMetaData, TimescalingProperties timescaleProperties, boolean isFundamentalFiltered) {
		this.isFundamentalFiltered = isFundamentalFiltered;
		this.isTimeScalingApplied = timescaleProperties != null;
		this.timeZone = timeZone;
		this.showMetaData = showMetaData;
		if (isTimeScalingApplied) {
			this.additionalDescription = timescaleProperties.toString();
			if (isFundamentalFiltered)
				additionalDescription += " Filtered by Fundamentals";
		} else if (isFundamentalFiltered)
			additionalDescription = "Filtered by Fundamentals";
	}

	/**
	 * Derives the description the same way as the four-argument constructor, and also records the
	 * Unix time flag. The one-argument constructor leaves every flag false.
	 */
	protected DataFile(LoggingTimeZone timeZone, boolean showMetaData, TimescalingProperties timescaleProperties, boolean isFundamentalFiltered, boolean timeInUnixFormat) {
		this.isFundamentalFiltered = isFundamentalFiltered;
		this.isTimeScalingApplied = timescaleProperties != null;
		this.timeZone = timeZone;
		this.showMetaData = showMetaData;
		if (isTimeScalingApplied) {
			this.additionalDescription = timescaleProperties.toString();
			if (isFundamentalFiltered)
				additionalDescription += " Filtered by Fundamentals";
		} else if (isFundamentalFiltered)
			additionalDescription = "Filtered by Fundamentals";
		this.timeInUnixFormat = timeInUnixFormat; 
	}

	/**
	 * Writes to the file only, passing false for stdout.
	 */
	protected boolean write(String fileName, OutputFileFormat fileFormat)
			throws DataAccessException {
		return write(fileName, fileFormat, false);
	}

	abstract boolean write(String fileName, OutputFileFormat fileFormat,
			Boolean stdout) throws DataAccessException;

	protected boolean write(String fileName, OutputFileFormat fileFormat,
			Boolean stdout, Boolean appendOn) throws DataAccessException {
		// The flag is stored in the field before delegating, so it stays set for later writes on
		// this object until it is changed again.
		setAppendOn(appendOn);
		return write(fileName, fileFormat, stdout);

	}

	protected void setAppendOn(boolean appendOn) {
		this.appendOn = appendOn;
	}

	public String getAdditionalDescription() {
		return additionalDescription;
	}

	abstract boolean dataToWrite();
}
