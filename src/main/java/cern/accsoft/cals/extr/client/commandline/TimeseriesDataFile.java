/*
 * Collects variables paired with their timeseries data sets through addVariableData, then renders
 * all of them into one output: delimited text (CSV or TSV), a Mathematica nested list, or an Excel
 * spreadsheet, sent to a file, stdout, or both. The two lists are kept in step, so index i of
 * variables describes index i of timeseries, and every renderer walks them together by that index.
 * Delimited output writes, for each variable, a header from generateHeader followed by one line
 * per sample. Time zone, metadata display, append mode and Unix-time settings come from fields of
 * the DataFile base class.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.service.internal.OutputAutomator;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.MatrixNumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericStatusData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorStringData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.ExceptionUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * This class represents a file that holds a number of timeseries data sets.
 */
public class TimeseriesDataFile extends DataFile {
    private static final String LINE_DELIMITER = "\n";
    private static final Logger LOGGER = Logger.getLogger(TimeseriesDataFile.class);

    /* the columns of the data-set */
    private final List<Variable> variables = new ArrayList<>();
    /**
     * Kept the same length as variables; only addVariableData adds to either list, and it adds to
     * both at once.
     */
    private final List<TimeseriesDataSet> timeseries = new ArrayList<>();

    /**
     * Constructor
     * 
     * @param timeZone the timezone to use for the file
     * @param showMetaData whether or not some meta data should be shown. in case of the csv this is unit, description,
     *            names in vector numeric, etc
     * @param timescaleProperties if timescale is applied some info about it
     * @param isFundamentalFiltered true if some filters were applied
     * @param timeStampInUnixFormat true if time stamps will be exported in unix format (millsecs)
     */
    public TimeseriesDataFile(LoggingTimeZone timeZone, boolean showMetaData,
            TimescalingProperties timescaleProperties, boolean isFundamentalFiltered, boolean timeStampInUnixFormat) {
        super(timeZone, showMetaData, timescaleProperties, isFundamentalFiltered, timeStampInUnixFormat);
    }

    public TimeseriesDataFile(LoggingTimeZone timeZone) {
        super(timeZone);
    }

    /**
     * Returns false and writes nothing when no data set was added; otherwise it builds the content
     * for the chosen format, writes it, and returns true.
     */
    @Override
    public boolean write(final String fileName, OutputFileFormat fileFormat, Boolean writeToStdOut)
            throws DataAccessException {
        StringBuilder fileContent = null;
        // True as soon as any data set was added, even an empty one, so an empty set still
        // produces headers.
        boolean something2write = dataToWrite();

        if (!something2write) {
            // we can return immeadiataly
            return false;
        }
        // A file name is needed only when stdout is not requested; for XLS with stdout and no
        // name, only the text copy is printed.
        if (!writeToStdOut && StringUtils.isEmpty(fileName)) {
            throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                    "no file name specified");
        }

        fileContent = new StringBuilder();
        if (fileFormat == null) {
            fileFormat = OutputFileFormat.CSV;
        }

