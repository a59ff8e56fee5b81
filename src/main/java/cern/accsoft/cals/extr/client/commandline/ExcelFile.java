/*
 * Builds a spreadsheet workbook of logged time-series data, either one sheet per variable through
 * addVariable or one combined sheet through writeVariables, and serialises it with write. All
 * layout goes through a shared row and column cursor: createNextRow advances the row and rewinds
 * the column to zero, createNextCell advances the column, and resetPosition rewinds both before
 * each new sheet. Each data row starts with a timestamp cell, which is either a styled date or an
 * epoch-millisecond number, followed by value cells chosen by the variable's data type. Only the
 * XLS format is accepted, and write serialises just the sheets added before it is called.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericStatusData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericData;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Wrapper class for POI library in order to provide easy access to excel documents
 */
public class ExcelFile {

    private static final Logger LOGGER = Logger.getLogger(ExcelFile.class);
    /**
     * Workbook that every sheet, style, data format and comment is created in.
     */
    private Workbook document;
    private LoggingTimeZone timeZone;
    private boolean showMetaData;

    /**
     * Zero-based column of the next cell that createNextCell creates in the current row.
     */
    private int cell = 0;

    /**
     * Zero-based index of the next row that createNextRow creates; it is shared by all sheets, so
     * resetPosition must run before the first row of each new sheet.
     */
    private int row = 0;

    /**
     * Column and row given to the comment anchor's first corner in writeCommentInCellInSheet.
     */
    private static final int N_COLUMNS_COMMENT = 10;

    private static final int N_ROWS_COMMENT = 20;

    /**
     * Column width in POI units of 1/256 of a character, so 8000 is about 31 characters.
     */
    private static final int COLUMN_WIDTH = 8000;

    private static final String EXCEL_DATA_FORMAT = "YYYY-MM-DD hh:mm:ss.000";
    /**
     * Pattern used to parse the stamp strings back into dates; if it does not match their layout,
     * writeTimestampInCell throws ParseException.
     */
    private static final String JAVA_DATA_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
    private static final String EXCEL_NUMBER_DATA_FORMAT = "0.00";
    /**
     * Counts addVariable calls; the count prefixes or replaces sheet names that the workbook
     * rejects.
     */
    private int nVars = 0;

    private CellStyle style;
    private CellStyle numberStyle;
    private DataFormat format;
    private DataFormat numberFormat;

    private DateFormat formatter;

    private boolean isFundamentalFiltered = false;
    private boolean isTimeScaledApplied = false;
    /**
     * When true, timestamps are written as epoch milliseconds and headers read "UNIX Format"
     * instead of the time zone.
     */
    private boolean timeInUnixFormat = false;
    private String additionalDescription;

    /**
     * Accepts only XLS and throws IllegalArgumentException for any other format; the date and
     * number styles are built once here and reused for every cell. The formatter has no time zone
     * set, so it parses in the JVM default zone.
     */
    ExcelFile(OutputFileFormat fileFormat, LoggingTimeZone timeZone, boolean isFundamentalFiltered,
              boolean isTimeScaledApplied, String additionalDescription, boolean _showMetaData) {
        if (fileFormat.equals(OutputFileFormat.XLS)) {
            this.document = new HSSFWorkbook();
        } else {
            throw new IllegalArgumentException(fileFormat + " is not supported ");
        }
        this.timeZone = timeZone;
        this.showMetaData = _showMetaData;

        // style used to format the timestamp
        this.style = this.document.createCellStyle();
        this.numberStyle = this.document.createCellStyle();
        this.format = this.document.createDataFormat();
        this.numberFormat = this.document.createDataFormat();
        this.style.setDataFormat(this.format.getFormat(EXCEL_DATA_FORMAT));
        this.formatter = new SimpleDateFormat(JAVA_DATA_FORMAT);
        this.numberStyle.setDataFormat(this.numberFormat.getFormat(EXCEL_NUMBER_DATA_FORMAT));

        this.isFundamentalFiltered = isFundamentalFiltered;
        this.isTimeScaledApplied = isTimeScaledApplied;
        this.additionalDescription = additionalDescription;
    }

    /**
     * Serialises the whole workbook, every sheet added so far, to the given stream.
     */
    protected void write(OutputStream writer) throws IOException {
        document.write(writer);
    }

