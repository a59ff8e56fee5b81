/*
 * Builds the settings tab as a vertical column of rows, each binding one check box or numeric
 * field to a constant of the Settings or SettingsDouble enums. The machine list given to the
 * constructor decides which rows appear. LHC adds the orbit-related check boxes, and TI2 or TI8
 * add the transfer-line intensity limit. The consistency and force rows are always shown. Each row
 * reads its constant's value once when built and writes it back from an action listener, so the
 * enums, not this panel, hold the chosen settings.
 */
package cern.accsoft.steering.logging.extractor.gui;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.SettingsDouble;
import cern.accsoft.steering.logging.extractor.gui.datepicker.components.DoubleTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SettingsPanel extends JPanel {

    private static final long serialVersionUID = 3514197076245331133L;

    /**
     * Machines whose options are shown; it is read only in createPanels, so the constructor must
     * assign it before that call.
     */
    List<Machine> machineList;

    public SettingsPanel(List<Machine> machineList) {
        this.machineList = machineList;
        setLayout(new FlowLayout());
        // The outer FlowLayout keeps the column at its preferred size at the top of the tab
        // instead of stretching it to fill the tab.
        add(createPanels());
    }

    private JPanel createPanels() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The LHC and transfer-line tests are independent here, so a list holding both LHC and TI2
        // gets both groups, while MainPanel picks only one branch.
        if (machineList.contains(Machine.LHC)) {
            panel
                    .add(createCheckBoxSelectionPanel(
                            Settings.ExtractStatusInformation,
                            "Extract status information.",
                            "<html>If the check box is selected, additional status information is extracted (e.g. the BPM or COD status bits)."
                                    + "<br><br><center>ATTENTION:</center>"
                                    + "The status information is not logged with same frequency as other data.<br>"
                                    + "I.e. there might be a time offset between the status information and the data."));
            panel.add(createCheckBoxSelectionPanel(Settings.ExtractRtTrims, "Extract RT trims.",
                    "If the check box is selected, the real time trims are extracted."));
            panel
                    .add(createCheckBoxSelectionPanel(Settings.SubtractReference,
                            "Extract & subtract the reference orbit.",
                            "If the check box is selected, the reference orbit is extracted & subtacted (--> position data)."));
            panel.add(createCheckBoxSelectionPanel(Settings.ExtractReference, "Extract the reference orbit.",
                    "If the check box is selected, the reference orbit is extracted."));
            panel.add(createCheckBoxSelectionPanel(Settings.ExtractCodCurrent, "Extract Cod currents.",
                    "If the check box is selected, also the currents of the orbit corrector magnets are extracted."));
        }
        // These two rows are added for every machine list, including an empty one.
        panel.add(createCheckBoxSelectionPanel(Settings.DoConsistencyCheck,
                "Check for data consistency. (Recommended)",
                "If the check box is selected (recommended), the extracted data is checked for consistency."));
        panel
                .add(createCheckBoxSelectionPanel(Settings.ForceExtraction, "Force extraction.",
                        "If the check box is selected (not recommended), an extraction of the data is enforced, and some errors are ignored."));
        if (machineList.contains(Machine.TI2) || machineList.contains(Machine.TI8)) {
            panel.add(createDoubleSelectionPanel(SettingsDouble.TiBctLimit,
                    "Transferline BCT limit [1e10 charges]: ",
                    "Data is only extracted for the transferlines if the measured intensity by the transferline BCT is above the specified limit."));
        }

        return panel;
    }

    /**
     * Builds one labelled numeric row, with the label to the left of the field, the reverse of the
     * check box rows.
     */
    private JPanel createDoubleSelectionPanel(final SettingsDouble setting, String labelText,
            String toolTipText) {

        JPanel panel = new JPanel(new FlowLayout());
        final DoubleTextField doubleTextField = new DoubleTextField();
        doubleTextField.setValue(SettingsDouble.TiBctLimit.getValue());
        doubleTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the field's value in the enum constant passed in, so any later reader of
                // that constant sees the new limit.
                setting.setValue(doubleTextField.getValue());
            }
        });
        doubleTextField.setToolTipText(toolTipText);
        JLabel label = new JLabel(labelText);
        label.setToolTipText(toolTipText);
        panel.add(label);
        panel.add(doubleTextField);

        // Placing the FlowLayout row in the WEST slot of a BorderLayout keeps it left-aligned when
        // the column is wider than the row.
        JPanel overPanel = new JPanel(new BorderLayout());
        overPanel.add(panel, BorderLayout.WEST);

        return overPanel;
    }

    /**
     * Builds one row bound to a boolean setting, with the check box first and its label after it.
     */
    private JPanel createCheckBoxSelectionPanel(final Settings setting, String labelText, String toolTipText) {

        JPanel panel = new JPanel(new FlowLayout());

        final JCheckBox checkBox = new JCheckBox();
        // The box starts from the setting's current value, so a panel built later shows choices
        // made in an earlier one.
        checkBox.setSelected(setting.getValue());
        checkBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click stores the new selection at once; until the box is toggled, the
                // setting keeps whatever value it already had.
                setting.setValue(checkBox.isSelected());
            }
        });
        checkBox.setToolTipText(toolTipText);
        JLabel label = new JLabel(labelText);
        label.setToolTipText(toolTipText);
        panel.add(checkBox);
        panel.add(label);

        JPanel overPanel = new JPanel(new BorderLayout());
        overPanel.add(panel, BorderLayout.WEST);

        return overPanel;
    }
}
