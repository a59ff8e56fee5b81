/*
 * Turns the rows of a Swing table of fundamental data into a file, as delimited text, a
 * Mathematica nested list or an Excel sheet. Every writer reads table columns 0 to 2, and reads
 * column 3 only when the table has exactly four columns. The type string picks the layout, but the
 * two entry points test it differently: write treats "Details" as details and anything else as
 * summary, while writeExcel treats "Summary" as summary and anything else as details. Text output
 * goes through write and spreadsheet output through writeExcel.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class FundamentalFile {
    private JTable table;
    private String type;
    private LoggingTimeZone timeZone;
    /**
     * Snapshot of table.getRowCount() taken in the constructor, so rows added to the table
     * afterwards are not written.
     */
    private int rowCount;

    public FundamentalFile(JTable table, String type, LoggingTimeZone timeZone) {
	this.table = table;
	this.type = type;
	this.timeZone = timeZone;
	rowCount = table.getRowCount();
    }

    /**
     * Writes the fundamental data out to disk.
     * 
     * @param fileName
     * @param fileFormat
     * @param stdout
     * @return whether writing of this file was successful or not.
     * @throws DataAccessException
     */
    public boolean write(String fileName, OutputFileFormat fileFormat, Boolean stdout) throws DataAccessException {
	// A null or empty name throws before any content is built, and nothing is printed here
	// whatever stdout says.
	if (fileName != null && !fileName.equals("")) {

	    StringBuilder content = new StringBuilder();

	    // For XLS or a null format no branch matches, so the file is still created but with empty
	    // content.
	    if (fileFormat == OutputFileFormat.MATHEMATICA) {
		content.append(getMathematicaContent());
	    } else if (fileFormat == OutputFileFormat.CSV) {
		if (type.compareTo("Details") == 0)
		    content.append(getDelimitedContentDetails(","));
		else
		    content.append(getDelimitedContentSummary(","));
	    } else if (fileFormat == OutputFileFormat.TSV) {
		if (type.compareTo("Details") == 0)
		    content.append(getDelimitedContentDetails(fileFormat.getSeparator()));
		else
		    content.append(getDelimitedContentSummary(fileFormat.getSeparator()));
	    }

	    try {
		FileOutputStream writer = new FileOutputStream(fileName);
		// getBytes without a charset encodes with the platform default.
		writer.write(content.toString().getBytes());
		writer.close();
		return true;
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
		throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
	    } catch (IOException e) {
		e.printStackTrace();
		throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
	    }

	} else {
	    throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "no file name specified");
	}
    }

    private String getDelimitedContentSummary(String separator) throws DataAccessException {
	StringBuilder content = new StringBuilder();

	// Each table row becomes its own block, separated from the previous one by a blank line, with
	// no trailing newline; e.g. row (B1, SPS, 5, 12.0) with ',' gives FUNDAMENTAL NAME : B1, then
	// Destination,Occurences,Total Duration (s), then SPS,5,12.0.
	for (int i = 0; i < rowCount; i++) {
	    if (i != 0)
		content.append("\n\n");

	    content.append("FUNDAMENTAL NAME : " + table.getValueAt(i, 0) + "\n");
	    content.append("Destination" + separator + "Occurences");

	    if (table.getColumnCount() == 4)
		content.append(separator + "Total Duration (s)");

	    content.append("\n" + table.getValueAt(i, 1) + separator + table.getValueAt(i, 2));

	    if (table.getColumnCount() == 4)
		content.append(separator + table.getValueAt(i, 3));
	}

	return content.toString();
    }

    private String getDelimitedContentDetails(String separator) throws DataAccessException {

	StringBuilder content = new StringBuilder();

	// Same block layout as the summary, but each block is headed by the timestamp in column 0,
	// with name and destination below it.
	for (int i = 0; i < rowCount; i++) {
	    if (i != 0)
		content.append("\n\n");
	    content.append("TIMESTAMP : " + table.getValueAt(i, 0) + "\n");
	    content.append("Fundamental Name" + separator + "Destination");

	    if (table.getColumnCount() == 4)
		content.append(separator + "Duration (s)");
	    content.append("\n" + table.getValueAt(i, 1) + separator + table.getValueAt(i, 2));
	    if (table.getColumnCount() == 4)
		content.append(separator + table.getValueAt(i, 3));
	}
	return content.toString();
    }

    /**
     * Create the content of the file in Mathematica format.
     */
    private String getMathematicaContent() {
	StringBuilder content = new StringBuilder();
	content.append("{{");
	// Each column becomes one quoted inner list, so two rows give
	// {{"t1","t2"},{"n1","n2"},{"d1","d2"}} and no rows give {{},{},{}}; the rowCount - 1 check
	// keeps a trailing comma out of each list.
	for (int i = 0; i < rowCount; i++) {
	    content.append("" + "\"" + table.getValueAt(i, 0) + "\"");
	    if (i != rowCount - 1)
		content.append(",");
	}

	content.append("},");
	content.append("{");
	for (int i = 0; i < rowCount; i++) {
	    content.append("" + "\"" + table.getValueAt(i, 1) + "\"");
	    if (i != rowCount - 1)
		content.append(",");
	}
	content.append("},");

	content.append("{");
	for (int i = 0; i < rowCount; i++) {
	    content.append("" + "\"" + table.getValueAt(i, 2) + "\"");
	    if (i != rowCount - 1)
		content.append(",");
	}
	content.append("}");

	// optional duration column
	if (table.getColumnCount() == 4) {
	    // The leading comma joins this fourth list to the third, which closed without one.
	    content.append(",");
	    content.append("{");

	    for (int i = 0; i < rowCount; i++) {
		content.append("" + "\"" + table.getValueAt(i, 3) + "\"");
		if (i != rowCount - 1)
		    content.append(",");
	    }
	    content.append("}");
	}

	content.append("}");
	return content.toString();
    }

    public void writeExcel(String fileName, String sheetName) throws DataAccessException {
	ExcelFile spreadSheet = null;
	if (spreadSheet == null) {
	    // A fresh XLS workbook is made on each call, with filtering, time scaling and metadata off
	    // and an empty description.
	    spreadSheet = new ExcelFile(OutputFileFormat.XLS, timeZone, false, false, "", false);
	}

	Sheet sheet = null;
	sheet = spreadSheet.getDocument().createSheet(sheetName);

	// The header row is written first: Summary gives Fundamental Name, Destination, Occurrences,
	// any other type gives TimeStamp, Fundamental Name, Destination, and four-column tables get a
	// fourth duration label.
	Row newRow = spreadSheet.createNextRow(sheet);
	Cell cell = spreadSheet.createNextCell(sheet, newRow);

	if (type.compareTo("Summary") == 0) {
	    spreadSheet.writeStringInCell("Fundamental Name", cell);
	} else {
	    spreadSheet.writeStringInCell("TimeStamp", cell);
	}
	cell = spreadSheet.createNextCell(sheet, newRow);
	if (type.compareTo("Summary") == 0) {
	    spreadSheet.writeStringInCell("Destination", cell);
	} else {
	    spreadSheet.writeStringInCell("Fundamental Name", cell);
	}
	cell = spreadSheet.createNextCell(sheet, newRow);
	if (type.compareTo("Summary") == 0) {
	    spreadSheet.writeStringInCell("Occurrences", cell);
	} else {
	    spreadSheet.writeStringInCell("Destination", cell);
	}
	if (table.getColumnCount() == 4) {
	    cell = spreadSheet.createNextCell(sheet, newRow);
	    if (type.compareTo("Summary") == 0) {
		spreadSheet.writeStringInCell("Total Duration (s)", cell);
	    } else {
		spreadSheet.writeStringInCell("Duration", cell);
	    }
	}
	for (int i = 0; i < rowCount; i++) {
	    newRow = spreadSheet.createNextRow(sheet);
	    // A null value in columns 0 to 2 throws on toString, and the outer catch abandons the rest
	    // of that row, leaving it partly filled; a null in column 3 loses only that cell through
	    // the inner catch.
	    try {
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell(table.getValueAt(i, 0).toString(), cell);
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell(table.getValueAt(i, 1).toString(), cell);
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell(table.getValueAt(i, 2).toString(), cell);
		if (table.getColumnCount() == 4) {
		    try {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell(table.getValueAt(i, 3).toString(), cell);
		    } catch (NullPointerException npe) {
			// empty value in cell
		    }
		}
	    } catch (NullPointerException npe) {
		// empty value in cell
	    }
	}

	// Widths are fitted only after every row exists, so auto-sizing sees the longest value in each
	// column.
	for (int i = 0; i < table.getColumnCount(); i++) {
	    sheet.autoSizeColumn(i);
	}

	try {
	    // The file is replaced, not appended to.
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

}
