/*
 * Shows the jars reported by ClassLoaderJarInfo in a sortable, read-only table, with one row per
 * jar holding its name, vendor, two version strings, path and class loader name. updateTable
 * fetches the current jar map and hands a list to the inner JarDisplayerTableModel, which rebuilds
 * its row array and fires a data-change event; updateTable then sizes the columns to their
 * contents. A TableRowSorter using ColumnSorter comparators orders the rows, and EvenOddRenderer
 * colours each cell from the vendor column and the row's parity. The path and class loader columns
 * are collapsed to zero width and appear only in cell tool tips.
 */
package cern.accsoft.gui.util.sys;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;
import cern.accsoft.gui.frame.MessageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/*
 * ClassLoaderJarInfoViewer.java
 * Utility for Meta-Information about Java Archive Files
 * 
 */

/**
 * ClassLoaderJarInfoViewer is a Component for identifying Jar version-control
 * engineering/research version naming, VendorID, etc. A color-coded table is
 * constructed at run-time from the loaded Jar information of the Application showing
 * black text for Jar files that have VendorID="CERN" and all other Jar
 * files appearing in lighter grey
 * 
 */

public class ClassLoaderJarInfoViewer extends JPanel {

    private static final long serialVersionUID = -4338663046456237477L;
    private JarDisplayerTableModel tm = new JarDisplayerTableModel();

    /**
     * Package-visible so the header listener, the resize methods and the renderer can all reach
     * it; it shares the single model tm.
     */
    JTable table = new JTable(tm);

    public ClassLoaderJarInfoViewer() {
        super();

        // Each of the four visible text columns gets a ColumnSorter, so empty strings rank after
        // non-empty ones.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tm);
        sorter.setComparator(JarDisplayerTableModel.COL_JAR, new ColumnSorter(true));
        sorter.setComparator(JarDisplayerTableModel.COL_VENDOR, new ColumnSorter(true));
        sorter.setComparator(JarDisplayerTableModel.COL_VERSION, new ColumnSorter(true));
        sorter.setComparator(JarDisplayerTableModel.COL_VERSIONEXT, new ColumnSorter(true));
        table.setRowSorter(sorter);

        // Sort keys apply in list order: rows are ordered by jar name, and vendor, version and
        // version 2 only break ties, in that order.
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_JAR, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VENDOR, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VERSION, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VERSIONEXT, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);

