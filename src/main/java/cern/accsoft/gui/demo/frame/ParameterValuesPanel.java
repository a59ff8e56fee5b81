/*
 * Shows one device's parameter names and values in a two-column table, loaded on demand by a
 * button. The button starts a cancellable Task bound to the button. Its construct step logs and
 * waits, or throws for one specific device. Its finished step copies device.getParameters() into
 * the table. The table has zero rows until the first load, and each load replaces every row.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.gui.frame.Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Panel displaying parameter values.
 */
@SuppressWarnings("serial")
public class ParameterValuesPanel extends JPanel {
    private Device device;
    private JXTable tblParameterValues;
    private DefaultTableModel tableModel;
    private String[] columnNames = new String[] { "Parameter", "Value" };

    // =========================================================================
    // Constructor
    // =========================================================================
    public ParameterValuesPanel(Device device) {
        this.device = device;
        initComponents();
    }

    private final void initComponents() {
        setLayout(new BorderLayout());

        JLabel lblHeader = new JLabel("Parameter values for device [" + device.getName() + "]");
        lblHeader.setHorizontalAlignment(JLabel.CENTER);
        lblHeader.setPreferredSize(new Dimension(300, 50));
        add(lblHeader, BorderLayout.NORTH);

        tableModel = new DefaultTableModel(columnNames, 0);
        tblParameterValues = new JXTable(tableModel);
        tblParameterValues.setBackground(Color.white);
        add(tblParameterValues, BorderLayout.CENTER);

        JButton btnLoadValues = new JButton("Load parameter values");
        btnLoadValues.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Task task = new Task() {
                    @Override
                    protected Object construct() {
                        // Logs through the task's dual logger before the wait.
                        super.getDualLogger().info(
                            "Loading parameter values for device [" + device.getName() + "]...");
                        // For this single device name, construct throws a RuntimeException instead
                        // of waiting.
                        if (device.getName().equals("BTVI_TT40.400105")) {
                            throw new RuntimeException("Could not connect to server SL.13!");
                        }
                        try {
                            // Blocks for 2 seconds and returns null; any exception raised here is
                            // rethrown wrapped in Task.TaskException.
                            Thread.sleep(2000);
                            return null;
                        } catch (Exception e) {
                            throw new Task.TaskException(e);
                        }
                    }

                    @Override
                    protected void finished() {
                        Parameter[] parameters = device.getParameters();
                        // One row per parameter; for example, 4 parameters give a 4x2 array of
                        // name and value.
                        Object[][] data = new Object[parameters.length][2];
                        for (int i = 0; i < parameters.length; i++) {
                            data[i][0] = parameters[i].getName();
                            data[i][1] = parameters[i].getValue();
                        }
                        // setDataVector replaces the previous rows, so clicking the button again
                        // does not add duplicate rows.
                        tableModel.setDataVector(data, columnNames);
                        super.getDualLogger().info("Parameter values loaded");
                    }

                };
                // The task name matches the text logged in construct.
                task.setName("Loading parameter values for device [" + device.getName() + "]...");
                task.setCancellable(true);
                task.bindToFrame(btnLoadValues);
                task.start();
            }
        });
        add(btnLoadValues, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(500, 300));
    }

}
