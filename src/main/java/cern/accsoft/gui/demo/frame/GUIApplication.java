/*
 * Builds a two-pane device browser: a single-selection list of device types on the left, and on
 * the right a read-only table of the selected type's devices with a Read Status button. Selecting
 * a type fills the table with device names and blank statuses. Reading status runs a Task that
 * waits, then fills the statuses from whatever type is selected when it finishes. The list
 * selection and tableModel are shared state, read by the listener, the task and the popup actions
 * (delete, details, parameter values). main installs the panel in the FrameManager's main frame
 * along with a toolbar, a File menu and a console.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.gui.beans.HtmlReader;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.LogSource;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.StatusLineLogAdapter;
import cern.accsoft.gui.frame.Task;
import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.ActionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main GUI for Demo.
 */
@SuppressWarnings("serial")
public class GUIApplication extends JPanel implements LogSource {
    /**
     * The status line wraps this initial logger; setLogger replaces only the field, so statusLine
     * keeps writing to the original logger until setStatusLine is also called.
     */
    private Logger logger = LoggerFactory.getLogger(GUIApplication.class);
    private StatusLine statusLine = new StatusLineLogAdapter(logger);

    private JXList lstDevTypes;
    private JXTable tblSelectedDevices;
    private DefaultTableModel tableModel;
    private JButton btnReadStatus;
    /**
     * Shared by the selection listener and the task's finished step, so each setDataVector resets
     * the headers to these two columns.
     */
    private String[] columnNames = new String[] { "Device", "Status" };

    /**
     * Created last in the constructor; readStatus calls test() on it on every run, which logs a
     * warning.
     */
    MyClass clazz;

    // =========================================================================
    // Constructor
    // =========================================================================
    public GUIApplication() {
        // Order matters: initComponents creates the list, table and model that initActions binds
        // to and that initData fills.
        initComponents();
        initActions();
        initData();
        clazz = new MyClass();
    }

    // =========================================================================
    // setter for LogSource interface
    // =========================================================================
    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setStatusLine(StatusLine newStatusLine) {
        this.statusLine = newStatusLine;
    }

