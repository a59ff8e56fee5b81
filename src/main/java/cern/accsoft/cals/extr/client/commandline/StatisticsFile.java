package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.service.internal.OutputAutomator;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Collects statistics for several variables and writes them as one file in Mathematica, CSV, TSV
 * or Excel form. addColumnDisplay must be called with at least nine flags before any write, since
 * the writers read columnsVisible at indices 4 to 8.
 */
public class StatisticsFile {

	private List<VariableStatistics> variables;
	private List<Boolean> columnsVisible;
	private LoggingTimeZone timeZone;

	/**
	 * The StatisticsFile constructor.
	 */
	public StatisticsFile(LoggingTimeZone timeZone) {
		this.variables = new ArrayList<VariableStatistics>();
		this.timeZone = timeZone;
	}

	/**
	 * @param fileName The file name of the file to be written.
	 * @param fileFormat The format of the file to be written.
	 * @param stdout Whether this is for stdout or a file.
	 * @throws DataAccessException If no file name is given, the file cannot be written or the statistics for a
	 *             variable are wrong.
	 */
	public boolean write(String fileName, OutputFileFormat fileFormat, Boolean stdout) throws DataAccessException {
		// Both null and the empty string are rejected before any content is built, so no file is
		// created in that case.
		if (fileName != null && !fileName.equals("")) {
			StringBuilder content = new StringBuilder();
			// Any other format leaves the content empty and writes an empty file.
			if (fileFormat == OutputFileFormat.MATHEMATICA) {
				content.append(getMathematicaContent());
			} else if (fileFormat == OutputFileFormat.CSV) {
				// CSV takes its delimiter from OutputAutomator, while TSV uses the separator
				// carried by the format itself.
				content.append(getDelimitedContent(OutputAutomator.getCSVDelimiter()));
			} else if (fileFormat == OutputFileFormat.TSV) {
				content.append(getDelimitedContent(fileFormat.getSeparator()));
			}
			try {
				FileOutputStream writer = new FileOutputStream(fileName);
				// getBytes() uses the platform default charset, so non-ASCII variable names depend
				// on the JVM settings.
				writer.write(content.toString().getBytes());
				writer.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Both failure kinds are rethrown under the same code 7 with the exception's
				// message.
				throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
			} catch (IOException e) {
				e.printStackTrace();
				throw new DataAccessException(DataAccessException.INTERNAL_ERROR, e.getLocalizedMessage());
			}
		} else {
			throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "no file name specified");
		}
		// This always returns true; every failure is reported by an exception instead.
		return true;
	}

	/**
	 * TODO make a much nicer Excel output TODO in case of not visible column, shift all cell creation
	 * 
	 * @param fileName The file name of the file to be written.
	 * @param sheetName The name of the sheet to be written.
	 * @throws DataAccessException If the file cannot be written or the statistics for a variable are wrong.
	 */
	public void writeExcel(String fileName, String sheetName) throws DataAccessException {
		ExcelFile spreadSheet = null;
		// Unlike write, this method appends ".xls" to the given file name itself.
		spreadSheet = new ExcelFile(OutputFileFormat.XLS, timeZone, false, false, "", false);
		Sheet sheet = null;

		// .. create sheet
		sheet = spreadSheet.getDocument().createSheet(sheetName);

		// add headers
		Row newRow = spreadSheet.createNextRow(sheet);
		Cell cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell("Variable Name", cell);
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell("Values Count", cell);
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell("MIN Timestamp", cell);
		cell = spreadSheet.createNextCell(sheet, newRow);
		spreadSheet.writeStringInCell("MAX Timestamp", cell);
		// Index 4 is the first optional column; indices 0 to 3 are never checked and those four
		// columns are always written.
		if (columnsVisible.get(4)) {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell("MIN Value", cell);
		}
		if (columnsVisible.get(5)) {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell("MAX Value", cell);
		}
		if (columnsVisible.get(6)) {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell("AVG Value", cell);
		}
		if (columnsVisible.get(7)) {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell("Standard Deviation", cell);
		}
		if (columnsVisible.get(8)) {
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell("Frequency", cell);
		}

		// .. write exactly one row per variable
		for (int i = 0; i < this.variables.size(); i++) {
			// .. get variable
			VariableStatistics variable = this.variables.get(i);

			// .. start a new row per variable
			newRow = spreadSheet.createNextRow(sheet);

			// .. write variable name
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell(variable.getVariableName(), cell);

			// .. write variable count
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeLongInCell(variable.getValueCount(), cell);

			// .. write minTstamp
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell(variable.getFormattedMinTstamp(timeZone), cell);

			// .. write maxTstamp
			cell = spreadSheet.createNextCell(sheet, newRow);
			spreadSheet.writeStringInCell(variable.getFormattedMaxTstamp(timeZone), cell);

			// .. write minValue
			if (columnsVisible.get(4)) {
				cell = spreadSheet.createNextCell(sheet, newRow);
				spreadSheet.writeStringInCell(String.valueOf(variable.getMinValue()), cell);
			}

			// .. write maxValue
			if (columnsVisible.get(5)) {
				cell = spreadSheet.createNextCell(sheet, newRow);
				spreadSheet.writeStringInCell(String.valueOf(variable.getMaxValue()), cell);
			}

			// .. write avgValue
			if (columnsVisible.get(6)) {
				cell = spreadSheet.createNextCell(sheet, newRow);
				// AVG and standard deviation are narrowed to float here, unlike the delimited and
				// Mathematica output, which print the full value.
				spreadSheet.writeStringInCell(String.valueOf(variable.getAvgValue().floatValue()), cell);
			}

			// .. write std
			if (columnsVisible.get(7)) {
				cell = spreadSheet.createNextCell(sheet, newRow);
				spreadSheet.writeStringInCell(String.valueOf(variable.getStandardDeviationValue().floatValue()), cell);
			}

			// .. write freq
			if (columnsVisible.get(8)) {
				cell = spreadSheet.createNextCell(sheet, newRow);
				spreadSheet.writeStringInCell(frequencyHzToString(variable.getFrequencyHz()), cell);
			}
		}

		// .. adjust column size
		int columnsCount = 0;
		for (int i = 0; i < columnsVisible.size(); i++) {
			if (columnsVisible.get(i)) {
				columnsCount++;
			}
		}
		// Only the first columnsCount columns are resized, counted over every flag in the list, so
		// the count matches the number of cells written per row only when the flags outside
		// indices 4 to 8 are all true.
		for (int i = 0; i < columnsCount; i++) {
			sheet.autoSizeColumn(i);
		}

		// .. write xls file
		try {
			FileOutputStream writer = new FileOutputStream(fileName + ".xls");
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

	/**
	 * Each variable gets its own block of a "VARIABLE:" line, a header line and a value line;
	 * blocks are separated by one blank line, and no newline follows the last block. With no
	 * variables the result is empty.
	 */
	private String getDelimitedContent(String separator) throws DataAccessException {
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < this.variables.size(); i++) {
			// .. get variable
			VariableStatistics variable = this.variables.get(i);

			// .. add header (columns names)
			if (i != 0) {
				content.append("\n\n");
			}
			content.append("VARIABLE: " + variable.getVariableName() + "\n");
			content.append("Variable Count" + separator + "MIN Timestamp" + separator + "MAX Timestamp");
			if (columnsVisible.get(4)) {
				content.append(separator + "MIN Value");
			}
			if (columnsVisible.get(5)) {
				content.append(separator + "MAX Value");
			}
			if (columnsVisible.get(6)) {
				content.append(separator + "AVG Value");
			}
			if (columnsVisible.get(7)) {
				content.append(separator + "Standard deviation");
			}
			if (columnsVisible.get(8)) {
				content.append(separator + "Frequency");
			}

			// .. write this variable on a new line
			content.append("\n" + variable.getValueCount() + separator + variable.getFormattedMinTstamp(timeZone)
					+ separator + variable.getFormattedMaxTstamp(timeZone));
			if (columnsVisible.get(4)) {
				content.append(separator + variable.getMinValue());
			}
			if (columnsVisible.get(5)) {
				content.append(separator + variable.getMaxValue());
			}
			if (columnsVisible.get(6)) {
				content.append(separator + variable.getAvgValue());
			}
			if (columnsVisible.get(7)) {
				content.append(separator + variable.getStandardDeviationValue());
			}
			if (columnsVisible.get(8)) {
				content.append(separator + frequencyHzToString(variable.getFrequencyHz()));
			}
		}

		return content.toString();
	}

	/**
	 * Produces a Mathematica list of lists, one inner list per column in column order, each
	 * holding one quoted string per variable, e.g. {{"a","b"},{"3","5"},...}. The optional lists
	 * follow the same visibility flags as the other formats.
	 */
	private String getMathematicaContent() throws DataAccessException {
		StringBuilder content = new StringBuilder();

		// .. write variables list
		content.append("{{");
		for (int i = 0; i < this.variables.size(); i++) {
			content.append("\"" + variables.get(i).getVariableName() + "\"");
			// A comma goes after every entry but the last; an empty variable list yields {} for
			// each column.
			if (i != this.variables.size() - 1) {
				content.append(",");
			}
		}
		content.append("}");

		// .. write variable count list
		content.append(",{");
		for (int i = 0; i < this.variables.size(); i++) {
			// Counts are quoted too, so every entry reads back as a string rather than a number.
			content.append("\"" + variables.get(i).getValueCount() + "\"");
			if (i != this.variables.size() - 1) {
				content.append(",");
			}
		}
		content.append("}");

		// .. write MIN Timestamp list
		content.append(",{");
		for (int i = 0; i < this.variables.size(); i++) {
			content.append("\"" + variables.get(i).getFormattedMinTstamp(timeZone) + "\"");
			if (i != this.variables.size() - 1) {
				content.append(",");
			}
		}
		content.append("}");

		// .. write MAX Timestamp list
		content.append(",{");
		for (int i = 0; i < this.variables.size(); i++) {
			content.append("\"" + variables.get(i).getFormattedMaxTstamp(timeZone) + "\"");
			if (i != this.variables.size() - 1) {
				content.append(",");
			}
		}
		content.append("}");

		// .. write MIN Value list
		if (columnsVisible.get(4)) {
			content.append(",{");
			for (int i = 0; i < this.variables.size(); i++) {
				content.append("\"" + variables.get(i).getMinValue() + "\"");
				if (i != this.variables.size() - 1) {
					content.append(",");
				}
			}
			content.append("}");
		}

		// .. write MAX Value list
		if (columnsVisible.get(5)) {
			content.append(",{");
			for (int i = 0; i < this.variables.size(); i++) {
				content.append("\"" + variables.get(i).getMaxValue() + "\"");
				if (i != this.variables.size() - 1) {
					content.append(",");
				}
			}
			content.append("}");
		}

		// .. write AVG Value list
		if (columnsVisible.get(6)) {
			content.append(",{");
			for (int i = 0; i < this.variables.size(); i++) {
				content.append("\"" + variables.get(i).getAvgValue() + "\"");
				if (i != this.variables.size() - 1) {
					content.append(",");
				}
			}
			content.append("}");
		}

		// .. write Standard deviation list
		if (columnsVisible.get(7)) {
			content.append(",{");
			for (int i = 0; i < this.variables.size(); i++) {
				content.append("\"" + variables.get(i).getStandardDeviationValue() + "\"");
				if (i != this.variables.size() - 1) {
					content.append(",");
				}
			}
			content.append("}");
		}

		// .. write Frequency list
		if (columnsVisible.get(8)) {
			content.append(",{");
			for (int i = 0; i < this.variables.size(); i++) {
				content.append("\"" + frequencyHzToString(variables.get(i).getFrequencyHz()) + "\"");
				if (i != this.variables.size() - 1) {
					content.append(",");
				}
			}
			content.append("}");
		}

		content.append("}");
		return content.toString();
	}

	/**
	 * Add the statistics for one variable.
	 * 
	 * @param data The statistics data structure to be added.
	 */
	public void addStatistics(VariableStatistics data) {
		this.variables.add(data);
	}

	/**
	 * Receive the list of columns which are to be displayed.
	 * 
	 * @param displayColumns Columns to be written in the statistics file.
	 */
	public void addColumnDisplay(ArrayList<Boolean> displayColumns) {
		// The flags are copied into a new list, so later changes to the caller's list do not
		// affect what is written.
		this.columnsVisible = new ArrayList<Boolean>();
		for (int i = 0; i < displayColumns.size(); i++) {
			this.columnsVisible.add(displayColumns.get(i));
		}
	}

	/**
	 * Translate a Double representing a frequency into a formatted String.
	 * 
	 * @param freq Double frequency value; 1d=1Hz.
	 * @return A formatted String
	 */
	protected String frequencyHzToString(double freq) {
		String frequency = "";
		// Each branch picks the largest unit in which more than one event occurs, e.g. 0.5 Hz
		// gives 0.5*60 = 30 so "30/min", and 0.0001 Hz gives 0.36/hour, then 8.64 so "9/day".
		if (freq > 1) {
			frequency = Math.round(freq) + "/sec";
		} else if (freq * 60 > 1) {
			frequency = Math.round(freq * 60) + "/min";
		} else if (freq * 3600 > 1) {
			frequency = Math.round(freq * 3600) + "/hour";
		} else if (freq * 3600 * 24 > 1) {
			frequency = Math.round(freq * 3600 * 24) + "/day";
		} else if (freq * 3600 * 24 * 30 > 1) {
			frequency = Math.round(freq * 3600 * 24 * 30) + "/month";
		} else {
			// This last branch is not rounded, so a rate of at most one event per 30 days prints
			// as a raw double such as "12.166666666666666/year"; zero prints "0.0/year".
			frequency = (freq * 3600 * 24 * 365) + "/year";
		}
		return frequency;
	}
}
