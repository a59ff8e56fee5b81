/*
 * Builds a Swing panel split vertically: the top half lists the controller's files in a table with
 * a search field below it, and the bottom half holds one tab per opened file viewer. Each key
 * released in the search field switches the shared FileBrowserTableModel between search and normal
 * mode and then refreshes it, which also refetches the file list. A double click on a table row
 * creates a FileViewerController for that file name and adds its component as a new, selected tab.
 * The table model must exist before any key or mouse event, which init guarantees by building
 * every part in the constructor.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import cern.accsoft.commons.core.file.viewer.FileController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * A panel to browse and open files.
 *
 */
public class FileBrowserPanel extends JPanel {

    private static final String INITIAL_TEXT = "Type here to search or select from list above!";

    private static final long serialVersionUID = 2485936196172433312L;

    private static final Color NO_MATCH = new Color(254, 188, 171);
    private static final Color MATCH = new Color(177, 251, 123);
   
    private JPanel fileViewersPanel;

    private JLabel titleLabel = null;
    private final FileController controller;
    private JTable table;

    private JTextField fileNameTextField;
    private FileBrowserTableModel tableModel;
    private JTabbedPane fileViewersTabbedPane;

    public FileBrowserPanel(FileController controller) {
        this.controller = controller;

        init();
    }

    private void init() {
        this.setLayout(new BorderLayout(0, 0));

        fileViewersPanel = getFileViewersPanel();

        JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, getFileListPanel(), fileViewersPanel);
        splitpane.setOneTouchExpandable(true);
        // The divider starts 250 pixels from the top; a resize weight of 0.5 shares extra space
        // equally between the two halves.
        splitpane.setDividerLocation(250);
        splitpane.setResizeWeight(0.5);

        add(splitpane, BorderLayout.CENTER);
    }

    /**
     * Assigns fileViewersPanel and fileViewersTabbedPane as a side effect; the double-click
     * handler adds tabs to that tabbed pane.
     */
    private JPanel getFileViewersPanel() {
        fileViewersPanel = new JPanel(new BorderLayout());

        fileViewersTabbedPane = new JTabbedPane();
        fileViewersPanel.add(fileViewersTabbedPane, BorderLayout.CENTER);

        return fileViewersPanel;
    }

    private JPanel getFileListPanel() {
        JPanel loggerPanel = new JPanel();
        loggerPanel.setLayout(new BorderLayout());
        // getTablePanel creates tableModel here, before the search field that uses it is built
        // below.
        loggerPanel.add(getTitleLabel(), BorderLayout.NORTH);
        loggerPanel.add(getTablePanel(), BorderLayout.CENTER);
        loggerPanel.add(getFileOperationsPanel(), BorderLayout.SOUTH);
        return loggerPanel;
    }

    private JPanel getFileOperationsPanel() {

        JPanel fileOperationsPanel = new JPanel();
        fileOperationsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        Box hbox = Box.createHorizontalBox();

        hbox.add(Box.createHorizontalGlue());

        fileNameTextField = new JTextField();
        fileNameTextField.setText(INITIAL_TEXT);
        fileNameTextField.setPreferredSize(new Dimension(300, 20));
        // The field starts green even though it holds only placeholder text, since no search has
        // been run yet.
        fileNameTextField.setBackground(MATCH);

        JLabel label = new JLabel("File name");
        label.setLabelFor(fileNameTextField);
        
        // The placeholder text is cleared on focus so typing starts from empty, and restored when
        // focus leaves an empty field; it is only a hint and never reaches the search unless the
        // user types it.
        fileNameTextField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                if (INITIAL_TEXT.equals(fileNameTextField.getText())) {
                    fileNameTextField.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (fileNameTextField.getText().length() == 0) {
                    fileNameTextField.setText(INITIAL_TEXT);
                }
            }

        });

        fileNameTextField.addKeyListener(new KeyListener() {


            @Override
            public void keyPressed(KeyEvent e) {
                // nothing
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Key char 10 is the line feed produced by Enter: it clears the filter and
                // restores the full list. Every other released key, including navigation keys,
                // reruns the search with the whole field text.
                switch (e.getKeyChar()) {
                case 10:
                    tableModel.setNormalMode();
                    fileNameTextField.setBackground(MATCH);
                    break;
                default:
                    int size = tableModel.setSearchMode(fileNameTextField.getText());
                    // Zero matches colors the field with NO_MATCH; the table model then shows
                    // every file, because an empty match set counts as normal mode there.
                    if (size == 0) {
                        fileNameTextField.setBackground(NO_MATCH);
                    } else {
                        fileNameTextField.setBackground(MATCH);
                    }
                    break;
                }
                // The overridden fireTableDataChanged first reloads the file list and reapplies
                // any active query, so the table reflects both new files and the filter.
                tableModel.fireTableDataChanged();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // nothing
            }

        });

        hbox.add(label);
        hbox.add(fileNameTextField);
        hbox.add(Box.createHorizontalGlue());
        hbox.add(Box.createHorizontalStrut(5));

        fileOperationsPanel.add(hbox);

        return fileOperationsPanel;
    }

    private Component getTablePanel() {

        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tableModel = new FileBrowserTableModel(controller);

        table.setModel(tableModel);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
            }
        });

        table.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseClicked(MouseEvent event) {
                // Only double clicks open a file; the selected row index, not the click point,
                // chooses the file, and column 0 holds its name.
                if (event.getClickCount() == 2) {
                    int index = table.getSelectedRow();
                    if (index >= 0) {
                        String fileName = (String) tableModel.getValueAt(index, 0);
                        // A new viewer and tab are created on each double click, even when the
                        // same file is already open in another tab.
                        FileViewerController viewer = new FileViewerController(controller, fileName, 30L, TimeUnit.MINUTES);

                        fileNameTextField.setText(fileName);
                        fileNameTextField.setBackground(MATCH);

                        // The tab count before adding is the new tab's index, used to install the
                        // custom closable tab component and to select the new tab.
                        int count = fileViewersTabbedPane.getTabCount();
                        fileViewersTabbedPane.add(fileName, viewer.getMainComponent());
                        fileViewersTabbedPane.setTabComponentAt(count, new ButtonTabComponent(fileViewersTabbedPane));
                        fileViewersTabbedPane.setSelectedIndex(count);
                    }
                }
            }
        });

        return new JScrollPane(table);
    }

    private JLabel getTitleLabel() {
        if (titleLabel == null) {

            titleLabel = new JLabel("Double click to open a file from here");
            titleLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return titleLabel;
    }
}
