/*
 * Lists the four output formats, each with a display text, a file extension, a delimiter and a
 * Swing file chooser filter. Only CSV and TSV have a delimiter, so getSeparator returns null for
 * XLS and MATHEMATICA.
 */
package cern.accsoft.cals.extr.client.commandline;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Describes the saving file formats available.
 */
public enum OutputFileFormat {
    // Supported file types...
    CSV("Comma Delimited", ".csv", ",", new FileNameExtensionFilter("CSV (Comma delimited)(*.csv)", "csv")), XLS(
	    "Excel", ".xls", null, new FileNameExtensionFilter("Excel (Excel formated)(*.xls)", "xls")), TSV(
	    "Tab Delimited", ".tsv", "\t", new FileNameExtensionFilter("Text (Tab delimited)(*.txt)", "txt")), MATHEMATICA(
	    "Mathematica", ".txt", null, new FileNameExtensionFilter("Mathematica (Mathematica formated)(*.txt)", "txt"));

    String description;
    String extension;
    String separator;
    FileNameExtensionFilter fileFilter;

    OutputFileFormat(String _description, String _extension, String _separator, FileNameExtensionFilter _fileFilter) {
	description = _description;
	separator = _separator;
	extension = _extension;
	fileFilter = _fileFilter;
    }

    /**
     * The display text, not the constant name, is what toString and string concatenation show,
     * e.g. "Excel" for XLS.
     */
    @Override
    public String toString() {
	return description;
    }

    public String getExtension() {
	return extension;
    }

    public String getSeparator() {
	return separator;
    }

    public FileNameExtensionFilter getFileFilter() {
	return fileFilter;
    }

    /**
     * Joins the constant names in declaration order to give CSV,XLS,TSV,MATHEMATICA; with four
     * constants the builder is never empty when the trailing comma is cut.
     */
    public static String getValues() {
	StringBuilder s = new StringBuilder();
	for (OutputFileFormat o : OutputFileFormat.values()) {
	    s.append(o.name() + ",");
	}
	// return formats, without the extra comma
	return s.substring(0, s.length() - 1);
    }
}
