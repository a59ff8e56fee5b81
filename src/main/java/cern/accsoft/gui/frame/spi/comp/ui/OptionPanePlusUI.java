/*
 * Swing look-and-feel delegate for OptionPanePlus that adds a collapsible details section below
 * the usual message and buttons. installUI keeps the base install steps but puts the message and
 * button rows together at NORTH of a BorderLayout. When the pane has details, it also puts a
 * hidden details panel at CENTER. getButtons appends a toggle button whose DetailsAction flips
 * that panel's visibility and repacks the enclosing window. The details object is rendered as text
 * by a recursive walk over strings, arrays, throwables and their causes.
 */
package cern.accsoft.gui.frame.spi.comp.ui;

import cern.accsoft.gui.frame.spi.comp.OptionPanePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class OptionPanePlusUI extends BasicOptionPaneUI {

    /**
     * Fixed minimum and preferred size of the details panel, 450 by 150 pixels.
     */
    private static final Dimension DETAILS_DIMENSION = new Dimension(450, 150);

    /**
     * Set by getButtons and read by nothing else; it exists only when the pane has details.
     */
    private JButton btnDetails;
    /**
     * Built by createDetailsArea and toggled by DetailsAction, so it must exist before the details
     * button is clicked.
     */
    private JPanel pnlDetails;

    /**
     * The cast requires that this delegate is installed only on an OptionPanePlus; any other
     * JOptionPane fails here with a ClassCastException.
     */
    protected OptionPanePlus getOptionPane() {
        return (OptionPanePlus) optionPane;
    }

    @Override
    public void installUI(JComponent c) {
        // optionPane must be set first because every install step below reads it, and the layout
        // must be in place before installComponents adds children with BorderLayout constraints.
        optionPane = (JOptionPane) c;
        installDefaults();
        optionPane.setLayout(createLayoutManager());
        installComponents();
        installListeners();
        installKeyboardActions();
    }

    @Override
    protected void installComponents() {
        // add the message panel
        JPanel pnlMessage = new JPanel(new BorderLayout());
        // createButtonArea builds its buttons from getButtons, so the details button is created
        // here as part of the button row.
        pnlMessage.add(createMessageArea(), BorderLayout.CENTER);
        pnlMessage.add(createButtonArea(), BorderLayout.SOUTH);
        optionPane.add(pnlMessage, BorderLayout.NORTH);
        // Uses the same null check as getButtons, so the details panel and its toggle button are
        // created together or not at all.
        if (getOptionPane().getDetails() != null) {
            optionPane.add(createDetailsArea(), BorderLayout.CENTER);
        }
    }

    @Override
    protected LayoutManager createLayoutManager() {
        // A 5-pixel horizontal and vertical gap between the message block and the details panel.
        return new BorderLayout(5, 5);
    }

    @Override
    protected Object[] getButtons() {
        Object[] buttons = super.getButtons();

        if (getOptionPane().getDetails() != null) {
            // add a details button
            btnDetails = new JButton(new DetailsAction());
            // The array is copied into one that is one slot longer and the details button is
            // placed last; for example, OK and Cancel become OK, Cancel and Details.
            Object[] newButtons = new Object[buttons.length + 1];
            System.arraycopy(buttons, 0, newButtons, 0, buttons.length);
            newButtons[buttons.length] = btnDetails;
            return newButtons;
        } else {
            // no details to display no need to add details button
            return buttons;
        }
    }

    /**
     * Builds a read-only text area inside a scroll pane and keeps the outer panel in pnlDetails so
     * DetailsAction can show and hide it.
     */
    protected Container createDetailsArea() {
        pnlDetails = new JPanel(new BorderLayout());

        JTextArea taDetails = new JTextArea();
        taDetails.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        taDetails.setEditable(false);
        taDetails.setBackground(Color.white);

        JScrollPane spDetails = new JScrollPane(taDetails);

        addObjectToArea(taDetails, getOptionPane().getDetails());
        pnlDetails.add(spDetails, BorderLayout.CENTER);

        // Because both sizes are fixed, the panel asks for 450x150 whatever the text length, and
        // longer text scrolls inside the scroll pane.
        pnlDetails.setMinimumSize(DETAILS_DIMENSION);
        pnlDetails.setPreferredSize(DETAILS_DIMENSION);
        // hide the pane initially
        pnlDetails.setVisible(false);

        return pnlDetails;
    }

    /**
     * Appends one line per string, recurses into each array element, and writes a throwable as its
     * toString, one "  at" line per stack frame, then "Caused by:" and its cause, recursively. A
     * null value appends nothing. For example, an exception with two frames and a cause gives
     * three lines, a blank line, "Caused by:", and then the cause's own lines.
     */
    private void addObjectToArea(JTextArea ta, Object details) {
        if (details != null) {
            if (details instanceof String) {
                ta.append(details.toString() + "\n");
            } else if (details instanceof Object[]) {
                Object[] det = (Object[]) details;
                for (int i = 0; i < det.length; i++) {
                    addObjectToArea(ta, det[i]);
                }
            } else if (details instanceof Throwable) {
                Throwable t = (Throwable) details;
                addObjectToArea(ta, t.toString());
                StackTraceElement[] ste = t.getStackTrace();
                for (int i = 0; i < ste.length; i++) {
                    addObjectToArea(ta, "  at " + ste[i].toString());
                }
                if (t.getCause() != null) {
                    // The leading newline plus the newline appended after every string leaves a
                    // blank line before the cause header.
                    addObjectToArea(ta, "\nCaused by:");
                    addObjectToArea(ta, t.getCause());
                }
            } else {
                // Any other object is converted to a string and passed back through the String
                // branch, so it also ends with a newline.
                addObjectToArea(ta, details.toString());
            }
        }
    }

    /**
     * Keeps its own shown or hidden state and swaps the button label to match.
     */
    private class DetailsAction extends AbstractAction {
        private static final long serialVersionUID = -5458253425305877228L;

        private boolean detailsShown = false;

        public DetailsAction() {
            super("Details >>");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (detailsShown) {
                // put the 'show' text on the button
                putValue(Action.NAME, "Details >>");
                // hide the details
                pnlDetails.setVisible(false);
                // Repacking after the visibility change makes the window shrink back once the
                // details panel is gone.
                SwingUtilities.getWindowAncestor(getOptionPane()).pack();
            } else {
                putValue(Action.NAME, "<< Details");
                // show the details
                pnlDetails.setVisible(true);
                SwingUtilities.getWindowAncestor(getOptionPane()).pack();
            }
            // The flag is flipped only after the branch has run, so the next click takes the other
            // branch.
            detailsShown = !detailsShown;
        }
    }
}
