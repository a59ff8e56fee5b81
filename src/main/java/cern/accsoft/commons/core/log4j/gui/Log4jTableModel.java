/*
 * Shows the loggers listed by a Log4jController as rows of a Swing table, with an optional search
 * filter. The full list is reloaded from the controller on construction and whenever
 * fireTableDataChanged is called. setSearchMode turns a query into a regex and copies the loggers
 * whose names match into a second list. While that list has entries, row count and cell lookups
 * read from it; otherwise they read from the full list. Every cell returns the row's LoggerInfo
 * object, whatever the column.
 */
package cern.accsoft.commons.core.log4j.gui;

import cern.accsoft.commons.core.log4j.Log4jController;
import cern.accsoft.commons.core.log4j.LoggerInfo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log4j Table model
 * 
 */
public class Log4jTableModel extends AbstractTableModel implements TableModel {
    /**
     * Used only for debug messages when the search mode changes.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Log4jTableModel.class);
    
    private static final long serialVersionUID = 1L;
    
    private final Log4jController log4jController;
    // list of loggers to be displayed
    private List<LoggerInfo> loggers;
    // list of the loggers that match the search
    private final List<LoggerInfo> matchingLoggers = new LinkedList<LoggerInfo>();

    // marked loggers
    private final Set<String> marked = new HashSet<String>();

    /**
     * Last query passed to setSearchMode, kept so a reload can re-run it; null after
     * setNormalMode.
     */
    private String query;

    public Log4jTableModel(final Log4jController log4jConfigurator) {
        this.log4jController = log4jConfigurator;
        init();
    }

    /**
     * Reloads before notifying, so the table redraws from the controller's current loggers with
     * any active filter applied again.
     */
    @Override
    public void fireTableDataChanged() {
        init();
        super.fireTableDataChanged();
    }

    public void mark(final String loggerName) {
        this.marked.add(loggerName);
    }

    /**
     * Rebuilds the filtered list from the fresh logger list when a search is active.
     */
    private void init() {
        loggers = log4jController.listLoggers();
        if (!matchingLoggers.isEmpty()) {
            // The filtered list only gets entries inside setSearchMode, which sets query first, so
            // it is non-null here.
            assert query != null;
            setSearchMode(query);
        }
    }

    /**
     * Rebuilds the filtered list from the current loggers and returns how many matched. For
     * example, "LogC" becomes ".*Log.*C.*", which matches "Log4jController", so that logger is
     * kept. With zero matches the list stays empty, and rows then come from the full list.
     */
    int setSearchMode(final String query) {

        this.query = query;

        matchingLoggers.clear();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Search mode!");
        }
        Pattern pattern = queryToPattern(query);

        for (LoggerInfo logger: loggers) {
            if (pattern.matcher(logger.getName()).matches()) {
                matchingLoggers.add(logger);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Pattern [" + pattern + "] matching [" + matchingLoggers.size() + "]");
        }

        return matchingLoggers.size();
    }

    /**
     * Clears the filter so rows come from the full list again. It fires no table event itself.
     */
    void setNormalMode() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Normal mode");
        }
        matchingLoggers.clear();
        query = null;
    }

    /**
     * Builds a pattern that matches the query anywhere in the name. "*" becomes ".*"; each
     * uppercase letter after the first gets ".*" before it. Example: "LogC" gives ".*Log.*C.*".
     * Other characters go in unescaped, so "." matches any character; a query that is no valid
     * pattern is searched as plain text.
     */
    private Pattern queryToPattern(String query) {
        StringBuilder sb = new StringBuilder();

        char[] chars = query.toCharArray();
        boolean incamel = false;
        sb.append(".*");
        for (char aChar: chars) {

            if (aChar == '*') {
                sb.append(".*");
            } else if (Character.isUpperCase(aChar)) {
                if (incamel) {
                    sb.append(".*");
                }
                sb.append(aChar);
                incamel = true;
            } else {
                sb.append(aChar);
            }

        }
        sb.append(".*");
        try {
            return Pattern.compile(sb.toString());
        } catch (PatternSyntaxException e) {
            return Pattern.compile(".*" + Pattern.quote(query) + ".*");
        }
    }

    @Override
    public int getColumnCount() {
        // Matches the four names given by getColumnName.
        return 4;
    }

    @Override
    public int getRowCount() {
        // A non-empty filtered list means search mode is active.
        if (!matchingLoggers.isEmpty()) {
            return matchingLoggers.size();
        }
        return loggers.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final LoggerInfo logger;

        if (!matchingLoggers.isEmpty()) {
            logger = matchingLoggers.get(rowIndex);
        } else {
            logger = loggers.get(rowIndex);
        }
        
        return logger;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return LoggerInfo.class;
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return false;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Logger Name";
            case 1:
                return "Level";
            case 2:
                return "Direct appenders";
            case 3:
                return "Inherited appenders";
            default:
                // Only indexes 0 to 3 are valid; any other index throws.
                throw new IllegalStateException("Wrong column name");
        }
    }
}