        switch (fileFormat) {
        case CSV:
            fileContent.append(getDelimitedContent(OutputAutomator.getCSVDelimiter()));
            break;
        case TSV:
            fileContent.append(getDelimitedContent(String.valueOf('\t')));
            break;
        case MATHEMATICA:
            // The Mathematica content is one bracketed expression, so appending would leave two
            // expressions in one file. Resetting the shared flag also makes the FileOutputStream
            // below truncate the file.
            if (appendOn) {
                LOGGER.warn("Append mode unsupported for Mathematica format, a new file will be created");
                appendOn = false;
            }
            fileContent.append(getMathematicaContent());
            break;
        case XLS:
            // The spreadsheet is written to fileName before any stdout handling; with an empty file
            // name only the stdout copy is produced.
            if (!StringUtils.isEmpty(fileName)) {
                writeExcel(fileName, fileFormat);
            }
            if (writeToStdOut) {
                // The stdout copy of a spreadsheet always uses a comma, not the configured CSV
                // delimiter.
                fileContent.append(getDelimitedContent(","));
            }
            break;
        default:
            throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                    "WTF I can't work with the format: " + fileFormat);
        }

        // XLS is skipped here because writeExcel has already written the file, and fileContent
        // then holds only the stdout copy.
        if ((fileFormat != OutputFileFormat.XLS)
                && !StringUtils.isEmpty(fileName)) {
            try  {
                // appendOn chooses between adding to an existing file and overwriting it; getBytes
                // uses the platform default charset.
                FileOutputStream fos = new FileOutputStream(fileName, appendOn);
                fos.write(( fileContent.toString () ).getBytes ());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e
                        .getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e
                        .getLocalizedMessage());
            }
        }
        // Because of the check at the top, an empty name only reaches this point when stdout was
        // requested; println adds one trailing newline.
        if (StringUtils.isEmpty(fileName) || writeToStdOut) {
            System.out.println(fileContent.toString());
        }

        return true;
    }

    @SuppressWarnings("resource")
    private void writeExcel(final String fileName, OutputFileFormat fileFormat) throws DataAccessException {
        // Each variable and its data set are added to the spreadsheet in list order. Every size
        // limit is checked before the output stream is opened, so an oversized set aborts without
        // creating the file.
        ExcelFile spreadSheet = new ExcelFile(fileFormat, timeZone, isFundamentalFiltered, isTimeScalingApplied,
                additionalDescription, showMetaData);
        for (int i = 0; i < variables.size(); i++) {
            Variable variable = variables.get(i);
            TimeseriesDataSet dataSet = timeseries.get(i);
            if (dataSet.size () > MAX_VALUES_EXCEL_2003) {
                throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                        "Too many values (> 65000)");
            }
            spreadSheet.addVariable(variable, dataSet);
        }
        // try-with-resources closes the stream even when the spreadsheet write fails; the
        // IOException is logged and rethrown as DataAccessException.
        try (FileOutputStream writer = new FileOutputStream(fileName)){
            spreadSheet.write(writer);
        } catch (IOException e) {
            LOGGER.error("Exception happend during writing file output: " + ExceptionUtils.getCondensedStackTrace(e, 2));
            throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
        }

    }

    /*
     * build the content string of the file. This method generates a comma separated values file
     */
    String getDelimitedContent(final String delimiter) {
        // Example with delimiter ",": a NUMERIC variable yields its header and then lines such as
        // "stamp,1.5"; a NUMERIC_STATUS sample yields "stamp,1.5,status", matching the Value and
        // Status header columns.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < variables.size(); i++) {
            Variable variable = variables.get(i);
            TimeseriesDataSet dataSet = timeseries.get(i);

            // The header is written before the empty check, so a variable with no samples still
            // shows its name and column labels.
            this.generateHeader(delimiter, sb, variable, dataSet);

            TimeseriesData data = null;

            if ((dataSet == null) || (dataSet.size() <= 0)) {
                continue;
            }

            Iterator<TimeseriesData> dataIterator = dataSet.iterator();
            while (dataIterator.hasNext()) {
                data = dataIterator.next();

                // start with the time if requested
                if (!timeInUnixFormat) {
                    sb.append(data.getFormattedStamp(timeZone));
                } else {
                    sb.append(data.getStamp().getTime());
                }

                sb.append(delimiter);

                // then the data
                try {
                    // Each sample is cast to the class that matches the variable's declared type.
                    // If NoSuchMethodException is raised, it is logged and the line still ends,
                    // holding only the stamp and a delimiter.
                    switch (variable.getVariableDataType()) {
                    case NUMERIC:
                        NumericData numdata = (NumericData) data;
                        sb.append(numdata.toStringValue());
                        break;
                    case NUMERIC_STATUS:
                        NumericStatusData nsdata = (NumericStatusData) data;
                        // Status data fills two columns, so the value and status are joined with
                        // the same delimiter.
                        sb.append(nsdata.toStringValue()).append(delimiter).append(data.getNumericStatus());
                        break;
                    case TEXT:
                        sb.append(data.toStringValue());
                        break;
                    case VECTOR_NUMERIC:
                        VectorNumericData vnum = (VectorNumericData) data;
                        // Vector, matrix and string-vector samples write their own elements,
                        // separated by the delimiter, into the same builder.
                        vnum.appendDelimitedValues(sb, delimiter);
                        break;
                    case MATRIX_NUMERIC:
                        MatrixNumericData mnum = (MatrixNumericData) data;
                        mnum.appendDelimitedValues(sb, delimiter);
                        break;
                    case FUNDAMENTAL:
                        sb.append(data.getDestination());
                        break;
                    case VECTOR_STRING:
                        VectorStringData vstring = (VectorStringData) data;
                        vstring.appendDelimitedValues(sb, delimiter);
                        break;
                    // An unknown type is only logged, leaving the row as the stamp followed by a
                    // delimiter.
                    default:
                        LOGGER.fatal("Could not extract data, unsupported datatype!");
                    }
                } catch (NoSuchMethodException e) {
                    LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                }

                // Rows have no separator between variables, so the next variable's "VARIABLE:"
                // line follows the last row directly.
                sb.append(LINE_DELIMITER);
            }

        }
        return sb.toString();
    }

    /*
     * generate the header of the content delimitedSeparator - is the indicator between the columns (in case of csv this
     * will be </,>)
     */
    private void generateHeader(final String delimitedSeparator, StringBuilder sb, final Variable sdat,
            final TimeseriesDataSet dataSet) {

        // Header layout: the "VARIABLE:" line, an optional metadata block, a blank line, then the
        // column-label line starting with "Timestamp (zone)" or "Timestamp (UNIX Format)".
        sb.append("VARIABLE: ").append(sdat.getVariableName()).append(LINE_DELIMITER);
        // Metadata is left out in append mode, so appended sections do not repeat the descriptive
        // block.
        if (showMetaData && !appendOn) { // no additional info in append mode
            sb.append("SINGLE COLUMN CONTINUOUS").append(LINE_DELIMITER);
            sb.append(dataSet.getMetaDataInfo(timeZone));
        }

        sb.append(LINE_DELIMITER).append("Timestamp (");
        if (!timeInUnixFormat) {
            sb.append(timeZone);
        } else {
            sb.append("UNIX Format");
        }
        sb.append(")");

        // Every type except VECTOR_NUMERIC gets a single Value label, plus Status for
        // NUMERIC_STATUS, even matrix and string-vector types that expand into several columns.
        if (!sdat.getVariableDataType().equals(VariableDataType.VECTOR_NUMERIC)) {
            sb.append(delimitedSeparator).append("Value");
            if (sdat.getVariableDataType().equals(VariableDataType.NUMERIC_STATUS)) {
                sb.append(delimitedSeparator).append("Status");
            }
        } else {
            // With metadata on, each set of element names is written on its own line, headed by
            // the stamp from which it is valid, with the names joined by the delimiter.
            if (showMetaData && sdat.hasVectornumericElementNames()) {
                VectornumericElementsSet elemetsSet = sdat.getVectornumericElements();
                if ((elemetsSet != null) && (elemetsSet.size() > 0)) {
                    for (Map.Entry<Timestamp, VectornumericElements> entries : elemetsSet.getVectornumericElements()
                            .entrySet()) {
                        sb.append("; Element Names Valid Since ").append(DateUtils
                                .getFormattedStamp(entries.getKey(), timeZone)).append(" (").append(timeZone).append("):");
                        for (Map.Entry<Integer, String> elements : entries.getValue()) {
                            sb.append(delimitedSeparator).append(elements.getValue());
                        }
                        sb.append(LINE_DELIMITER);
                    }
                }
            }

            // For a single-character delimiter, this adds a separator unless the buffer already
            // ends with one. For example, "Timestamp (UTC)" becomes "Timestamp (UTC),Array
            // Values"; after element-name lines the buffer ends with a newline, so ",Array Values"
            // starts a new line.
            if (sb.lastIndexOf(delimitedSeparator) != (sb.length() - 1)) {
                sb.append(delimitedSeparator);
            }
            sb.append("Array Values");
        }

        sb.append(LINE_DELIMITER);
    }

    /**
     * Builds {{names},{types},{data},{units},{descriptions}}, where the last two lists appear only
     * with metadata. Each variable's data is a list of {time,value} rows, and the time is always
     * epoch milliseconds regardless of timeInUnixFormat or time zone.
     */
    private String getMathematicaContent() throws DataAccessException {
        Variable var = null;
        // Missing values are caught as NullPointerException and rendered with this empty string,
        // giving rows like {t,}.
        String nullValueReplacement = "";// other possibility is to put double.NAN

        StringBuilder sb = new StringBuilder(); // one string builder
        sb.append("{{");

        // Names are quoted and comma-separated with no trailing comma, so this list has exactly
        // one entry per variable.
        Iterator<Variable> varIterator = variables.iterator();

        while (varIterator.hasNext()) {
            var = varIterator.next();
            sb.append("\"" + var.getVariableName() + "\""); // names in quotes
            if (varIterator.hasNext()) {
                sb.append(","); // skip the last one -> correct array length
            }

        }

        sb.append("},");
        sb.append("{");

        Iterator<Variable> typeIterator = variables.iterator();

        while (typeIterator.hasNext()) {
            var = typeIterator.next();
            sb.append("\"" + var.getVariableDataType().toString() + "\""); // types in quotes
            if (typeIterator.hasNext()) {
                sb.append(",");
            }

        }

        sb.append("},");

        sb.append("{");

        for (int i = 0; i < variables.size(); i++) {
            var = variables.get(i);
            TimeseriesDataSet dataSet = timeseries.get(i);
            TimeseriesData data = null;

            // An empty set still adds "{}", which keeps the data lists aligned with the names by
            // position.
            if ((dataSet == null) || (dataSet.size() == 0)) {
                sb.append("{}");

            } else {
                sb.append("{");
                Iterator<TimeseriesData> dataIterator = dataSet.iterator();

                while (dataIterator.hasNext()) {

                    data = dataIterator.next();
                    String matematicaTime = data.getStamp().getTime() + "";

                    sb.append("{" + matematicaTime);

                    if (var.getVariableDataType() == VariableDataType.NUMERIC) {
                        try {
                            // Replacing E turns Java exponent notation into Mathematica form, e.g.
                            // 1.5E-3 becomes 1.5*10^-3.
                            sb.append("," + (((NumericData) data).toStringValue()).replace("E", "*10^") + "}");

                        } catch (NullPointerException npe) {
                            sb.append("," + nullValueReplacement + "}");
                        }

                    } else if (var.getVariableDataType() == VariableDataType.VECTOR_NUMERIC) {

                        // A vector sample becomes {t,{a,b,c}}, with commas between elements only.
                        sb.append(",{");
                        int size = ((VectorNumericData) data).getElementCount();

                        for (int k = 0; k < size; k++) {

                            sb.append(((VectorNumericData) data).toStringValue(k).replace("E", "*10^"));

                            if (k < size - 1) {
                                sb.append(",");
                            }
                        }
                        sb.append("}}");

                    } else if (var.getVariableDataType().equals(VariableDataType.NUMERIC_STATUS)) {

                        try {
                            // A status sample becomes {t,{value,"status"}}, with the status quoted
                            // as a string.
                            sb.append(",{" + ((NumericStatusData) data).toStringValue().replace("E", "*10^") + ",\""
                                    + data.getNumericStatus() + "\"" + "}}");

                        } catch (NoSuchMethodException e) {

                            e.printStackTrace();
                            throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getMessage());

                        } catch (NullPointerException npe) {

                            sb.append(",{" + nullValueReplacement + ",\"" + nullValueReplacement + "\"" + "}}");
                        }
                    } else if (var.getVariableDataType().equals(VariableDataType.TEXT)) {
                        try {
                            // Backslashes are escaped before quotes, so the backslashes added for
                            // quotes are not doubled; for example, a"b becomes "a\"b".
                            sb.append(",\"" + data.getVarcharValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");

                        } catch (NoSuchMethodException e) {

                            e.printStackTrace();
                            throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getMessage());

                        } catch (NullPointerException npe) {

                            sb.append("," + nullValueReplacement + "}");
                        }

                    } else if (var.getVariableDataType().equals(VariableDataType.FUNDAMENTAL)) {

                        try {
                            // The destination is written unquoted.
                            sb.append("," + data.getDestination() + "}");

                        } catch (NoSuchMethodException e) {

                            e.printStackTrace();
                            throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getMessage());

                        } catch (NullPointerException npe) {

                            sb.append("," + nullValueReplacement + "}");
                        }

                    } else {
                        // An unsupported type logs and closes the row as "{time}", with no value.
                        LOGGER.fatal("Could not extract data, unsupported datatype!");
                        sb.append("}");
                    }

                    // Commas go between rows only, so a variable's list has no trailing comma.
                    if (dataIterator.hasNext()) {
                        sb.append(",");
                    }

                }
                sb.append("}");
            }
            // Commas go between variable lists, which keeps the data list the same length as the
            // names list.
            if (i < (variables.size() - 1)) {
                sb.append(",");
            }
        }

        // A null unit or description is replaced by a placeholder, so these lists stay as long as
        // the names list.
        if (showMetaData) {
            sb.append(",{");
            Iterator<Variable> unitIterator = variables.iterator();

            while (unitIterator.hasNext()) {
                var = unitIterator.next();
                sb.append("\"" + ((var.getUnit() != null) ? var.getUnit() : "no_unit") + "\"");
                if (unitIterator.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("}");

            sb.append(",{");
            Iterator<Variable> descriptionIterator = variables.iterator();

            while (descriptionIterator.hasNext()) {
                var = descriptionIterator.next();
                sb.append("\"" + ((var.getDescription() != null) ? var.getDescription() : "no_description") + "\"");
                if (descriptionIterator.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("}");

        }
        
        // Closes the outer list opened by the leading "{{".
        sb.append("}}");
        return sb.toString();

    }

    /*
     * Append the data of a variable to the output
     */
    public void addVariableData(final Variable variable, final TimeseriesDataSet dataSet) {
        // Both checks run before either list changes, so a rejected call leaves the two lists
        // aligned.
        Assert.notNull(variable, "Variable can't be null");
        Assert.notNull(dataSet, "TimeseriesDataSet can't be null");

        // Duplicates are not detected; adding the same variable twice outputs it twice.
        variables.add(variable);
        timeseries.add(dataSet);
    }

    @Override
    public boolean dataToWrite() {
        return !timeseries.isEmpty();
    }

}
