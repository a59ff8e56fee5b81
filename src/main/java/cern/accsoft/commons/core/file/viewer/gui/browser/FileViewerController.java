/*
 * Builds and drives a Swing view onto one file that is opened through a FileController. The view
 * is a two-column table of line number and text that holds only a window of lines, with a row of
 * navigation and grep controls below it. The file is opened in the constructor, and the returned
 * id is passed to every later controller call. The panel, table and model are created on the first
 * getMainComponent call, and every other action is reached through components that panel creates.
 * Navigation methods fetch a block of lines, hand it to the model with setLines or addLines, and
 * then scroll and select with centerViewOnLine or showCell.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import cern.accsoft.commons.core.file.FileGrepMode;
import cern.accsoft.commons.core.file.viewer.FileController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * The controller for the browser of a single file.
 * </p>
 * <p>
 * The main component is the panel returned by the getMainComponent() method.
 * It holds a JTable, which does not read all the records of the file in memory, only a sliding window
 * of lines.
 * </p>
 * <table class="TABLE_GROUP" cellspacing="0" cellpadding="3" summary="Class Summary">
 * <tr>
 * <td class="FEATURE">getMainComponent()</td>
 * <td class="NOTE">Returns the main panel holding the JTable</td>
 * </tr>
 * <tr>
 * <td class="FEATURE">createCommonButtonsPanel()</td>
 * <td class="NOTE">Creates the buttons panel shown below the table</td>
 * </tr>
 * <tr>
 * <td class="FEATURE">getHistoryComboBox()</td>
 * <td class="NOTE">Creates the combo box containing the browsing history</td>
 * </tr>
 * <tr>
 * <td class="FEATURE">grepFile()</td>
 * <td class="NOTE">Refresh the table with lines matching the requested pattern</td>
 * </tr>
 * </table>
 *
 */