    private final void initComponents() {
        // One row of two equal columns with a 10-pixel gap: the type list on the left, the device
        // table and button on the right.
        GridLayout layout = new GridLayout(1, 2);
        layout.setHgap(10);
        setLayout(layout);
        setPreferredSize(new Dimension(500, 300));

        JPanel pnl = new JPanel(new BorderLayout());
        JLabel lbl = new JLabel("Device Types");
        lbl.setHorizontalAlignment(JLabel.CENTER);
        pnl.add(lbl, BorderLayout.NORTH);

        lstDevTypes = new JXList();
        lstDevTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstDevTypes.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                // Runs on every selection change; with SINGLE_SELECTION a cleared selection gives
                // null here and the table is then emptied.
                DeviceType dt = (DeviceType) lstDevTypes.getSelectedValue();
                if (dt == null) {
                    tableModel.setRowCount(0);
                    return;
                }
                Device[] devices = dt.getDevices();
                // One row per device; for example, a type with 3 devices gives a 3x2 array, whose
                // status column stays blank until readStatus fills it.
                Object[][] data = new Object[devices.length][2];
                for (int i = 0; i < devices.length; i++) {
                    data[i][0] = devices[i].getName();
                    data[i][1] = "";
                }
                // setDataVector replaces every row, so the previous type's devices and any loaded
                // statuses are dropped.
                tableModel.setDataVector(data, columnNames);

                statusLine.info("Selected Device Type [" + dt.getName() + "]");
            }

        });
        pnl.add(new JScrollPane(lstDevTypes), BorderLayout.CENTER);
        add(pnl);

        pnl = new JPanel(new BorderLayout());
        // The read-only model starts with zero rows, so readStatus only warns until a type has
        // been selected.
        tableModel = new DevTableModel(new String[] { "Device", "Status" }, 0);
        tblSelectedDevices = new JXTable(tableModel);
        tblSelectedDevices.setBackground(Color.white);
        pnl.add(new JScrollPane(tblSelectedDevices), BorderLayout.CENTER);
        btnReadStatus = new JButton("Read Status");
        btnReadStatus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                readStatus();
            }

        });
        pnl.add(btnReadStatus, BorderLayout.SOUTH);
        add(pnl);

    }

    public void readStatus() {
        clazz.test();

        // Let's check whether some devices were selected, otherwise display warning message
        if (tableModel.getRowCount() > 0) {
            // Rows exist only after a type is selected. If every row has been deleted, the warning
            // still shows even though a type is selected.
            Task task = new Task() {
                protected Object construct() {
                    DeviceType dt = (DeviceType) lstDevTypes.getSelectedValue();
                    // When the selected type is named "BPM", construct throws an
                    // IllegalStateException instead of waiting.
                    if (dt.getName().equals("BPM")) {
                        throw new IllegalStateException("Device server SL.12 is down!");
                    }
                    try {
                        // Blocks for 4 seconds and returns null; any exception raised here, such
                        // as an interruption, is rethrown wrapped in Task.TaskException.
                        Thread.sleep(4000);
                        return null;
                    } catch (Exception e) {
                        throw new Task.TaskException(e);
                    }
                }

                @Override
                protected void finished() {
                    // The selection is read again on completion, so the rows shown belong to
                    // whatever type is selected then, not necessarily the one read; a cleared
                    // selection has already emptied the table.
                    DeviceType dt = (DeviceType) lstDevTypes.getSelectedValue();
                    if (dt == null) {
                        return;
                    }
                    Device[] devices = dt.getDevices();
                    Object[][] data = new Object[devices.length][2];
                    for (int i = 0; i < devices.length; i++) {
                        data[i][0] = devices[i].getName();
                        // Unlike the selection listener, this fills column 1 from each device's
                        // getStatus().
                        data[i][1] = devices[i].getStatus();
                    }
                    tableModel.setDataVector(data, columnNames);
                    statusLine.info("Device status loaded");
                    logger.info("Device status loaded");
                }

            };
            task.setName("Read device status");
            task.start();
        } else {
            // The warning goes through whichever status line is current, either the logger adapter
            // or one set through setStatusLine.
            statusLine.warn("You must select device type!");
        }

    }

    /**
     * Invoked by name through the "delete" action bound in initActions: removes the selected
     * devices from the table.
     */
    public void deleteDevice() {
        int selected;
        // Each removal also drops that row from the table's selection, so getSelectedRow moves on
        // to the next selected row. The loop ends at -1 once no selected rows remain.
        while ((selected = tblSelectedDevices.getSelectedRow()) >= 0) {
            // The view index is converted because JXTable can sort rows, so the view and model
            // indexes may differ.
            tableModel.removeRow(tblSelectedDevices.convertRowIndexToModel(selected));
        }
    }

    private final void initActions() {
        // Binds the "delete" name on the table to deleteDevice. The popup below fetches an action
        // under that same name from the ActionManager.
        ActionUtils.bindActionToComponent(tblSelectedDevices, "delete", this, "deleteDevice");

        // add actions to the application's ActionManager and bind callback
        // methods
        // the callback methods are invoked on certain conditions, for instance,
        // when the action is performed
        ActionManager.getInstance().registerCallback("run", this, "readStatus");
        // Callbacks are resolved by method name, so renaming readStatus or showHelp means changing
        // these strings as well.
        ActionManager.getInstance().registerCallback("help", this, "showHelp");
        final Action detailsAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // Does nothing when no row is selected. The device name from model column 0 is
                // looked up in the type currently selected in the list.
                int selected = tblSelectedDevices.getSelectedRow();
                if (selected >= 0) {
                    String deviceName = (String) tableModel.getValueAt(
                            tblSelectedDevices.convertRowIndexToModel(selected), 0);
                    DeviceType dt = (DeviceType) lstDevTypes.getSelectedValue();
                    Device device = dt.getDevice(deviceName);

                    // create new external frame window and set a panel
                    // containing device details
                    ExternalFrame frame = FrameManager.getInstance().createExternalFrame();
                    frame.setRootComponent(new DeviceDetailsPanel(device));
                    frame.setVisible(true);
                }
            }
        };
        detailsAction.putValue(Action.NAME, "Details");

        final Action parameterValuesAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                int selected = tblSelectedDevices.getSelectedRow();
                if (selected >= 0) {
                    String deviceName = (String) tableModel.getValueAt(
                            tblSelectedDevices.convertRowIndexToModel(selected), 0);
                    DeviceType dt = (DeviceType) lstDevTypes.getSelectedValue();
                    // The lookup is the same as in detailsAction. Here the frame shows a
                    // ParameterValuesPanel and hides its status bar.
                    Device device = dt.getDevice(deviceName);

                    // create new external frame window and set parameter values
                    // panel
                    ExternalFrame frame = FrameManager.getInstance().createExternalFrame();
                    frame.setRootComponent(new ParameterValuesPanel(device));
                    frame.setStatusBarVisible(false);
                    frame.setVisible(true);
                }
            }
        };
        parameterValuesAction.putValue(Action.NAME, "Show parameter values");

        JPopupMenu popup = new JPopupMenu();
        popup.add(ActionManager.getInstance().getAction("delete"));
        popup.addSeparator();
        popup.add(detailsAction);
        popup.add(parameterValuesAction);
        // The popup offers delete, a separator, then Details and Show parameter values, all acting
        // on the table's selected row.
        tblSelectedDevices.addMouseListener(new PopupHandler(popup));

    }

    /**
     * Both press and release are checked because isPopupTrigger is true on press on some platforms
     * and on release on others.
     */
    private class PopupHandler extends MouseAdapter {
        JPopupMenu popup;

        public void setPopup(JPopupMenu menu) {
            popup = menu;
        }

        public void mousePressed(MouseEvent event) {
            showPopup(event);
        }

        public void mouseReleased(MouseEvent event) {
            showPopup(event);
        }

        private void showPopup(MouseEvent event) {
            if (event.isPopupTrigger() && popup != null) {
                // The popup opens at the mouse point, in the coordinates of the component that
                // received the click.
                popup.show((Component) event.getSource(), event.getX(), event.getY());
            }
        }

        public PopupHandler(JPopupMenu menu) {
            setPopup(menu);
        }
    }

    private final void initData() {
        // Fills the list from DataSource. Nothing gets selected here, so the device table stays
        // empty.
        DeviceType[] types = DataSource.getDataSource().getDeviceTypes();
        lstDevTypes.setListData(types);
    }

    public void showHelp() {
        // Opens an HtmlReader window on a fixed web address.
        HtmlReader applic = new HtmlReader("http://www.google.com");
        applic.setVisible(true);
    }

    // =========================================================================
    // View-specific classes
    // =========================================================================
    private class DevTableModel extends DefaultTableModel {

        public DevTableModel(Object[] columns, int rows) {
            super(columns, rows);
        }

        /**
         * Every cell is read-only, so the names in column 0 stay as loaded for the details and
         * parameter-values lookups.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    private static class TstTable extends JTable {
        public TstTable(){
            // A fixed two-row, two-column sample table, shown below as the console tab "MyTab".
            super(new Object[][] { { "Alex Sample", "Polska" }, { "Robin", "Szwajcaria" } }, new Object[] { "Name",
                "Country" });
        }
    }

    // =========================================================================
    // Application's main
    // =========================================================================
    public static void main(String[] args) {
        // get main window and override its default title
        ExternalFrame frame = FrameManager.getInstance().getMainFrame();
        frame.setTitle("yoyoyo");

        // override default values of the status line and progress bar
        frame.getStatusBar().getFrameStatusLine().setFadeDelay(5);
        frame.getStatusBar().getTaskProgressBar().setHideDelay(0);

        // put an instance of the Demo panel as the root component
        frame.setRootComponent(new GUIApplication());

        // create tool bar
        frame.addToolBar(new Object[] { "print", null, "delete", "run", null, "import", "export", null, "help" });

        // show console
        frame.setConsoleVisible(true);
        frame.setConsoleInside(true);

        // create File menu
        JMenu mFile = ActionUtils.createJMenu("File", "F", new Object[] { "print", null, "import", "export", null, "exit" });
        frame.getJMenuBar().add(mFile);
        frame.getConsoleTabbedPane().addTab("MyTab", new TstTable());
        frame.setPropagateChildren(true);
        frame.setVisible(true);
    }
}