        // Reordering stays off so view and model column indices always match;
        // autoResizePropertyColumn passes a view index straight to tm.getValueAt, and the renderer
        // reads columns by the fixed COL_ constants.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setUpdateTableInRealTime(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowHorizontalLines(false);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        // JTable picks a renderer by column class and falls back to the one for Object, so
        // registering here covers String columns too.
        table.setDefaultRenderer(Object.class, new EvenOddRenderer());
        JTableHeader propertyTableHeader = table.getTableHeader();
        propertyTableHeader.setReorderingAllowed(false);
        // The converted text turns each newline into a line break and each space into a
        // non-breaking space, so the tip shows exactly four lines.
        propertyTableHeader.setToolTipText(stringToHTML("Double click me to automatically \nresize this column.\nHold Ctrl key while clicking \nto resize the whole table"));
        propertyTableHeader.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button click with a count above one resizes; with Ctrl held every
                // column but the last is resized, otherwise only the column under the pointer.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
                    if (e.isControlDown()) {
                        autoResizePropertyColumns();
                    } else {
                        int col = table.getTableHeader().columnAtPoint(e.getPoint());
                        autoResizePropertyColumn(col);
                    }
                }
            }
        });

        // hide the JAR path and JAR ClassLoader Columns by default...
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setMinWidth(0);
        // The minimum is set to 0 first because TableColumn keeps maxWidth at least minWidth, so
        // with the default minimum the column could not collapse; any later preferred width is
        // then clamped to this zero maximum.
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setMaxWidth(0);
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setPreferredWidth(0);
        // The class loader column is collapsed the same way; its value still reaches the user
        // through every cell's tool tip.
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setMinWidth(0);
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setMaxWidth(0);
        table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setPreferredWidth(0);

        setLayout(new BorderLayout());

        JPanel tablePanel = new JPanel(new BorderLayout());
        // The scroll pane's view becomes this panel rather than the table itself.
        tablePanel.add(table, BorderLayout.CENTER);

        final JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                updateTable();
            }
        });
        add(refreshButton, BorderLayout.SOUTH);
        // JTable only installs its header in an enclosing scroll pane when it is that pane's view,
        // so the header is added here by hand; it sits outside the scroll area and stays in place
        // while rows scroll.
        add(table.getTableHeader(), BorderLayout.NORTH);
        final JScrollPane scrollPane = new JScrollPane(tablePanel);
        // Each arrow or wheel step scrolls 20 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(scrollPane, BorderLayout.CENTER);
        // Fills the table before it is first shown; the Refresh button repeats the same call.
        updateTable();
        setPreferredSize(new Dimension(1000, 800));
    } /* ClassLoaderJarInfoViewer() */

    /**
     * Called by the refreshButton to re-lookup the ClassLoader, and re-draw
     * the Table
     */
    public void updateTable() {
        // Only the map's JarInfo values reach the model, in the map's iteration order; the row
        // sorter then decides the displayed order.
        HashMap<String, JarInfo> jarInfoHMap = ClassLoaderJarInfo.getLoadedJarInfo(this);
        ArrayList<JarInfo> jarInfoArrayList = new ArrayList<JarInfo>();
        jarInfoArrayList.addAll(jarInfoHMap.values());
        tm.setJarInfoArrayList(jarInfoArrayList);
        // Resizing runs after the model swap so the widths fit the new strings.
        autoResizePropertyColumns();
    } /* updateTable() */

    /**
     * Required as all fields in the table are represented as Strings()
     * 
     */
    class ColumnSorter implements Comparator<Object> {
        /**
         * Only the comparison of two non-empty strings depends on this flag; empty values rank
         * last either way. Every use in this file passes true.
         */
        private boolean ascending;

        ColumnSorter(boolean ascending) {
            this.ascending = ascending;
        }

        public int compare(Object first, Object second) {
            // The casts require every cell in a sorted column to be a String.
            String string1 = (String) first;
            String string2 = (String) second;

            // empty string is null
            if (string1.length() == 0) {
                string1 = null;
            }
            if (string2.length() == 0) {
                string2 = null;
            }

            // An empty string has been turned into null so that it ranks after any text:
            // compare("", "abc") returns 1, which puts the empty cell below "abc", and two empty
            // cells compare equal.
            if (string1 == null && string2 == null) {
                return 0;
            } else if (string1 == null) {
                return 1;
            } else if (string2 == null) {
                return -1;
            }

            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because capital
            // letters have lower char codes.
            if (ascending) {
                return (string1.toString().compareTo(string2.toString()));
            } else {
                return (string2.toString().compareTo(string1.toString()));
            }
        } /* compare */
    }

    /**
     * Automatically resize all columns of property table.
     */
    void autoResizePropertyColumns() {
        // The loop stops one short of the column count, so the last (class loader) column is never
        // sized here; the path column is visited, but its width stays 0 because its maximum is 0.
        for (int col = 0; col < table.getColumnCount() - 1; col++) {
            autoResizePropertyColumn(col);
        }
    }

    /**
     * Automatically resize one column of property table.
     */
    void autoResizePropertyColumn(int col) {
        // Text is measured with the table's own font so the widths match the rendered text.
        final FontMetrics fm = table.getFontMetrics(table.getFont());

        // 30 pixels is the floor for a column whose header and cells are all narrower than that.
        int widthCell = 30;

        // Width starts at the header text and grows to the widest cell plus 5 pixels; for example,
        // a 40-pixel header with cells measuring 30 and 52 gives max(40, 35, 57) = 57.
        int width = Math.max(fm.stringWidth(table.getColumnName(col)), widthCell);
        for (int row = 0; row < table.getRowCount(); row++) {
            // Reading the model with a view row index is harmless here, because only the maximum
            // over all rows is kept and sorting does not change the row count.
            String coloredData = (String) tm.getValueAt(row, col);
            if (coloredData != null) {
                width = Math.max(fm.stringWidth(coloredData) + 5, width);
            }
        }
        table.getColumnModel().getColumn(col).setPreferredWidth(width);
    } /* autoResizePropertyColumn() */

    /**
     * JarDisplayerTableModel provides the DefaultTableModel for the Jar Table
     * showing Jar-Files used in the System
     * 
     */
    class JarDisplayerTableModel extends DefaultTableModel {

        private static final long serialVersionUID = -4238563826637795119L;

        /**
         * These indices are shared by the sorter, the resize code and the renderer, and they must
         * match the positions in columnNames and in setJarInfoArrayList.
         */
        public static final int COL_JAR = 0;
        public static final int COL_VENDOR = 1;
        public static final int COL_VERSION = 2;
        public static final int COL_VERSIONEXT = 3;
        public static final int COL_JARPATH = 4;
        public static final int COL_JARCLASSLOADER = 5;

        private final String[] columnNames = new String[] { "Jar Name", "Vendor", "Version", "Version 2", "JAR Path", "JAR Classloader" };

        /**
         * Holds one Object[] per jar in column order; it starts empty, so the model reports zero
         * rows before the first load.
         */
        private Object[][] data = new Object[0][0];

        public JarDisplayerTableModel() {
            // An empty list leaves data empty, so the table starts with
            // zero rows.
            setJarInfoArrayList(new ArrayList<JarInfo>());
        }

        public void setJarInfoArrayList(ArrayList<JarInfo> jarInfoArrayList) {
            if (jarInfoArrayList != null) {
                // The array is allocated before the loop because getRowCount reads data.length,
                // which bounds the fill to the list size.
                data = new Object[jarInfoArrayList.size()][getColumnCount()];
                for (int row = 0; row < getRowCount(); row++) {
                    JarInfo jarInfo = jarInfoArrayList.get(row);
                    data[row][COL_JAR] = jarInfo.cbngJarName;
                    data[row][COL_VENDOR] = jarInfo.vendor;
                    data[row][COL_VERSION] = jarInfo.version;
                    data[row][COL_VERSIONEXT] = jarInfo.version2;
                    data[row][COL_JARPATH] = jarInfo.jarPath;
                    data[row][COL_JARCLASSLOADER] = jarInfo.classLoaderName;
                }
                // Tells the table and its row sorter to re-read every row; without this call the
                // view would keep showing the old rows.
                fireTableDataChanged();
            } else {
                // A null list leaves the previous rows in place and only reports an error through
                // MessageManager.
                MessageManager.error("setJarInfoArrayList(jarInfoArrayList) argument is null", null, this);
            }
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            if (data != null) {
                return data.length;
            } else {
                return 0;
            }
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * With no rows every cell reads as "", so getColumnClass reports String for an empty
         * table.
         */
        public Object getValueAt(int row, int col) {
            if (data != null && data.length != 0) {
                return data[row][col];
            } else {
                return "";
            }
        }

        /**
         * Column class taken from the value in the first row
         */
        public Class<? extends Object> getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        /**
         * No cell can be edited; the table is display only.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    } /* class JarDisplayerTableModel */

    class EvenOddRenderer implements TableCellRenderer {
        /**
         * One DefaultTableCellRenderer is reused for every cell, so each call sets the foreground,
         * background and tool tip to overwrite whatever the previous cell left.
         */
        public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

        /**
         * Pale yellow is used for even unselected rows; a selected row gets white text on this
         * blue.
         */
        private final Color COLOR_HIGLIGHTED = new Color(255, 255, 200);
        private final Color COLOR_SELECTED = new Color(64, 64, 255);

        /**
         * The vendor is matched exactly and case-sensitively, so "cern" is drawn in grey.
         */
        private static final String CERN_VENDOR = "CERN";

        public Component getTableCellRendererComponent(JTable tableArg, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component renderer = DEFAULT_RENDERER.getTableCellRendererComponent(tableArg, value, isSelected, hasFocus, row, column);
            Color foreground;
            Color background;

            if (isSelected) {
                foreground = Color.white;
                background = COLOR_SELECTED;
            } else {
                // The vendor is read through the table with the view row, so the text colour
                // follows the row after sorting.
                if (CERN_VENDOR.equals(tableArg.getValueAt(row, JarDisplayerTableModel.COL_VENDOR))) {
                    foreground = Color.black;
                } else {
                    foreground = Color.gray;

                }
                // Striping uses the view row index, so the alternation stays regular after
                // sorting: rows 0, 2 and 4 are pale yellow, and rows 1, 3 and 5 are white.
                if (row % 2 == 0) {
                    background = COLOR_HIGLIGHTED;
                } else {
                    background = Color.white;
                }
            }
            renderer.setForeground(foreground);
            renderer.setBackground(background);
            // The component is made opaque so the chosen background is painted; its tool tip reads
            // "value = class loader : path", taking the last two from the hidden columns.
            if (renderer instanceof JComponent) {
                ((JComponent) renderer).setOpaque(true);
                ((JComponent) renderer).setToolTipText(tableArg.getValueAt(row, column) + " = " + tableArg.getValueAt(row, JarDisplayerTableModel.COL_JARCLASSLOADER)
                        + " : " + tableArg.getValueAt(row, JarDisplayerTableModel.COL_JARPATH));
            }
            return renderer;
        }

    } /* class EvenOddRenderer */

    /**
     * Convert a string with \n to HTML 4.0 suitable for HelpTips
     * 
     */
    private static String stringToHTML(String text) {
        // Characters are replaced before the tags are added, so the tags themselves are never
        // altered.
        text = replaceCharsToHTML(text);
        text = "<HTML><BODY>" + text + "</BODY></HTML>";
        return text;
    }

    /**
     * Converts \n to <BR> and spaces to &nbsp;
     * 
     */
    private static String replaceCharsToHTML(String text) {
        // replaceAll takes a regex, but a newline and a space match literally there: "a b\nc"
        // becomes "a&nbsp;b<BR>c", and the non-breaking spaces stop Swing wrapping the tip
        // anywhere except at <BR>.
        text = text.replaceAll("\n", "<BR>");
        text = text.replaceAll(" ", "&nbsp;");
        return text;
    }

    /*****************************************************************************
     * statics and Main() test
     ****************************************************************************/

    public static void showDialog(JFrame parentFrame) {
        // The dialog class keeps a single instance and reuses it on later calls.
        ClassLoaderjarInfoViewerDialog.showDialog(parentFrame);
    } /* showDialog(JFrame parentFrame) */

    public static void main(String[] args) {
        // The dialog is modal, so showDialog returns only once it has been closed; the process
        // then exits with 0, or with 1 if opening threw.
        try {
            showDialog(null);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    } /* main(args) */
}
