/*
 * Turns the text lines of a TFS table into rows held in memory, in one pass. Blank, "@" and "#"
 * lines are dropped. The "*" and "$" lines set the column names and types, and the first other
 * line builds the column definitions from both. Every row is then cut by split and parsed against
 * those definitions, and the rows are wrapped in a private TFSFile.
 */
package tfs.parsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import tfs.exceptions.InvalidHeaderException;

/**
 * Parses the lines of a TFS table file: "@" header lines (not checked in NO_HEADER_CHECK mode), the "*" line of
 * column names, the "$" line of column types (%le, %s, %d), then one row per line. Values are separated by blanks;
 * a string value may be quoted and then hold blanks.
 */
public final class TfsReader {

    private TfsReader() {
    }

    public static TFSFile parseString(List<String> lines, ParsingMode mode) {
        List<String> names = null;
        List<String> types = null;
        Map<Integer, TfsColumnDefinition> definitions = null;
        List<TfsRow> rows = new ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("@") || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("*")) {
                names = split(trimmed.substring(1));
            } else if (trimmed.startsWith("$")) {
                types = split(trimmed.substring(1));
            } else {
                // Definitions are built once, at the first data row, so "*" and "$" must both come
                // before it. A later "*" or "$" line is still read but no longer changes the
                // definitions.
                if (definitions == null) {
                    definitions = defineColumns(names, types);
                }
                // rows.size() before the add is the new row's zero-based number, so the first row
                // gets 0.
                rows.add(TfsRow.parse(definitions, rows.size(), split(trimmed)));
            }
        }
        // With no data rows the header is still checked, so a missing "*" or "$" line, or a count
        // mismatch, throws here too. The map itself is not kept.
        if (definitions == null) {
            defineColumns(names, types);
        }
        return new ParsedTfsFile(rows);
    }

    private static Map<Integer, TfsColumnDefinition> defineColumns(List<String> names, List<String> types) {
        if (names == null || types == null) {
            throw new InvalidHeaderException("Column names (*) and types ($) must come before the rows");
        }
        if (names.size() != types.size()) {
            throw new InvalidHeaderException(names.size() + " column names but " + types.size() + " column types");
        }
        Map<Integer, TfsColumnDefinition> definitions = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            definitions.put(i, new TfsColumnDefinition(i, names.get(i), typeOf(types.get(i))));
        }
        return definitions;
    }

    /** "%le" gives LE, "%s" or "%20s" gives S, "%d" gives D. */
    private static TfsType typeOf(String format) {
        // Strips "%" and digits, then upper-cases: "%20s" becomes "S" and "%le" becomes "LE". Any
        // result that is not a TfsType constant name is reported as an unknown type.
        String code = format.replaceAll("[%0-9]", "").toUpperCase();
        try {
            return TfsType.valueOf(code);
        } catch (IllegalArgumentException e) {
            throw new InvalidHeaderException("Unknown column type " + format);
        }
    }

    /**
     * Walks the line once. Blanks are skipped. A quote starts a value that runs to the next quote,
     * or to the end of the line if there is none, and leaves both quotes out. Any other character
     * starts a value that runs to the next blank. For example, a "b c" d gives a, b c and d.
     */
    private static List<String> split(String line) {
        List<String> values = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end;
                values.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
                    end++;
                }
                values.add(line.substring(i, end));
                i = end;
            }
        }
        return values;
    }

    private static final class ParsedTfsFile extends TFSFile {
        private final List<TfsRow> rows;

        ParsedTfsFile(List<TfsRow> rows) {
            this.rows = rows;
        }

        @Override
        public Stream<TfsColumnData> getColumn(String columnName) {
            // Each call makes a new stream that maps every row to its cell under the given name.
            return rows.stream().map(row -> row.getColumn(columnName));
        }

        @Override
        public Stream<TfsRow> getRows() {
            return rows.stream();
        }

        @Override
        public Integer getNumberOfRows() {
            return rows.size();
        }
    }
}
