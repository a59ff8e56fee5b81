package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves as a wrapper class for {@link MultiColumnTimeseriesDataSet} to aid writing data out to file.
 */
public class MultiColumnDataFile extends DataFile {

    private static final Logger LOGGER = Logger.getLogger(MultiColumnDataFile.class);

    private VariableSet variables;
    private MultiColumnTimeseriesDataSet dataSet;

    public MultiColumnDataFile(LoggingTimeZone timeZone, boolean showMetaData,
	    TimescalingProperties timescaleProperties, Boolean isFundamentalFiltered, boolean timeInUnixFormat) {
	super(timeZone, showMetaData, timescaleProperties, isFundamentalFiltered.booleanValue(), timeInUnixFormat);
    }

    public MultiColumnDataFile(LoggingTimeZone timeZone) {
	super(timeZone);
    }

    /**
     * set the data using a {@link VariableSet} of variables and an {@link MultiColumnTimeseriesDataSet} instance
     * 
     * @param variables
     *            the {@link VariableSet} containing the variables
     * @param dataSet
     *            the {@link MultiColumnTimeseriesDataSet} instance.
     */
    public void setVariablesData(VariableSet variables, MultiColumnTimeseriesDataSet dataSet) {
	this.variables = variables;
	this.dataSet = dataSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cern.accsoft.cals.extr.client.commandline.DataFile#write(java.lang.String,
     * cern.accsoft.cals.extr.client.commandline.OutputFileFormat, java.lang.Boolean)
     */
    @Override
    public boolean write(String fileName, OutputFileFormat fileFormat, Boolean stdout) throws DataAccessException {
	// When the data set is empty this stays false and nothing is written, not even the header.
	boolean wroteData = false;

	/*
	 * Only work if data exists to write in the first place.
	 */
	if (dataToWrite()) {

	    // As in the other data files, stdout alone is allowed without a file name.
	    if (stdout || (fileName != null && !fileName.equals(""))) {
		StringBuilder content = new StringBuilder();

		if (fileFormat == null || fileFormat.equals(OutputFileFormat.CSV)
			|| fileFormat.equals(OutputFileFormat.TSV)) {

		    // A null format goes only to stdout. CSV and TSV write the file, appending when
		    // appendOn is set.
		    if (fileFormat == null) {
			// set to comma delimited by default if not specified
			if (!appendOn) {
			    content.append(getDelimitedHeader(","));
			}
			content.append(getDelimitedContent(","));
		    } else {
			if (!appendOn) {
			    content.append(getDelimitedHeader(fileFormat.getSeparator()));
			}
			content.append(getDelimitedContent(fileFormat.getSeparator()));

			if (fileName != null && !fileName.equals("")) {
			try {
			    // The second argument appends to the file instead of truncating it, matching the
			    // header being left out above.
			    FileOutputStream writer = new FileOutputStream(fileName, appendOn);
			    writer.write(content.toString().getBytes());
			    writer.close();
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
			} catch (IOException e) {
			    e.printStackTrace();
			    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
			}
			}
		    }
		} else if (fileFormat.equals(OutputFileFormat.XLS)) {
		    // Excel output always overwrites, so the header and data are rebuilt for stdout below
		    // without regard to append mode.
		    if (appendOn) {
			LOGGER.warn("Append mode unsupported for file format: " + fileFormat.toString()
				+ ", a new file will be created");
		    }
		    if (fileName != null && !fileName.equals("")) {
			writeExcel(fileName, fileFormat);
		    }

		    if (stdout) {
			// the data is also printed as comma delimited text
			content.append(getDelimitedHeader(","));
			content.append(getDelimitedContent(","));
		    }
		} else {
		    // found unsuitable format.
		    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "WTF I can't work with the format: "
			    + fileFormat);
		}

		/*
		 * Also include to stdout.
		 */
		if (stdout) {
		    System.out.println(content.toString());
		}

		wroteData = true;
	    } else {
		throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "no file name specified");
	    }

	}
	return wroteData;
    }

    /**
     * Retrieve the header for the multi-column delimited data file.
     * 
     * @return the {@link String} representation.
     * @throws DataAccessException
     */
    private String getDelimitedHeader(String separator) throws DataAccessException {

	StringBuilder content = new StringBuilder();

	/*
	 * Include the meta-data header?
	 */
	if (showMetaData) {
	    Variable variable = null;
	    content.append("MULTIPLE COLUMNS\n");
	    Iterator<Variable> varItr = variables.iterator();
	    while (varItr.hasNext()) {
		variable = varItr.next();
		content.append("VARIABLE: " + variable.getVariableName() + "\n");
		content.append("Unit: " + variable.getUnit() + "\n");
		content.append("Description: " + variable.getDescription() + "\n");
		// print applied filters
		if (isFundamentalFiltered) {
		    content.append("!! Data was " + additionalDescription + " !!\n");
		}
	    }
	}

	/*
	 * Include the data header as well.
	 */
	if (dataSet != null) {
	    /*
	     * Determine whether the time is displayed in UNIX format or in the logging time zone.
	     */
	    if (!timeInUnixFormat) {
		content.append("Timestamp (" + timeZone + ")");
	    } else {
		content.append("Timestamp (UNIX Format)");
	    }

	    List<String> labels = dataSet.getColumnHeaders();
	    // Skip timestamp column
	    for (int i = 1; i < labels.size(); ++i) {
		content.append(separator + labels.get(i));
	    }
	    content.append("\n");
	}

	return content.toString();
    }

    private void writeExcel(String fileName, OutputFileFormat fileFormat) throws DataAccessException {
	ExcelFile spreadSheet = null;

	if (fileFormat.equals(OutputFileFormat.XLS)) {
	    spreadSheet = new ExcelFile(fileFormat, timeZone, isFundamentalFiltered, isTimeScalingApplied,
		    additionalDescription, showMetaData);
	    // Rows are capped below 65000, under the row limit of the XLS format, and larger sets
	    // throw before any file is created.
	    if (dataSet.size() < MAX_VALUES_EXCEL_2003) {
		spreadSheet.writeVariables(variables, dataSet);
	    } else {
		throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "Too many values (> 65000)");
	    }
	} else {
	    // unsuitable format
	    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "unsuitable format for Excel: " + fileFormat);
	}

	try {
	    FileOutputStream writer = new FileOutputStream(fileName);
	    spreadSheet.write(writer);
	    writer.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
	} catch (IOException e) {
	    e.printStackTrace();
	    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
	}
    }

    private String getDelimitedContent(String separator) throws DataAccessException {
	StringBuilder content = new StringBuilder();

	/*
	 * Content for the data are now included as well.
	 */
	if (dataSet != null) {
	    Iterator<Timestamp> itrStamps = dataSet.getTimestamps().iterator();
	    Timestamp stamp = null;
	    List<String> row = null;

	    while (itrStamps.hasNext()) {
		stamp = itrStamps.next();
		// Write out timestamp either formatted or in UNIX format
		if (!timeInUnixFormat) {
		    // build and add the formatted timestamp
		    content.append(DateUtils.getFormattedStamp(stamp, timeZone));
		} else {
		    // add the unix stamp with millisecond accuracy
		    content.append(stamp.getTime());
		}

		// Each row holds only the value columns; the timestamp column was already written, so
		// values line up with the header labels from index 1.
		row = dataSet.getRowOfData(stamp);

		// add the remaining columns of data for the row. include the separator.
		for (int i = 0; i < row.size(); ++i) {
		    // Null values become empty fields, which keeps the column positions aligned.
		    content.append(separator + ((row.get(i) != null) ? row.get(i) : ""));
		}
		content.append("\n");
	    }

	}
	return content.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see cern.accsoft.cals.extr.client.commandline.DataFile#dataToWrite()
     */
    @Override
    public boolean dataToWrite() {
	// This throws a NullPointerException if setVariablesData has not been called, because dataSet
	// is still null.
	return (dataSet.size() > 0);
    }
}
