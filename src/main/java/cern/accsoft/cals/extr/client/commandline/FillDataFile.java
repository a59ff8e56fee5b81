package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Represents the fill-data file that is to be saved to disk.
 */
public class FillDataFile extends DataFile {
    LHCFill fill = null;

    public FillDataFile(LoggingTimeZone timeZone) {
	super(timeZone);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cern.accsoft.cals.extr.client.commandline.DataFile#write(java.lang.String,
     * cern.accsoft.cals.extr.client.commandline.OutputFileFormat, java.lang.Boolean)
     */
    @Override
    public boolean write(String fileName, OutputFileFormat fileFormat, Boolean stdout) throws DataAccessException {
	// Stays false only when there is no fill; every other path either returns true or throws a
	// DataAccessException.
	boolean wroteData = false;
	/*
	 * Only work if data exists to write in the first place.
	 */
	if (dataToWrite()) {

	    // Printing to stdout alone is allowed with no file name; the CSV/TSV branch below then
	    // skips opening a file.
	    if (stdout || (fileName != null && !fileName.equals(""))) {
		String content = null;

		// With no format the content goes to stdout only; nothing is written to disk in this
		// branch.
		if (fileFormat == null) {
		    // set to comma delimited by default
		    content = getDelimitedContent(",");
		} else if (fileFormat.equals(OutputFileFormat.CSV) || fileFormat.equals(OutputFileFormat.TSV)) {

		    if (fileFormat.equals(OutputFileFormat.CSV) || fileFormat.equals(OutputFileFormat.TSV)) {
			// use the correct delimiter
			content = getDelimitedContent(fileFormat.getSeparator());
		    }

		    // The file is created or truncated even when content is null, so an existing file is
		    // emptied rather than kept.
		    if (fileName != null && !fileName.equals("")) {
		    try {
			FileOutputStream writer = new FileOutputStream(fileName);
			if (content != null) {
			    writer.write(content.getBytes());
			}
			writer.close();
		    } catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
		    } catch (IOException e) {
			e.printStackTrace();
			throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
		    }
		    }
		} else {
		    // format not supported for fill data
		    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, fileFormat
			    + " not available for fill data files. Only CSV and TSV.");
		}

		/*
		 * Also include to stdout.
		 */
		if (stdout) {
		    // Content is null only when fileFormat is null and no file was written, which never
		    // happens, so this print always has text here.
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
     * Builds the fill data file content as a {@link String}.
     * 
     * @return the {@link String} representation of the file's content.
     * @throws DataAccessException
     */
    private String getDelimitedContent(String separator) throws DataAccessException {
	// Each row has four fields, Description, Value, StartTime and EndTime, and both times are
	// formatted in the same time zone as the header.
	StringBuilder content = new StringBuilder();

	/*
	 * Create the top-level header
	 */
	content.append("Description" + separator + "Value" + separator + "StartTime(" + timeZone + ")" + separator
		+ "EndTime(" + timeZone + ")\n");

	/*
	 * Fill the 'top-level' detail row
	 */
	content.append("Fill Number" + separator + fill.getFillNumber() + separator
		+ DateUtils.getFormattedStamp(fill.getStartTime(), timeZone) + separator
		+ DateUtils.getFormattedStamp(fill.getEndTime(), timeZone) + "\n");
	/*
	 * Fill the beam mode rows.
	 */
	if (fill.getBeamModes().size() == 0) {
	    // An empty beam-mode list still yields a valid file with the header, the fill row and this
	    // marker line.
	    content.append(">>> No beam modes in the specified range <<<\n");
	} else {
	    for (BeamMode beamMode : fill.getBeamModes()) {
		content.append("Beam Mode" + separator + beamMode.getBeamModeValue() + separator
			+ DateUtils.getFormattedStamp(beamMode.getStartTime(), timeZone) + separator
			+ DateUtils.getFormattedStamp(beamMode.getEndTime(), timeZone) + "\n");
	    }
	}
	/*
	 * return the string representation
	 */
	return content.toString();
    }

    /**
     * Set the fill data to be written to disk.
     * 
     * @param fill
     *            the {@link LHCFill}.
     */
    public void setFill(LHCFill fill) {
	this.fill = fill;
    }

    /* (non-Javadoc)
     * @see cern.accsoft.cals.extr.client.commandline.DataFile#dataToWrite()
     */
    @Override
    boolean dataToWrite() {
	// Only a set fill counts as data; a fill with no beam modes is still written.
	return (fill != null);
    }

}