    /**
     * Rewinds the cursor to the top-left cell; without it a new sheet would start at the previous
     * sheet's row index.
     */
    protected void resetPosition(Sheet sheet) {
        this.cell = 0;
        this.row = 0;
    }

    /**
     * Creates a cell at the current column and then advances the column, so consecutive calls fill
     * a row left to right.
     */
    protected Cell createNextCell(Sheet sheet, Row _row) {
        return _row.createCell(this.cell++);
    }

    /**
     * Rewinds the column to 0 before creating the row, so the row must be created before any of
     * its cells.
     */
    protected Row createNextRow(Sheet sheet) {
        this.cell = 0;
        return sheet.createRow(this.row++);
    }

    protected void writeStringInCell(String text, Cell cell) {
        cell.setCellValue(this.document.getCreationHelper().createRichTextString(text));
    }

    /**
     * The "0.00" style is set even when the value ends up stored as text.
     */
    protected void writeNumericInCell(String value, Cell cell) {
        cell.setCellStyle(this.numberStyle);
        try {
            // Integral text is stored as a long so it keeps its exact digits; anything else falls
            // back to double, and text that parses as neither is written to the cell as text.
            // With the "0.00" style, a value of 42 therefore shows as 42.00.
            cell.setCellValue(Long.valueOf(value).longValue());
        } catch (NumberFormatException e) {
            try {
                cell.setCellValue(Double.valueOf(value).doubleValue());
            } catch (NumberFormatException f) {
                writeStringInCell(value, cell);
            }

        }
    }

    /**
     * Only positive values are stored as numbers with the "0.00" style, so an epoch stamp of
     * 1500000000000 shows as 1500000000000.00; zero or negative values leave an empty text cell.
     */
    protected void writeLongInCell(long value, Cell cell) {
        if (value > 0) {
            cell.setCellStyle(this.numberStyle);
            cell.setCellValue(value);
        } else {
            cell.setCellValue(this.document.getCreationHelper().createRichTextString(""));
        }
    }

    /**
     * Stores a real date value, so the spreadsheet can sort and compute on it, and displays it
     * through EXCEL_DATA_FORMAT. A ParseException leaves the cell created but empty.
     */
    private void writeTimestampInCell(String timeStamp, Cell cell) throws ParseException {
        cell.setCellValue(formatter.parse(timeStamp));
        cell.setCellStyle(this.style);
    }

    /**
     * The anchor's first corner is column 10, row 20, and its offsets and second corner are zero.
     * Both callers create one drawing patriarch per sheet and pass it in.
     */
    protected void writeCommentInCellInSheet(String text, Cell _cell, Drawing drawing) {
        ClientAnchor anchor = document.getCreationHelper().createClientAnchor();
        anchor.setDx1(0);
        anchor.setDy1(0);
        anchor.setDx2(0);
        anchor.setDy2(0);
        anchor.setCol2(0);
        anchor.setRow2(0);
        anchor.setCol1(N_COLUMNS_COMMENT);
        anchor.setRow1(N_ROWS_COMMENT);

        Comment comment = drawing.createCellComment(anchor);
        comment.setString(document.getCreationHelper().createRichTextString(text));
        _cell.setCellComment(comment);
    }

    // Sheet names may not contain ':' or '/' and are at most 31 characters long
    private String getValidVariableName(String VariableName) {
        // For example, "A:B/C" becomes "A B C".
        VariableName = VariableName.replace(':', ' ');
        VariableName = VariableName.replace('/', ' ');
        // Longer names keep only their first 31 characters, so two names with the same prefix
        // collide, and addVariable falls back on another name.
        if (VariableName.length() > 31) {
            VariableName = VariableName.substring(0, 31);
        }
        return VariableName;
    }