public class FileViewerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileViewerController.class);

    static final Color NO_MATCH = new Color(254, 188, 171);
    /**
     * Background the cell renderer uses for rows while the viewer is in GREP mode.
     */
    static final Color MATCH = new Color(177, 251, 123);

    /**
     * Core class used to access the file (as configured).
     */
    private final FileController controller;

    /**
     * Id returned by openFile; every later read of the file is made with it.
     */
    private final int fileId;

    private JPanel mainPanel;
    private JTable fileViewer;
    private FileViewerTableModel fileViewerTableModel;
    private JButton grepButton;
    private JTextField grepTextField;
    private JButton clearGrepButton;
    /**
     * Line recorded by rememberLine just before a grep and read back by clearGrep. It is null
     * until the first grep, and -1 if no row was selected or visible at that time.
     */
    private Long lineNumber;
    private JScrollPane fileViewerScrollPane;
    /**
     * Browsing state: NORMAL, then GREP after a grep, GREP_DRILL after a double-click in grep
     * results, and NORMAL again after clear. The renderer reads it through getState; the
     * navigation buttons leave it unchanged.
     */
    private FileViewerState mode;
    private JTextField gotoLineEdit;
    private JButton gotoLineButton;
    private List<FileViewerMemento> states;
    private JButton gotoEndButton;
    private JButton gotoBeginButton;
    private List<FileViewerMemento> historyList;
    private JComboBox historyComboBox;
    private JButton pageDownButton;
    private JButton pageUpButton;

    /**
     * Constructor.
     *
     * @param controller used to access the file
     * @param fileNameToOpen name of the file to open
     * @param timeout timeout for opening the file
     * @param timeoutUnit unit of the timeout
     */
    public FileViewerController(FileController controller,
                                String fileNameToOpen,
                                long timeout,
                                TimeUnit timeoutUnit) {

        this.controller = controller;

        // The file is opened here, before any UI exists, and the id is fixed for the life of this
        // controller.
        this.fileId = controller.openFile(fileNameToOpen, timeout, timeoutUnit);

        this.mode = FileViewerState.NORMAL;

        this.historyList = new ArrayList<FileViewerMemento>();
    }

    /**
     * Builds the panel once and returns the same instance afterwards. The model, table and scroll
     * pane fields stay null until this first call, and every navigation method depends on them.
     */
    public Component getMainComponent() {
        if (mainPanel == null) {
            mainPanel = createMainPanel();
        }
        return mainPanel;
    }

    /**
     * Adds the controls left to right in this order: goto field and button, paging, start and end,
     * grep field, grep button, clear.
     */
    private JPanel createCommonButtonsPanel() {

        JPanel commonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        commonPanel.add(getGoToLineEdit());
        commonPanel.add(getGoToLineButton());
        commonPanel.add(getPageUpButton());
        commonPanel.add(getPageDownButton());
        commonPanel.add(getGotoBeginButton());
        commonPanel.add(getGotoEndButton());
        commonPanel.add(getGrepEdit());
        commonPanel.add(getGrepButton());
        commonPanel.add(getClearButton());

        return commonPanel;
    }

    @SuppressWarnings("unchecked")
    private Component getHistoryComboBox() {
        if (historyComboBox == null) {
            historyComboBox = new JComboBox();
        }
        return historyComboBox;
    }

    private Component getGotoEndButton() {
        if (gotoEndButton == null) {
            gotoEndButton = new JButton("End");
            gotoEndButton.setMnemonic('e');
            gotoEndButton.addActionListener((ActionEvent actionevent) -> {
                gotoEnd();
            });
        }
        return gotoEndButton;
    }

    private void gotoEnd() {
        // Uses the line count as the target, so the view jumps to and centres on the file's last
        // line.
        gotoLine(controller.getLineCount(this.fileId));
    }

    private Component getGotoBeginButton() {
        if (gotoBeginButton == null) {
            gotoBeginButton = new JButton("Start");
            gotoBeginButton.setMnemonic('s');
            gotoBeginButton.addActionListener((ActionEvent actionevent) -> {
                gotoStart();
            });
        }
        return gotoBeginButton;
    }

    private void gotoStart() {
        // Line numbers start at 1 here; centerViewOnLine ignores targets of 0 or below.
        gotoLine(1);
    }

    /**
     * Replaces the table with the block that getAdjacentLines returns for lineNr and a count of
     * 100, then centres on lineNr. An empty result leaves both the table and the view untouched.
     */
    private void gotoLine(long lineNr) {

        SortedMap<Long, String> lines = controller.getAdjacentLines(this.fileId, lineNr, 100);
        System.out.println("Going to line " + lineNr);

        if (!lines.isEmpty()) {
            System.out.println("Returned lines " + lines.firstKey() + " to " + lines.lastKey());
            fileViewerTableModel.setLines(lines);
            centerViewOnLine(lineNr);
        }
    }

    private Component getGoToLineButton() {
        if (gotoLineButton == null) {
            gotoLineButton = new JButton("Goto");
            gotoLineButton.setMnemonic('t');
            gotoLineButton.addActionListener((ActionEvent actionevent) -> {
                gotoLine();
            });
        }
        return gotoLineButton;
    }

    /**
     * Shared by the Goto button and by Enter in the goto field. The field turns red when no lines
     * come back and green when the jump succeeds.
     */
    private void gotoLine() {

        // Text that is not a whole number makes Long.valueOf throw NumberFormatException. That
        // exception leaves the listener before the table or the field colour changes.
        long lineNr = Long.valueOf(gotoLineEdit.getText());

        SortedMap<Long, String> lines = controller.getAdjacentLines(fileId, lineNr, 100);

        if (lines.isEmpty()) {
            gotoLineEdit.setBackground(Color.red);
        } else {
            fileViewerTableModel.setLines(lines);
            centerViewOnLine(lineNr);
            gotoLineEdit.setBackground(Color.green);
        }
    }

    private Component getGoToLineEdit() {
        if (gotoLineEdit == null) {
            // The field starts with 100 as its target line.
            gotoLineEdit = new JTextField("100");
            gotoLineEdit.addActionListener((ActionEvent event) -> {
                gotoLine();
            });
            gotoLineEdit.setPreferredSize(new Dimension(70, 20));
        }
        return gotoLineEdit;
    }

    private Component getClearButton() {
        if (clearGrepButton == null) {
            clearGrepButton = new JButton("Clear");
            clearGrepButton.setMnemonic('c');
            clearGrepButton.addActionListener((ActionEvent e) -> {
                // The button defers the clear with invokeLater, so it runs after the current event
                // has been processed. The grep button does the same, while Enter in the grep field
                // calls grepFile directly.
                SwingUtilities.invokeLater(() -> {
                    clearGrep();
                });
            });
        }

        return clearGrepButton;
    }

    private Component getGrepButton() {
        if (grepButton == null) {
            grepButton = new JButton("Grep");
            grepButton.setMnemonic('g');
            grepButton.addActionListener((ActionEvent e) -> {
                SwingUtilities.invokeLater(() -> {
                    grepFile();
                });
            });
        }

        return grepButton;
    }

    private Component getGrepEdit() {
        if (grepTextField == null) {
            grepTextField = new JTextField("Grep file here");
            grepTextField.addActionListener((ActionEvent event) -> {
                grepFile();
            });
            grepTextField.setPreferredSize(new Dimension(200, 20));
        }

        return grepTextField;
    }

    private Component getPageDownButton() {
        if (pageDownButton == null) {
            pageDownButton = new JButton("Page Down");
            pageDownButton.setMnemonic('d');
            pageDownButton.addActionListener((ActionEvent e) -> {
                SwingUtilities.invokeLater(() -> {
                    pageDown();
                });
            });
        }
        return pageDownButton;
    }

    private void pageDown() {

        int rowsInView = getRowsInView();
        System.out.println("Rows in view: " + rowsInView);

        // Lines added after the window leave existing row indices unchanged, so this row index is
        // still valid after the merge.
        int lastVisible = getLastVisibleRowId();
        long lastVisibleLine = getLineNumberAtRow(lastVisible);


        if (fileViewerTableModel.getLastLineNumber() < lastVisibleLine + rowsInView) {

            SortedMap<Long, String> lines = controller.getLines(this.fileId,
                    fileViewerTableModel.getLastLineNumber(),
                    200);

            if (lines.size() > 0) {
                fileViewerTableModel.addLines(lines);
            }
        }
        // The target row is capped at getRowCount(), so near the end of the loaded lines the view
        // stops at the bottom.
        showCell(Math.min(lastVisible + rowsInView, fileViewerTableModel.getRowCount()), 0);
    }

    /**
     * Scrolls up one screen. When fewer than a screen of loaded lines lie above the first visible
     * line, it calls getLines with the first loaded line and a count of -200 and merges the result
     * in.
     */
    private void pageUp() {

        int rowsInView = getRowsInView();
        System.out.println("Rows in view: " + rowsInView);

        int firstVisible = getFirstVisibleRowId();
        // Keeps the line number rather than the row index, because merging earlier lines shifts
        // every row down. The row is looked up again after the merge.
        long firstVisibleLine = getLineNumberAtRow(firstVisible);


        if (fileViewerTableModel.getFirstLineNumber() > (firstVisibleLine - rowsInView)) {

            SortedMap<Long, String> lines = controller.getLines(this.fileId,
                    fileViewerTableModel.getFirstLineNumber(),
                    -200);

            if (lines.size() > 0) {
                fileViewerTableModel.addLines(lines);
            }
        }
        showCell(Math.max(fileViewerTableModel.getRowNumberFromLine(firstVisibleLine) - rowsInView, 0), 0);
    }

    /**
     * Counts the whole rows that fit in the visible height, truncated: a 410-pixel view with
     * 16-pixel rows gives 25.
     */
    private int getRowsInView() {
        Rectangle rect = fileViewer.getVisibleRect();
        return (int) (rect.getHeight() / fileViewer.getRowHeight());
    }

    private Component getPageUpButton() {
        if (pageUpButton == null) {
            pageUpButton = new JButton("Page Up");
            pageUpButton.setMnemonic('u');
            pageUpButton.addActionListener((ActionEvent e) -> {
                SwingUtilities.invokeLater(() -> {
                    pageUp();
                });
            });
        }
        return pageUpButton;
    }

    /**
     * Creates the model on an empty map, then the table, scroll pane and controls. It then fills
     * the table with the first block getNextLines returns for a count of 100.
     */
    private JPanel createMainPanel() {

        this.fileViewerTableModel = new FileViewerTableModel(new TreeMap<Long, String>());
        this.fileViewer = new JTable(fileViewerTableModel);

        this.fileViewer.setShowGrid(false);
        this.fileViewer.setRowMargin(0);
        // The renderer is registered for String cells, which per the model's getColumnClass is
        // only the text column. Line numbers keep the default Long renderer.
        this.fileViewer.setDefaultRenderer(String.class, new FileViewerTableCellRenderer(this));
        this.fileViewer.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent mouseevent) {
            }

            @Override
            public void mousePressed(MouseEvent mouseevent) {
            }

            @Override
            public void mouseExited(MouseEvent mouseevent) {
            }

            @Override
            public void mouseEntered(MouseEvent mouseevent) {
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                // Drill-down applies only to grep results: the selected match is shown among 100
                // adjacent lines.
                if (event.getClickCount() == 2 && mode.equals(FileViewerState.GREP)) {
                    System.out.println("Event fired - showing the lines around grep");
                    int oldRowId = fileViewer.getSelectedRow();
                    // This yields -1 when no row is selected, and the oldRowId check below then
                    // skips the reload.
                    long lineNr = getLineNumberAtRow(oldRowId);
                    System.out.println("Row: " + oldRowId + " line: " + lineNr);

                    if (oldRowId >= 0) {
                        SortedMap<Long, String> lines = controller.getAdjacentLines(fileId, lineNr, 100);
                        System.out.println("Lines around grep: " + lines.size());
                        fileViewerTableModel.setLines(lines);
                        centerViewOnLine(lineNr);
                        // After this switch, further double-clicks do nothing until the next grep,
                        // and the renderer stops using the match colour.
                        mode = FileViewerState.GREP_DRILL;
                    }
                } else if (event.getClickCount() == 2) {
                }
            }
        });

        this.mainPanel = new JPanel(new BorderLayout());
        this.fileViewerScrollPane = new JScrollPane(fileViewer);

        this.fileViewerScrollPane.getVerticalScrollBar().addAdjustmentListener((AdjustmentEvent event) -> {
            SwingUtilities.invokeLater(() -> {
            });
        });

        this.mainPanel.add(fileViewerScrollPane, BorderLayout.CENTER);

        SortedMap<Long, String> lines = controller.getNextLines(fileId, 100);

        fileViewerTableModel.setLines(lines);

        /*
         * Adjust the width of the lines markers column.
         */
        fileViewer.getColumnModel().getColumn(0).setMaxWidth(50);

        // Editor for the text column, which the model marks editable, so the user can select part
        // of a line. The model does not override setValueAt, so AbstractTableModel discards any
        // edit.
        final JTextField editorTextField = new JTextField();

        editorTextField.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent mouseevent) {
            }

            @Override
            public void mousePressed(MouseEvent mouseevent) {
            }

            @Override
            public void mouseExited(MouseEvent mouseevent) {
            }

            @Override
            public void mouseEntered(MouseEvent mouseevent) {
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                // A right-click in the editor opens a one-item menu. The item copies the selected
                // text into the grep field and runs grepFile with it.
                if (event.getButton() == MouseEvent.BUTTON3) {
                    // Get selected text
                    String text = ((JTextField) event.getSource()).getSelectedText();
                    System.out.println(text);
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem menuItem = new JMenuItem("Grep for: " + text);
                    menuItem.addActionListener((ActionEvent actionevent) -> {
                        grepTextField.setText(text);
                        grepFile();
                    });
                    popup.add(menuItem);
                    // Get the location of the point 'on' which the right click
                    // had been done
                    popup.show((JTextField) event.getSource(), event.getX(), event.getY());
                }
            }
        });

        this.fileViewer.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorTextField));

        this.mainPanel.add(createCommonButtonsPanel(), BorderLayout.SOUTH);

        return mainPanel;
    }

    /**
     * Scrolls lineNr to near the middle of the view and selects its row. It does nothing for line
     * numbers of 0 or less, or for lines that are not among the shown rows.
     */
    private void centerViewOnLine(long lineNr) {
        if (lineNr > 0) {
            int rowId = fileViewerTableModel.getRowNumberFromLine(lineNr);
            System.out.println("New row:" + rowId);
            if (rowId >= 0) {
                /*
                 * Centre the view on the selected line.
                 */
                int numberOfRows = getRowsInView();
                int centeredRow = rowId;
                // Scrolling to half a page below the target (above it when scrolling up) brings the
                // target near the centre. Example: row 60, 20 rows in view, so row 70 is shown.
                if (rowId > numberOfRows / 2) {
                    // Compares the view's top with the target row's top. If the target lies above
                    // the view, scrolling aims half a page above it instead of below.
                    if (fileViewer.getVisibleRect().y > fileViewer.getCellRect(rowId, 0, true).y) {
                        centeredRow = rowId - numberOfRows / 2;
                    } else {
                        centeredRow = Math.min(rowId + numberOfRows / 2, fileViewerTableModel.getRowCount() - 1);
                    }
                } else {
                    centeredRow = rowId;
                }
                System.out.println("Centered on: " + centeredRow);
                showCell(centeredRow, 0);
                // The selection goes to the real row, not to the scroll target.
                fileViewer.setRowSelectionInterval(rowId, rowId);
            }
        }
    }

    /**
     * scrollRectToVisible moves the view only as far as needed, so a cell below the view ends at
     * the bottom edge. This is why centerViewOnLine aims half a page beyond its target.
     */
    private void showCell(int row, int column) {

        Rectangle rect = fileViewer.getCellRect(row, column, true);
        System.out.println(rect);
        fileViewer.scrollRectToVisible(rect);

        System.out.println(fileViewer.getVisibleRect());
    }

    /**
     * Replaces the table with the lines grep returns for the field's text in SIMPLE mode, switches
     * to GREP and selects the last match. Any exception is logged and reported in an error dialog,
     * and if it happens before setLines the table keeps its earlier rows.
     */
    private void grepFile() {
        try {

            // This must run before setLines, which replaces the rows and with them the selection
            // that rememberLine reads.
            rememberLine();

            SortedMap<Long, String> lines = controller.grep(fileId, grepTextField.getText(), FileGrepMode.SIMPLE);
            System.out.println("Grep :" + lines.size());
            fileViewerTableModel.setLines(lines);

            this.mode = FileViewerState.GREP;

            if (lines.size() > 0) {
                // Rows follow the order of the returned map, so the last match is at row size - 1.
                showCell(lines.size() - 1, 0);
                fileViewer.setRowSelectionInterval(lines.size() - 1, lines.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Exception", e);
            }
            JOptionPane.showMessageDialog(mainPanel, "Exception while refreshing table", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Records the selected row's line number, or the first visible row's line when nothing is
     * selected.
     */
    private void rememberLine() {
        // keep track of which one was selected before the grep
        int rowId = fileViewer.getSelectedRow();
        if (rowId == -1) {
            rowId = getFirstVisibleRowId();
        }
        lineNumber = getLineNumberAtRow(rowId);
    }

    private void clearGrep() {

        this.mode = FileViewerState.NORMAL;

        if (lineNumber != null) {
            fileViewerTableModel.setLines(controller.getLines(fileId, lineNumber, 100));
        } else {
            // you never did a search - go to start of file.
            fileViewerTableModel.setLines(controller.getLines(fileId, 1, 100));
        }
    }

    /**
     * Returns the row under the viewport's top pixel, or -1 when no row is there, as in an empty
     * table.
     */
    private int getFirstVisibleRowId() {
        JViewport viewport = fileViewerScrollPane.getViewport();
        Rectangle viewRect = viewport.getViewRect();
        return fileViewer.rowAtPoint(new Point(0, viewRect.y));
    }

    private int getLastVisibleRowId() {
        JViewport viewport = fileViewerScrollPane.getViewport();
        Rectangle viewRect = viewport.getViewRect();
        // The last pixel inside the view is at y + height - 1; y + height would hit the row just
        // below the view.
        return fileViewer.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
    }

    /**
     * Reads column 0, the line number, from the model; -1 stands for "no row".
     */
    private long getLineNumberAtRow(int rowId) {
        if (rowId >= 0) {
            return (Long) fileViewerTableModel.getValueAt(rowId, 0);
        } else {
            return -1;
        }
    }

    /**
     * The renderer calls this each time it paints a cell.
     */
    FileViewerState getState() {
        return this.mode;
    }
}
