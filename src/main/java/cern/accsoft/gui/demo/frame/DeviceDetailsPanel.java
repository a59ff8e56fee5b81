package cern.accsoft.gui.demo.frame;

import cern.accsoft.gui.frame.Task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class DeviceDetailsPanel extends JPanel {

    private Device device;

    public DeviceDetailsPanel(Device d) {
        device = d;
        initComponents();
    }

    private final void initComponents() {

        setLayout(new BorderLayout());
        // header label
        JLabel lblHeader = new JLabel("Details for device [" + device.getName() + "]");
        // The header is 300 by 50 pixels, centered; the whole panel asks for 500 by 300 below.
        lblHeader.setPreferredSize(new Dimension(300, 50));
        lblHeader.setHorizontalAlignment(JLabel.CENTER);
        add(lblHeader, BorderLayout.NORTH);

        // text area
        final JTextArea taDetails = new JTextArea();
        taDetails.setEditable(false);
        taDetails.setBorder(new BevelBorder(BevelBorder.LOWERED));
        add(taDetails, BorderLayout.CENTER);

        // the load details button
        JButton btnDetails = new JButton("Load details");
        btnDetails.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Each click builds and starts a fresh Task; nothing stops a second click while
                // one is still running.
                Task task = new Task() {
                    @Override
                    protected Object construct() {
                        super.getDualLogger().info("Loading details for device [" + device.getName() + "]...");
                        try {
                            // An InterruptedException or any other exception from the sleep is
                            // wrapped in TaskException and thrown out of construct.
                            Thread.sleep(5000L);
                            return null;
                        } catch (Exception e) {
                            throw new TaskException(e);
                        }
                    }

                    @Override
                    protected void finished() {
                        taDetails.setText(device.getDesc());
                        super.getDualLogger().info("Device details loaded");
                    }
                };

                // The task name repeats the device name, matching the message logged in construct.
                task.setName("Loading details for device [" + device.getName() + "]...");
                task.setCancellable(true);
                task.bindToFrame(taDetails);
                task.start();

            }
        });
        add(btnDetails, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(500, 300));
    }

}