    /**
     * Adds one sheet per call. It writes a name row (with an optional metadata comment), an
     * optional note row, a header row, and then one row per sample. A null or empty data set gives
     * a single placeholder row instead of the header and samples.
     */
    void addVariable(Variable variable, TimeseriesDataSet dataSet) {
        TimeseriesData data = null;


        Sheet sheet = null;
        // Incremented before naming, so the first variable uses 1 in its fallback names.
        this.nVars++;

        // createSheet throws IllegalArgumentException for a taken or invalid name. For the third
        // variable "X" the retries are "3X" and then "variable 3"; the counter is prefixed before
        // truncation, so it survives the 31-character cut.
        try {
            String validName = getValidVariableName(variable.getVariableName());
            sheet = this.document.createSheet(validName);
        } catch (IllegalArgumentException e) {
            try {
                String modifiedName = getValidVariableName(this.nVars + variable.getVariableName());
                sheet = this.document.createSheet(modifiedName);
            } catch (IllegalArgumentException f) {
                sheet = this.document.createSheet("variable " + this.nVars);
            }
        }
        // Only the timestamp and first value columns are widened; further columns keep the default
        // width.
        sheet.setColumnWidth(0, COLUMN_WIDTH);
        sheet.setColumnWidth(1, COLUMN_WIDTH);

        resetPosition(sheet);
        Row active_row = null;
        Cell active_cell = null;

        // Create variable name in sheet
        active_cell = createNextCell(sheet, createNextRow(sheet));
        writeStringInCell(variable.getVariableName(), active_cell);
        // The metadata comment is attached only when showMetaData is set and the data set is not
        // null.
        if (showMetaData && dataSet != null) {
            Drawing patr = sheet.createDrawingPatriarch();
            writeCommentInCellInSheet(dataSet.getMetaDataInfo(this.timeZone), active_cell, patr);
        }

        // Are we talking about filtered data in the excel file?
        if (showMetaData && (this.isFundamentalFiltered || this.isTimeScaledApplied)) {
            String additionalDescription = "!! Data was " + this.additionalDescription + " !!";
            writeStringInCell(additionalDescription, createNextCell(sheet, createNextRow(sheet)));
        }

        // New rows are always created from first column
        if (dataSet != null && dataSet.size() != 0) {
            // Create header
            active_row = createNextRow(sheet);
            // Scalar types get a timestamp and a "Value" header. Vector types get a timestamp
            // followed by the element names, or else a single "Array Values" header.
            if (!variable.getVariableDataType().equals(VariableDataType.VECTOR_NUMERIC)) {
                if (timeInUnixFormat) {
                    writeStringInCell("UNIX Format", createNextCell(sheet, active_row));
                } else {
                    writeStringInCell("Timestamp (" + timeZone + ")", createNextCell(sheet, active_row));
                }
                writeStringInCell("Value", createNextCell(sheet, active_row));
            } else {
                // Create header for xls file
                if (timeInUnixFormat) {
                    writeStringInCell("UNIX Format", createNextCell(sheet, active_row));
                } else {
                    writeStringInCell("Timestamp (" + timeZone + ")", createNextCell(sheet, active_row));
                }

                // Writes one header cell per named entry, in the iteration order of the element
                // sets and then of their entries.
                if (showMetaData && variable.hasVectornumericElementNames()) {
                    VectornumericElementsSet elementsSet = variable.getVectornumericElements();
                    if (elementsSet != null) {
                        for (VectornumericElements elements : elementsSet.getVectornumericElements().values()) {
                            Iterator<Map.Entry<Integer, String>> iterator = elements.iterator();
                            while (iterator.hasNext()) {
                                final Map.Entry<Integer, String> entry = iterator.next();
                                writeStringInCell(entry.getValue(), createNextCell(sheet, active_row));
                            }
                        }
                    }

                } else {
                    writeStringInCell("Array Values", createNextCell(sheet, active_row));
                }
            }

            // Iterate values
            if (variable.getVariableDataType().equals(VariableDataType.NUMERIC)) {
                Iterator<TimeseriesData> dataIterator = dataSet.iterator();
                while (dataIterator.hasNext()) {
                    data = dataIterator.next();
                    try {
                        Row next_row = createNextRow(sheet);
                        if (timeInUnixFormat) {
                            writeLongInCell(data.getStamp().getTime(), createNextCell(sheet, next_row));
                        } else {
                            writeTimestampInCell(data.getFormattedStamp(this.timeZone), createNextCell(sheet, next_row));
                        }
                        // The cast requires NumericData samples; a sample of any other class
                        // throws ClassCastException, which is not caught here.
                        writeNumericInCell((data != null) ? ((NumericData) data).toStringValue() : "", createNextCell(sheet, next_row));
                    } catch (ParseException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    }
                }
            } else if (variable.getVariableDataType().equals(VariableDataType.NUMERIC_STATUS)) {
                // The column cursor still points past "Value", so "Status" lands in column 2 of
                // the header row; it must be written before the first data row resets the column.
                writeStringInCell("Status", createNextCell(sheet, active_row));

                Iterator<TimeseriesData> dataIterator = dataSet.iterator();
                while (dataIterator.hasNext()) {
                    data = dataIterator.next();
                    try {
                        Row next_row = createNextRow(sheet);
                        if (timeInUnixFormat) {
                            writeLongInCell(data.getStamp().getTime(), createNextCell(sheet, next_row));
                        } else {
                            writeTimestampInCell(data.getFormattedStamp(this.timeZone), createNextCell(sheet, next_row));
                        }
                        // The value goes to column 1 and the status text to column 2. A
                        // NoSuchMethodException from these accessors is logged, and the row keeps
                        // whatever cells were already written.
                        writeNumericInCell(((NumericStatusData) data).toStringValue(),
                                createNextCell(sheet, next_row));
                        writeStringInCell(data.getNumericStatus(),
                                createNextCell(sheet, next_row));
                    } catch (NoSuchMethodException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    } catch (ParseException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    }
                }
            } else if (variable.getVariableDataType().equals(VariableDataType.TEXT)) {

                // Text values stay text cells and are not passed through writeNumericInCell.
                Iterator<TimeseriesData> dataIterator = dataSet.iterator();
                while (dataIterator.hasNext()) {
                    data = dataIterator.next();
                    try {
                        Row next_row = createNextRow(sheet);
                        if (timeInUnixFormat) {
                            writeLongInCell(data.getStamp().getTime(), createNextCell(sheet, next_row));
                        } else {
                            writeTimestampInCell(data.getFormattedStamp(this.timeZone), createNextCell(sheet, next_row));
                        }
                        writeStringInCell(data.getVarcharValue(),
                                createNextCell(sheet, next_row));
                    } catch (NoSuchMethodException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    } catch (ParseException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    }
                }
            } else if (variable.getVariableDataType()
                    .equals(VariableDataType.VECTOR_NUMERIC)) {

                // Elements fill columns 1 onward as text, so a three-element sample uses columns 1
                // to 3.
                Iterator<TimeseriesData> dataIterator = dataSet.iterator();
                while (dataIterator.hasNext()) {
                    data = dataIterator.next();
                    try {
                        Row next_row = createNextRow(sheet);
                        if (timeInUnixFormat) {
                            writeLongInCell(data.getStamp().getTime(), createNextCell(sheet, next_row));
                        } else {
                            writeTimestampInCell(data.getFormattedStamp(this.timeZone), createNextCell(sheet, next_row));
                        }
                        for (int k = 0; k < ((VectorNumericData) data).getElementCount(); k++) {
                            writeStringInCell(
                                    (data != null) ? ((VectorNumericData) data).toStringValue(k) : "",
                                    createNextCell(sheet, next_row));
                        }
                    } catch (ParseException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    }
                }
            } else if (variable.getVariableDataType().equals(VariableDataType.FUNDAMENTAL)) {

                // Only the destination text is written after the timestamp.
                Iterator<TimeseriesData> dataIterator = dataSet.iterator();
                while (dataIterator.hasNext()) {
                    data = dataIterator.next();
                    try {
                        Row next_row = createNextRow(sheet);
                        if (timeInUnixFormat) {
                            writeLongInCell(data.getStamp().getTime(), createNextCell(sheet, next_row));
                        } else {
                            writeTimestampInCell(data.getFormattedStamp(this.timeZone), createNextCell(sheet, next_row));
                        }
                        writeStringInCell(data.getDestination(),
                                createNextCell(sheet, next_row));
                    } catch (NoSuchMethodException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    } catch (ParseException e) {
                        LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                    }
                }
            } else {
                // For any other data type, the header row stays on the sheet without data rows.
                LOGGER.fatal("Could not extract data, unsupported datatype!");
            }
        } else {
            // Placeholder row for a null or empty data set.
            writeStringInCell(">>> No data in the specified range <<<", createNextCell(sheet, createNextRow(sheet)));
        }
    }

