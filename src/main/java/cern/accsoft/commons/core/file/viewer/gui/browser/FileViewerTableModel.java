/*
 * Table model over a sorted map from line number to text, with the line number in column 0 and the
 * text in column 1. rowIdToLine is an indexed copy of the entries currently shown: either all
 * loaded lines or, in search mode, the subset held in matchingLines. Every row lookup goes through
 * rowIdToLine, so it is rebuilt each time either map changes. setSearchMode filters lines with a
 * pattern from queryToPattern; setLines and addLines end the search, and fireTableDataChanged
 * re-applies a search that is still active.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileViewerTableModel extends AbstractTableModel implements TableModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileViewerTableModel.class);

    private static final long serialVersionUID = 1L;

    /**
     * All the loaded lines; in search mode the lines we're filtering on are kept in matchingLines.
     */
    private SortedMap<Long, String> lines;

    /**
     * Has entries only in search mode; while it does, getRowCount and getRowNumberFromLine use it
     * in place of lines.
     */
    private final SortedMap<Long, String> matchingLines = new TreeMap<Long, String>();
    private final Set<Long> marked = new HashSet<Long>();

    /**
     * Query kept so that init can run it again; setNormalMode sets it back to null.
     */
    private String query;

    /**
     * Maps each row index to its entry; its size must equal getRowCount.
     */
    private ArrayList<Entry<Long, String>> rowIdToLine;

    public FileViewerTableModel(SortedMap<Long, String> lines) {
        super();
        this.lines = lines;
        this.rowIdToLine = createRowIds(lines);
        init();
    }

    /**
     * Copies the entries in ascending line order into a list that can be indexed by row.
     */
    private ArrayList<Entry<Long, String>> createRowIds(SortedMap<Long, String> lines) {
        ArrayList<Entry<Long, String>> rowIds = new ArrayList<Entry<Long, String>>(lines.size());
        rowIds.addAll(lines.entrySet());
        return rowIds;
    }

    @Override
    public void fireTableDataChanged() {
        // init runs before listeners are notified, so they see rows recomputed for the current
        // query.
        init();
        super.fireTableDataChanged();
    }

    public void mark(Long lineNr) {
        marked.add(lineNr);
    }

    /**
     * An empty matchingLines counts as normal mode, so a search that matched nothing is not run
     * again.
     */
    private void init() {
        /*
         * Are we in search mode? Set query and the matching lines.
         */
        if (!matchingLines.isEmpty()) {
            assert (query != null);
            setSearchMode(query);
        }
    }

    /**
     * Filters every loaded line with the query and returns the number of matches. With no matches,
     * matchingLines stays empty and the rows fall back to all lines, so the table shows everything
     * and the method returns 0.
     */
    int setSearchMode(String query) {
        this.query = query;
        this.matchingLines.clear();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Search mode!");
        }

        Pattern pattern = queryToPattern(query);

        for (Entry<Long, String> line : lines.entrySet()) {
            // matches() must cover the whole line, which is why queryToPattern adds .* at both
            // ends.
            if (pattern.matcher(line.getValue()).matches()) {
                matchingLines.put(line.getKey(), line.getValue());
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Pattern [" + pattern + "] matching [" + matchingLines.size() + "]");
        }

        rowIdToLine = createRowIds(matchingLines.isEmpty() ? lines : matchingLines);
        return matchingLines.size();
    }

    /**
     * Shows all loaded lines again; callers must fire the change event themselves.
     */
    void setNormalMode() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Normal mode");
        }
        matchingLines.clear();
        rowIdToLine = createRowIds(lines);
        query = null;
    }

    /**
     * Grep pattern to pattern.
     * 
     * @return pattern object
     */
    private Pattern queryToPattern(String query) {
        // Each '*' becomes .*, every capital after the first gets .* before it, and all other
        // characters pass through as regex syntax. Example: "FiVi*x" becomes .*Fi.*Vi.*x.*.
        // incamel is never reset, so the gap goes before every later capital, even when lower-case
        // letters lie between them.
        StringBuilder sb = new StringBuilder();
        char[] chars = query.toCharArray();
        boolean incamel = false;
        sb.append(".*");
        for (char c : chars) {
            // A '*' matches any run of characters.
            if (c == '*') {
                sb.append(".*");
            } else if (Character.isUpperCase(c)) {
                if (incamel) {
                    sb.append(".*");
                }
                sb.append(c);
                incamel = true;
            } else {
                sb.append(c);
            }
        }
        sb.append(".*");
        try {
            return Pattern.compile(sb.toString());
        } catch (PatternSyntaxException e) {
            // A query that is not valid regex, such as "a(b", is instead matched literally as a
            // substring.
            return Pattern.compile(".*" + Pattern.quote(query) + ".*");
        }
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        // Must match rowIdToLine, which holds the entries of matchingLines whenever that map is
        // non-empty.
        if (!matchingLines.isEmpty()) {
            return matchingLines.size();
        }
        return lines.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        // A row index outside the list throws IndexOutOfBoundsException from ArrayList.get.
        Entry<Long, String> entry = rowIdToLine.get(rowIndex);
        if (entry == null) {
            throw new IllegalStateException("No such object at rowIndex [" + rowIndex + "]");
        }
        switch (columnIndex) {
            case 0:
                return entry.getKey();
            case 1:
                return entry.getValue();
            default:
                throw new IllegalStateException("No such column index [" + columnIndex + "]");
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return Long.class;
            case 1:
                return String.class;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the text column accepts an editor.
        return columnIndex == 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "LN";
            case 1:
                return "Text";
            default:
                throw new IllegalStateException("Wrong column name");
        }
    }

    public void setLines(SortedMap<Long, String> newLines) {
        // The map is kept by reference, and later addLines calls write into it.
        this.lines = newLines;
        setNormalMode();
        fireTableDataChanged();
    }

    long getLastLineNumber() {
        if (!lines.isEmpty()) {
            return lines.lastKey();
        }
        // -1 means no lines are loaded.
        return -1L;
    }

    long getFirstLineNumber() {
        if (!lines.isEmpty()) {
            return lines.firstKey();
        }
        return -1L;
    }

    /**
     * Merges linesToAdd into the current map and ends any search; text for a line number already
     * loaded is replaced. rowIdToLine is rebuilt after putAll because setNormalMode built it from
     * the map as it was before the merge.
     */
    void addLines(SortedMap<Long, String> linesToAdd) {
        setNormalMode();
        lines.putAll(linesToAdd);
        rowIdToLine = createRowIds(lines);
        fireTableDataChanged();
    }

    /**
     * Get row id from line number.
     * 
     * @return row id of line number inside the table
     */
    public int getRowNumberFromLine(long lineNr) {
        Entry<Long, String> entry;
        if (!matchingLines.isEmpty()) {
            entry = getEntryFromMap(lineNr, matchingLines);
        } else {
            entry = getEntryFromMap(lineNr, lines);
        }

        // returns where is the line in the table, a.k.a its rowId.
        return rowIdToLine.indexOf(entry);
    }

    private Entry<Long, String> getEntryFromMap(long lineNr, SortedMap<Long, String> map) {
        if (map.containsKey(lineNr)) {
            // The half-open range from lineNr to lineNr + 1 holds exactly that key, so this yields
            // its entry.
            return map.subMap(lineNr, lineNr + 1).entrySet().iterator().next();
        }
        return null;
    }

}
