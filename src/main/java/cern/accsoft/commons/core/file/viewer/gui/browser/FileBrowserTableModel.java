/*
 * Table model showing a controller's files as three string columns: name, size with a binary unit,
 * and last-modified time. It keeps the full file list plus a set of files matching the current
 * query; when that set is non-empty it supplies the rows, otherwise the full list does.
 * fireTableDataChanged refetches the list and reruns the stored query before notifying listeners,
 * so callers set search or normal mode first and then fire the change.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import cern.accsoft.commons.core.file.viewer.FileController;
import cern.accsoft.commons.core.file.viewer.FileInfo;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the data model for the file browser table.
 *
 */
public class FileBrowserTableModel extends AbstractTableModel implements TableModel {

    private final static Logger LOGGER = LoggerFactory.getLogger(FileBrowserTableModel.class);
    private static final long serialVersionUID = 1L;

    private final FileController controller;

    private SortedSet<FileInfo> files;

    /**
     * Ordered by the elements' natural ordering; non-empty only while a query has hits, so a query
     * with no hits leaves every file visible.
     */
    private final SortedSet<FileInfo> matchingFiles = new TreeSet<FileInfo>();

    private final Set<String> marked = new HashSet<String>();

    private String query;

    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB is 1024 KB, 1 GB is 1024 MB.
     */
    private static final long GIGABYTE = (long) Math.pow(2, 30);
    private static final long MEGABYTE = (long) Math.pow(2, 20);
    private static final long KILOBYTE = (long) Math.pow(2, 10);

    private final static SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, EEE, HH:mm:ss,SSS");

    public static String formatDate(long time) {
        // SimpleDateFormat is not thread-safe, so the shared formatter is locked while it formats.
        synchronized (formatter) {
            return formatter.format(time);
        }
    }

    public FileBrowserTableModel(FileController controller) {
        this.controller = controller;
        init();
    }

    @Override
    public void fireTableDataChanged() {
        init();
        super.fireTableDataChanged();
    }

    public void mark(String loggerName) {
        marked.add(loggerName);
    }

    private void init() {
        // The list is fetched from the controller on every refresh; a query is reapplied only if
        // it had matches, so a query with none is not rerun against newly listed files.
        files = controller.getFileList();
        // filters:
        if (!matchingFiles.isEmpty()) {
            // there is a filter in place so apply it:
            assert query != null;
            setSearchMode(query);
        }

    }

    /**
     * Stores the query, rebuilds the match set and returns its size so the caller can tell whether
     * anything matched; the table is not notified here.
     */
    int setSearchMode(String query) {
        // rebuild the set of matching files
        this.query = query;
        matchingFiles.clear();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Search mode!");
        }
        Pattern pattern = queryToPattern(query);
        for (FileInfo file : files) {
            // matches() must cover the whole name, which is why the pattern is wrapped in leading
            // and trailing ".*"; matching is case-sensitive.
            if (pattern.matcher(file.getName()).matches()) {
                matchingFiles.add(file);
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Pattern [" + pattern + "] matching [" + matchingFiles.size() + "]");
        }
        return matchingFiles.size();
    }

    void setNormalMode() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Normal mode");
        }
        matchingFiles.clear();
        query = null;
    }

    /**
     * A star becomes ".*", and every uppercase letter after the first gets a ".*" before it, so
     * "FiBr" becomes ".*Fi.*Br.*" and matches "FileBrowser", while "fooBar" becomes ".*fooBar.*".
     * Other regex characters pass through, so "a.b" also matches "axb".
     */
    private Pattern queryToPattern(String query) {
        StringBuilder sb = new StringBuilder();
        char[] chars = query.toCharArray();
        boolean incamel = false;

        sb.append(".*"); // MATCH ANY STARTING
        for (char aChar : chars) {
            // A star matches any run of characters.
            if (aChar == '*') {
                sb.append(".*");
            } else {
                if (Character.isUpperCase(aChar)) {
                    // it is a camel case, optional .* and starts uppercase
                    if (incamel) {
                        sb.append(".*");
                    }
                    sb.append(aChar);
                    incamel = true;
                } else {
                    sb.append(aChar);
                }
            }
        }
        sb.append(".*"); // MATCH ANY ENDING
        try {
            return Pattern.compile(sb.toString());
        } catch (PatternSyntaxException e) {
            // A query that is not a valid regex, such as "a(", falls back to a plain substring
            // match of the literal text.
            return Pattern.compile(".*" + Pattern.quote(query) + ".*");
        }
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        if (!matchingFiles.isEmpty()) {
            return matchingFiles.size();
        }
        return files.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // get the right file:
        FileInfo file;
        if (!matchingFiles.isEmpty()) {
            // The row index is positional in the sorted set, so row order follows the set's
            // ordering.
            file = (FileInfo) matchingFiles.toArray()[rowIndex];
        } else {
            file = (FileInfo) files.toArray()[rowIndex];
        }
        // now get right column:
        switch (columnIndex) {
            case 0:
                return file.getName();
            case 1:
                // Sizes are truncated by integer division: 1536 bytes gives "1 KB", 1023 bytes
                // gives "1023B" with no space.
                if (file.getSize() >= GIGABYTE) {
                    return (file.getSize() / GIGABYTE) + " GB";
                } else if (file.getSize() >= MEGABYTE) {
                    return (file.getSize() / MEGABYTE) + " MB";
                } else if (file.getSize() >= KILOBYTE) {
                    return (file.getSize() / KILOBYTE) + " KB";
                } else {
                    return "" + file.getSize() + "B";
                }
            case 2:
                return formatDate(file.getLastModified());
            default:
                throw new IllegalStateException("Wrong column id [" + columnIndex + "]");
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public String getColumnName(int columnIndex) {

        switch (columnIndex) {
            case 0:
                return "File name";
            case 1:
                return "Size";
            case 2:
                return "Last modified";
            default:
                throw new IllegalStateException("Wrong column name");
        }
    }

}