    /**
     * Puts all variables on one sheet named "multiple variables": a header row with the timestamp
     * and one column per variable, then one row per timestamp of the data set. Since the sheet
     * name is fixed, a second call on the same workbook makes createSheet throw
     * IllegalArgumentException.
     */
    protected void writeVariables(VariableSet variables, MultiColumnTimeseriesDataSet dataSet) {
        List<String> row = null;
        Variable variable = null;
        Sheet sheet = this.document.createSheet("multiple variables");
        sheet.setColumnWidth(0, COLUMN_WIDTH);
        // Widens the timestamp column plus one column per variable, e.g. columns 0 to 3 for three
        // variables.
        for (int i = 1; i <= variables.size(); i++) {
            sheet.setColumnWidth(i, COLUMN_WIDTH);
        }
        // One patriarch is shared by all header comments on this sheet.
        Drawing drawing = sheet.createDrawingPatriarch();
        Cell new_cell = null;

        resetPosition(sheet);
        Row first_row = createNextRow(sheet);
        if (timeInUnixFormat) {
            writeStringInCell("UNIX Format", createNextCell(sheet, first_row));
        } else {
            writeStringInCell("Timestamp (" + timeZone + ")", createNextCell(sheet, first_row));
        }

        for (Iterator<Variable> varItr = variables.iterator(); varItr.hasNext(); ) {
            variable = varItr.next();

            new_cell = createNextCell(sheet, first_row);
            writeStringInCell(variable.getVariableName(), new_cell);

            // The comment holds name, unit and description on separate lines, followed by a blank
            // line.
            if (showMetaData) {
                String meta_information = "";
                meta_information += "Variable Name: " + variable.getVariableName();
                meta_information += "\nUnit: " + variable.getUnit();
                meta_information += "\nDescription: " + variable.getDescription();
                meta_information += "\n\n";

                writeCommentInCellInSheet(meta_information, new_cell, drawing);
            }
        }

        // This note depends only on isFundamentalFiltered and is written whether or not metadata
        // is shown.
        if (this.isFundamentalFiltered) {
            String additionalDescription = "!! Data was " + this.additionalDescription + " !!";
            writeStringInCell(additionalDescription, createNextCell(sheet, createNextRow(sheet)));
        }

        if (dataSet != null && dataSet.size() != 0) {

            Iterator<Timestamp> itrStamps = dataSet.getTimestamps().iterator();
            Timestamp stamp = null;

            while (itrStamps.hasNext()) {
                stamp = itrStamps.next();

                Row next_row = createNextRow(sheet);

                // Only the timestamp is inside the try. A failed parse leaves column 0 empty, but
                // because the cell was already created, the values still land in columns 1 onward.
                try {
                    if (timeInUnixFormat) {
                        writeLongInCell(stamp.getTime(), createNextCell(sheet, next_row));
                    } else {
                        writeTimestampInCell(DateUtils.getFormattedStamp(stamp, this.timeZone), createNextCell(sheet, next_row));
                    }
                } catch (ParseException e) {
                    LOGGER.fatal("Could not extract data, datatype mismatch! error: " + e.getMessage());
                }

                // Entry i goes to column i+1, so the header lines up only when the row lists its
                // values in the variable set's iteration order. Null entries become empty text
                // cells so that later values keep their columns.
                row = dataSet.getRowOfData(stamp);
                for (int i = 0; i < row.size(); i++) {
                    try {
                        if (row.get(i) != null) {
                            writeNumericInCell((row.get(i)), createNextCell(sheet, next_row));
                        } else {
                            writeStringInCell("", createNextCell(sheet, next_row));
                        }
                    } catch (NumberFormatException e) {
                        writeStringInCell(row.get(i), createNextCell(sheet, next_row));
                    }


                }
            }
        } else {
            writeStringInCell(">>> No data in the specified range <<<", createNextCell(sheet, createNextRow(sheet)));
        }
    }

    /**
     * The styles and data formats built in the constructor belong to the workbook created there,
     * not to one set here.
     */
    protected void setDocument(Workbook document) {
        this.document = document;
    }

    protected Workbook getDocument() {
        return document;
    }
}
