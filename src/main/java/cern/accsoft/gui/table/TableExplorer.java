/*
 * Adds print, export and import actions to the table's action map; each action calls doCommand
 * with its own name. doCommand then opens the printing dialog, writes the shown rows to a chosen
 * file as CSV, or replaces the rows of a DefaultTableModel with those read from a chosen CSV file.
 * Export goes through exportCsv and toCsvLine, which quote one line. Import goes through importCsv
 * and parseCsvLine, which split one line. Two nested classes add a progress-bar cell renderer and
 * a combo box editor that maps option names to values.
 */
package cern.accsoft.gui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table that handles the "print", "export" and "import" actions of the frame (found in its action map while it has
 * the focus): print opens the {@link PrintingDialog}, export writes the rows shown to a CSV file, and import reads the
 * rows of a CSV file into a {@link DefaultTableModel}.
 */
public class TableExplorer extends JXTable {

    private static final long serialVersionUID = 1L;

    public static final String PRINT = "print";
    public static final String EXPORT = "export";
    public static final String IMPORT = "import";

    public TableExplorer(TableModel model) {
        super(model);
        // The loop variable is final, so each anonymous action captures its own command; that
        // command is also the action's name.
        for (final String command : new String[] { PRINT, EXPORT, IMPORT }) {
            getActionMap().put(command, new AbstractAction(command) {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    doCommand(command);
                }
            });
        }
    }

    /**
     * Any command other than print or export takes the import branch. An IOException from
     * choosing, opening, reading or closing a file is shown in an error dialog as, for example,
     * "Could not import: No column names in the file".
     */
    private void doCommand(String command) {
        try {
            if (PRINT.equals(command)) {
                new PrintingDialog(this).setVisible(true);
            } else if (EXPORT.equals(command)) {
                // A null file means the user cancelled the chooser, so nothing is written.
                File file = chooseFile(true);
                if (file != null) {
                    // Export and import both use UTF-8, so an exported file reads back unchanged.
                    // The finally block closes the stream even when the export fails.
                    Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
                    try {
                        exportCsv(out);
                    } finally {
                        out.close();
                    }
                }
            } else {
                // The check runs before the chooser, so the user is not asked for a file that
                // cannot be loaded; importCsv would throw IllegalStateException instead, which the
                // catch below does not handle.
                if (!(getModel() instanceof DefaultTableModel)) {
                    throw new IOException("this table's rows cannot be replaced");
                }
                File file = chooseFile(false);
                if (file != null) {
                    Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    try {
                        importCsv(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Could not " + command + ": " + e.getMessage(), "Table",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns null when the dialog is cancelled or closed without approval.
     */
    private File chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser();
        int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Writes the column names and the rows as they are shown (sorted, filtered, columns in view order) as CSV.
     */
    public void exportCsv(Writer writer) {
        // PrintWriter throws no IOException; write failures show only through its checkError.
        PrintWriter out = new PrintWriter(writer);
        List<Object> line = new ArrayList<Object>();
        // JTable's column count, names and values use view indices, so hidden columns are left out
        // and columns follow the view order; getRowCount and getValueAt likewise follow the
        // sorter's view rows.
        for (int c = 0; c < getColumnCount(); c++) {
            line.add(getColumnName(c));
        }
        out.print(toCsvLine(line));
        // Lines end with CRLF, as in RFC 4180 CSV.
        out.print("\r\n");
        for (int r = 0; r < getRowCount(); r++) {
            line.clear();
            for (int c = 0; c < getColumnCount(); c++) {
                line.add(getValueAt(r, c));
            }
            out.print(toCsvLine(line));
            out.print("\r\n");
        }
        out.flush();
    }

    /**
     * Replaces the rows of the table's {@link DefaultTableModel} with those of the CSV text; its first line holds the
     * column names.
     * 
     * @throws IllegalStateException if the model is not a DefaultTableModel
     */
    public void importCsv(Reader reader) throws IOException {
        // Callers that bypass doCommand get an IllegalStateException, not an IOException.
        if (!(getModel() instanceof DefaultTableModel)) {
            throw new IllegalStateException("Only a DefaultTableModel can import rows");
        }
        BufferedReader in = new BufferedReader(reader);
        Vector<Object> names = null;
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        // Blank lines are skipped wherever they appear. The first non-blank line becomes the
        // column names, and setDataVector pads or cuts every row to that many columns.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isEmpty()) {
                continue;
            }
            Vector<Object> values = new Vector<Object>(parseCsvLine(line));
            if (names == null) {
                names = values;
            } else {
                rows.add(values);
            }
        }
        // A file holding only blank lines ends here; a file with just a header line gives a table
        // with zero rows.
        if (names == null) {
            throw new IOException("No column names in the file");
        }
        ((DefaultTableModel) getModel()).setDataVector(rows, names);
    }

    /**
     * A null value becomes an empty field. A value is quoted only if it contains a comma, a quote,
     * CR or LF, and its inner quotes are doubled: [a, null, 1,5] gives a,,"1,5", and say "hi"
     * gives "say ""hi""".
     */
    static String toCsvLine(List<Object> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            String v = values.get(i) == null ? "" : values.get(i).toString();
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                sb.append('"').append(v.replace("\"", "\"\"")).append('"');
            } else {
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * Works as a two-state scanner over one line. A quote anywhere switches to quoted mode, a
     * doubled quote inside quotes gives one literal quote, and a comma ends a field only outside
     * quotes. For example, "1,5",x gives [1,5] and [x], and a, gives [a] and an empty field.
     */
    static List<String> parseCsvLine(String line) {
        List<String> values = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // The i + 1 bound keeps the look-ahead inside the line, and the i++ skips the
                // second quote of the pair.
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    current.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    current.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                values.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The last field has no comma after it, so it is added here; an empty line therefore
        // yields one empty field.
        values.add(current.toString());
        return values;
    }

    /**
     * Renders a number as a progress bar between a minimum and a maximum.
     */
    public static class ProgressBarRenderer extends JProgressBar implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        public ProgressBarRenderer(int min, int max) {
            super(min, max);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Non-numbers, null included, show as the minimum. Numbers are cut by intValue (42.9
            // gives 42), and the bar's model pins values outside min..max to the nearest bound.
            setValue(value instanceof Number ? ((Number) value).intValue() : getMinimum());
            // The painted text is the cell's own value text, not a percentage.
            if (isStringPainted()) {
                setString(value == null ? "" : value.toString());
            }
            // One instance renders every cell, so the value and text are set anew on each call.
            return this;
        }
    }

    /**
     * Edits a cell by choosing one of several options: the combo box shows the option names, the cell gets the
     * option value at the same index.
     */
    public static class ComboBoxEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        private final Object[] optionValues;

        /**
         * Option names and values are paired by index. The clone keeps the caller's later changes
         * from shifting that pairing, and the length check comes after super because super must
         * come first.
         */
        public ComboBoxEditor(String[] optionNames, Object[] optionValues) {
            super(new JComboBox<String>(optionNames));
            if (optionNames.length != optionValues.length) {
                throw new IllegalArgumentException("There must be as many option names as option values");
            }
            this.optionValues = optionValues.clone();
        }

        @SuppressWarnings("unchecked")
        private JComboBox<String> getComboBox() {
            return (JComboBox<String>) getComponent();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            // The cell holds an option value rather than a name, so the selection super makes
            // usually misses; the loop then selects by index. With duplicate values the last match
            // wins, and with no match the selection from super stays.
            Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            for (int i = 0; i < optionValues.length; i++) {
                if (optionValues[i].equals(value)) {
                    getComboBox().setSelectedIndex(i);
                }
            }
            return c;
        }

        @Override
        public Object getCellEditorValue() {
            // The index is -1 when nothing is selected, which gives a null cell value.
            int index = getComboBox().getSelectedIndex();
            return index < 0 ? null : optionValues[index];
        }
    }
}
