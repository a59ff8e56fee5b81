/*
 * Writes a map of named values to a CSV file and reads such a file back. A map of only FUNCTION
 * values becomes pairs of columns: a header row with each name twice, a row of X,Y labels, then
 * one row per point, with empty cells once a shorter function runs out. A map of only scalars
 * becomes a single header row and a single value row. Parsing tells the two layouts apart by the
 * first row alone and rebuilds discrete functions or boolean and double scalars, so other scalar
 * types come back as doubles.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionArrayImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IOUtils {

    public static void toCSV(File f, Map<String, ImmutableValue> namesToValues) throws Exception {
        Assert.argNotNull(f, "file");
        Assert.argNotNull(namesToValues, "valuesMap");
        Assert.notNullElements(namesToValues.values(), "The map contains null values");
        // An empty map returns before any file is opened, so no file is created.
        if (namesToValues.isEmpty()) {
            return;
        }

        // Functions are tested first; a mix of functions and scalars, or any other type, is
        // refused.
        if (containsOnlyFunctions(namesToValues)) {
            writeFunctionsToCsv(f, namesToValues);
        } else if (containsOnlyScalars(namesToValues)) {
            writeScalarsToCsv(f, namesToValues);
        } else {
            throw new UnsupportedOperationException("Only FUNCTIONS or SCALAR values are supported");
        }
    }

    private static boolean containsOnlyFunctions(Map<String, ImmutableValue> values) {
        for (Map.Entry<String, ImmutableValue> entry : values.entrySet()) {
            // Null values were already rejected above, so this branch only matters if the method
            // is reused elsewhere.
            if (entry.getValue() == null) {
                throw new IllegalArgumentException("Value of " + entry.getKey() + " is null");
            }
            if (entry.getValue().getType() != Type.FUNCTION) {
                return false;
            }
        }
        return true;
    }

    private static void writeFunctionsToCsv(File f, Map<String, ImmutableValue> values) throws Exception {
        final PrintWriter out = new PrintWriter(f);
        try {
            // The same name list drives the header and value rows, so each column lines up with
            // its function whatever order the map iterates in.
            final List<String> names = new ArrayList<String>(values.keySet());
            writeFunctionNames(names, out);
            writeFunctionXYRow(values.size(), out);
            writeFunctionValues(names, values, out);
        } finally {
            out.close();
        }

    }

    private static void writeFunctionNames(List<String> names, PrintWriter out) {
        StringBuffer sb = new StringBuffer();
        final int namesCount = names.size();
        for (int i = 0; i < namesCount; i++) {
            final String name = names.get(i);
            // Each name is written twice, one for its X column and one for its Y column;
            // containsFunctions relies on this pairing when parsing.
            sb.append(name).append(',').append(name);
            if (i < namesCount - 1) {
                sb.append(',');
            }
        }
        out.println(sb.toString());
    }

    private static void writeFunctionXYRow(int functionsCount, PrintWriter out) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < functionsCount; i++) {
            sb.append("X,Y");
            if (i < functionsCount - 1) {
                sb.append(',');
            }
        }
        out.println(sb.toString());
    }

    private static void writeFunctionValues(List<String> names, Map<String, ImmutableValue> namesToValues,
            PrintWriter out) {
        // The row count is the longest function's size, for example 3 rows for functions of sizes
        // 3 and 1.
        final int rowCnt = getMaxFunctionSize(namesToValues);

        final int functionsCount = namesToValues.size();
        final StringBuffer sb = new StringBuffer();
        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            for (int funIdx = 0; funIdx < functionsCount; funIdx++) {
                final String name = names.get(funIdx);
                final ImmutableDiscreteFunction f = (ImmutableDiscreteFunction) namesToValues.get(name);
                if (rowIdx < f.size()) {
                    final double x = f.getX(rowIdx);
                    final double y = f.getY(rowIdx);
                    sb.append(x).append(',').append(y);
                } else {
                    sb.append(',');
                }

                if (funIdx < functionsCount - 1) {
                    sb.append(',');
                }
            }
            out.println(sb.toString());
            // The buffer is reused and cleared after each row so rows do not pile up.
            sb.delete(0, sb.length());
        }
    }

    private static int getMaxFunctionSize(Map<String, ImmutableValue> values) {
        int rowCnt = 0;
        for (ImmutableValue val : values.values()) {
            // Casts without a check; this is only called once containsOnlyFunctions has confirmed
            // every value is a FUNCTION.
            rowCnt = Math.max(rowCnt, ((ImmutableDiscreteFunction) val).size());
        }
        return rowCnt;
    }

    private static boolean containsOnlyScalars(Map<String, ImmutableValue> values) {
        for (ImmutableValue val : values.values()) {
            if (!val.getType().isScalar()) {
                return false;
            }
        }
        return true;
    }

    private static void writeScalarsToCsv(File f, Map<String, ImmutableValue> values) throws Exception {
        final PrintWriter out = new PrintWriter(f);
        try {
            final List<String> names = new ArrayList<String>(values.keySet());
            writeScalarNames(names, out);
            writeScalarValues(names, values, out);
        } finally {
            out.close();
        }

    }

    private static void writeScalarNames(List<String> names, PrintWriter out) {
        final StringBuffer sb = new StringBuffer();
        final int namesCount = names.size();
        for (int i = 0; i < namesCount; i++) {
            // Names are written as they are, with no quoting, so a name containing a comma would
            // shift the columns on reading.
            sb.append(names.get(i));
            if (i < namesCount - 1) {
                sb.append(',');
            }
        }
        out.println(sb.toString());
    }

    private static void writeScalarValues(List<String> names, Map<String, ImmutableValue> values, PrintWriter out) {
        final StringBuffer sb = new StringBuffer();
        final int namesCount = names.size();
        for (int i = 0; i < namesCount; i++) {
            final ImmutableValue value = values.get(names.get(i));
            sb.append(value.getString());
            if (i < namesCount - 1) {
                sb.append(',');
            }
        }
        out.println(sb.toString());
    }

    public static Map<String, ImmutableValue> parseCSV(File f) throws Exception {
        // The reader is closed in the finally block even when parsing throws.
        final BufferedReader reader = new BufferedReader(new FileReader(f));
        try {
            return parseValuesFromCsv(reader);
        } finally {
            reader.close();
        }
    }

    private static Map<String, ImmutableValue> parseValuesFromCsv(BufferedReader reader) throws IOException {
        final String line = reader.readLine();
        if (line == null) {
            throw new IOException("The file is empty!");
        }

        final String[] names = line.split(",");
        // The header alone decides the layout: paired identical names mean functions, anything
        // else is read as scalars.
        if (containsFunctions(names)) {
            return parseFunctionsFromCsv(names, reader);
        }
        return parseScalarsFromCsv(names, reader);
    }

    private static boolean containsFunctions(String names[]) {
        // An odd column count cannot be X/Y pairs; this also covers a blank header, which splits
        // into one empty name.
        if (names.length % 2 != 0) {
            return false;
        }

        // Steps two columns at a time, comparing each X name with its Y neighbour; the even length
        // checked above keeps i + 1 in range.
        for (int i = 0; i < names.length; i++, i++) {
            if (!names[i].equals(names[i + 1])) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, ImmutableValue> parseFunctionsFromCsv(String[] names, BufferedReader reader)
            throws IOException {

        final String ERROR_MSG = "The specified CSV file is not properly formatted";

        // Get second line of csv.
        String line = reader.readLine();
        // The second line holds only the X,Y labels, so it is read and discarded, but its absence
        // means the file is truncated.
        if (line == null) {
            throw new IOException(ERROR_MSG + " : missing column names in the second line!");
        }
        final DiscreteFunction[] functions = new DiscreteFunction[names.length / 2];
        Map<String, ImmutableValue> namesToValues = new HashMap<String, ImmutableValue>();
        while ((line = reader.readLine()) != null) {
            final String[] elems = line.split(",");
            for (int i = 0; i < functions.length; i++) {
                try {
                    // Counts commas by removing them and comparing lengths; n functions need 2n -
                    // 1 commas per row, e.g. 3 for two functions, even when trailing cells are
                    // empty.
                    if (line.length() - line.replaceAll(",", "").length() != (functions.length * 2 - 1)) {
                        throw new IOException(ERROR_MSG + " : the numer of columns isn't correct! ");
                    }
                    // String.split drops trailing empty strings, so a row like "1.0,2.0,," yields
                    // only two elements; this check skips functions whose cells fell off the end.
                    if (elems.length > (2 * i + 1)) {
                        final String xS = elems[(2 * i)].trim();
                        final String yS = elems[(2 * i + 1)].trim();
                        if (xS.length() == 0 || yS.length() == 0) {
                            // there is no value here but it was an empty field,
                            // so we're good
                            continue;
                        }
                        final double x = Double.parseDouble(xS);
                        final double y = Double.parseDouble(yS);
                        // The first point creates the function and later points are inserted into
                        // it.
                        if (functions[i] == null) {
                            functions[i] = new DiscreteFunctionArrayImpl(new double[] { x }, new double[] { y });
                        } else {
                            functions[i].insert(x, y);
                        }
                    }
                } catch (NumberFormatException e) {
                    throw new IOException(ERROR_MSG + ": Could not parse value: '" + elems[i] + "'", e);
                }
            }
        }

        for (int i = 0; i < functions.length; i++) {
            // Names come from the even-indexed header columns; a function whose column never held
            // a number stays null in the map.
            namesToValues.put(names[2 * i], functions[i]);
        }

        return namesToValues;
    }

    private static Map<String, ImmutableValue> parseScalarsFromCsv(String[] names, BufferedReader reader)
            throws IOException {
        Map<String, ImmutableValue> namesToValues = new HashMap<String, ImmutableValue>();

        // Get second line of csv.
        final String line = reader.readLine();
        if (line == null) {
            throw new IOException("Missing values in the second line!");
        }
        // Only the second line is read; any later lines are ignored.
        final String[] values = line.split(",");
        if (names.length != values.length) {
            throw new IOException("The number of values in second line is different than number of names in the first "
                    + "line");
        }

        final Set<String> boolValues = new HashSet<String>(Arrays.asList("true", "false"));
        for (int i = 0; i < names.length; i++) {
            try {
                // Only the exact lowercase strings true and false become booleans; every other
                // cell must parse as a double or the file is rejected.
                if (boolValues.contains(values[i])) {
                    namesToValues.put(names[i], ValueFactory.createScalar(Boolean.parseBoolean(values[i])));
                } else {
                    namesToValues.put(names[i], ValueFactory.createScalar(Double.parseDouble(values[i])));
                }

            } catch (NumberFormatException e) {
                throw new IOException("The specified CSV file is not properly formatted: Could not parse value: '"
                        + values[i] + "'", e);
            }
        }

        return namesToValues;
    }
}
