/*
 * Builds a modal dialog for choosing how a table explorer is printed: fitted to the page width or
 * at its original width, with an optional header and footer. The radio buttons and check boxes
 * update shared fields through their listeners. The OK handler reads those fields, turns the
 * enabled, non-blank texts into message formats and calls the table's print method. OK and Cancel
 * both close the dialog by hiding and disposing it, and only OK prints.
 */
package cern.accsoft.gui.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class PrintingDialog extends JDialog {

    /**
     * Starts as NORMAL, but construction selects the fit-width button, whose listener switches
     * this to FIT_WIDTH before the dialog is shown.
     */
    private JTable.PrintMode mode = JTable.PrintMode.NORMAL;

    private JTextField header = new JTextField();

    /**
     * The {0} placeholder is filled by JTable printing with the current page number, so the footer
     * reads, for example, "Page number 3".
     */
    private JTextField footer = new JTextField("Page number {0}");

    /**
     * Both formats stay null unless OK finds their field enabled and holding non-blank text.
     */
    private MessageFormat headerFormat = null;

    private MessageFormat footerFormat = null;

    /**
     * One constraints object is reused for every grid cell; GridBagLayout copies the constraints
     * on each add, so changing it afterwards does not affect cells already placed.
     */
    private GridBagConstraints c = new GridBagConstraints();

    private TableExplorer table;

    /**
     * @param tab
     *            the table to print
     */
    PrintingDialog(final TableExplorer tab) {
        // No owner frame is given, and the true argument makes the dialog modal.
        super((JFrame) null, true);
        this.setTitle("Table print settings");
        this.setSize(300, 200);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.table = tab;
        this.initComp();
    }

    private void initComp() {
        JPanel pnlCenter = new JPanel(new BorderLayout());

        JPanel p1 = new JPanel(new GridLayout(1, 2));
        p1.setBorder(new TitledBorder(new EtchedBorder(), "Printing mode"));

        ButtonGroup group = new ButtonGroup();

        JRadioButton r1 = new JRadioButton("Fit page width");
        r1.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    mode = JTable.PrintMode.FIT_WIDTH;
                }
            }
        });

        // The listener is attached first, so this selection fires a SELECTED event that sets the
        // mode to FIT_WIDTH.
        r1.setSelected(true);
        group.add(r1);
        p1.add(r1);

        JRadioButton r2 = new JRadioButton("Original table width");
        r2.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    mode = JTable.PrintMode.NORMAL;
                }
            }
        });

        group.add(r2);
        p1.add(r2);

        pnlCenter.add(p1, BorderLayout.NORTH);

        JPanel p2 = new JPanel();
        p2.setLayout(new GridBagLayout());

        JCheckBox box1 = new JCheckBox("Set header:");
        box1.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    header.setEnabled(true);
                } else {
                    header.setEnabled(false);
                }
            }
        });

        // The box starts unselected, so this call fires no event; the header field must therefore
        // be disabled explicitly on the next line.
        box1.setSelected(false);
        header.setEnabled(false);
        header.setPreferredSize(new Dimension(150, 20));

        JCheckBox box2 = new JCheckBox("Set footer:");
        box2.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    footer.setEnabled(true);
                } else {
                    footer.setEnabled(false);
                }
            }
        });

        // This selection does fire the listener, and the explicit enable below keeps the field
        // state consistent with the box either way.
        box2.setSelected(true);
        footer.setEnabled(true);
        footer.setPreferredSize(new Dimension(150, 20));
        // Gives both check boxes the same width so the header and footer fields line up in the
        // second column.
        box2.setPreferredSize(box1.getPreferredSize());

        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = 1.0;
        p2.add(box1, c);
        c.gridx = 1;
        c.gridy = 0;

        p2.add(header, c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        p2.add(box2, c);
        c.gridx = 1;
        c.gridy = 1;
        p2.add(footer, c);

        pnlCenter.add(p2, BorderLayout.CENTER);
        pnlCenter.setBorder(BorderFactory.createEtchedBorder());

        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);

        final JButton okButton = new JButton("OK");

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                // The field's enabled flag mirrors its check box, so a disabled or whitespace-only
                // entry leaves its format unset.
                if (header.isEnabled()) {
                    if (header.getText() != null && header.getText().trim().length() > 0) {
                        headerFormat = new MessageFormat(header.getText());
                    }
                }
                if (footer.isEnabled()) {
                    if (footer.getText() != null && footer.getText().trim().length() > 0) {
                        footerFormat = new MessageFormat(footer.getText());
                    }
                }

                // A printer failure is only reported on standard error; the dialog still closes
                // afterwards.
                try {
                    table.print(mode, headerFormat, footerFormat);
                } catch (PrinterException e) {
                    System.err.println("Problem with printing");
                }

                setVisible(false);
                dispose();
            }
        });

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });

        // Sizes OK like Cancel so the two buttons have equal width.
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

        pnlButtons.add(okButton);
        pnlButtons.add(cancelButton);

        this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    }

}
