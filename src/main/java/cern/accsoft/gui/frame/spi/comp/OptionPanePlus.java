package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.spi.comp.ui.OptionPanePlusUI;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * An option pane that can also carry details (a text, a throwable or an array of them), shown under the message by a
 * "Details" button that {@link OptionPanePlusUI} adds.
 */
public class OptionPanePlus extends JOptionPane {

    private static final long serialVersionUID = 1L;

    private Object details;

    public OptionPanePlus(Object message, int messageType, int optionType, Icon icon, Object[] options,
            Object initialValue, Object details) {
        super(message, messageType, optionType, icon, options, initialValue);
        this.details = details;
        // The UI built during construction did not know the details yet
        updateUI();
    }

    /**
     * @return the details shown on demand, or null if there are none
     */
    public Object getDetails() {
        return details;
    }

    @Override
    public void updateUI() {
        // The constructor calls this too, before the details are set. The UI is always
        // OptionPanePlusUI, whatever the look and feel.
        setUI(new OptionPanePlusUI());
    }

    /**
     * Shows a modal option dialog with details, as {@link JOptionPane#showOptionDialog} does.
     * 
     * @return the index of the chosen option, or, without options, the chosen option value; {@link #CLOSED_OPTION}
     *         if the dialog was closed
     */
    public static int showOptionDialogPlus(Component parentComponent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue, Object details) {
        OptionPanePlus pane = new OptionPanePlus(message, messageType, optionType, icon, options, initialValue,
                details);
        pane.setInitialValue(initialValue);
        showDialog(pane, parentComponent, title);

        // Closing the window instead of pressing a button leaves the value null.
        Object selectedValue = pane.getValue();
        if (selectedValue == null) {
            return CLOSED_OPTION;
        }
        if (options == null) {
            // Without options the value is one of the integer constants, for example YES_OPTION,
            // which is 0.
            return selectedValue instanceof Integer ? ((Integer) selectedValue).intValue() : CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            // The first option equal to the value wins. Every entry in options must be non-null,
            // or this equals call throws.
            if (options[i].equals(selectedValue)) {
                return i;
            }
        }
        return CLOSED_OPTION;
    }

    /**
     * Shows a modal input dialog with details, as {@link JOptionPane#showInputDialog} does.
     * 
     * @return the value typed or chosen, or null if the dialog was cancelled or closed
     */
    public static Object showInputDialogPlus(Component parentComponent, Object message, String title,
            int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue, Object details) {
        OptionPanePlus pane = new OptionPanePlus(message, messageType, OK_CANCEL_OPTION, icon, null, null, details);
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        pane.selectInitialValue();
        showDialog(pane, parentComponent, title);

        Object value = pane.getInputValue();
        // The input counts only when a value was entered and OK was pressed. Cancel or closing the
        // window gives null even if text was typed.
        if (value == UNINITIALIZED_VALUE || !Integer.valueOf(OK_OPTION).equals(pane.getValue())) {
            return null;
        }
        return value;
    }

    private static void showDialog(OptionPanePlus pane, Component parentComponent, String title) {
        // Without a parent, the orientation comes from the shared root frame, so right-to-left
        // settings still apply.
        pane.setComponentOrientation((parentComponent == null ? getRootFrame() : parentComponent)
                .getComponentOrientation());
        JDialog dialog = pane.createDialog(parentComponent, title);
        dialog.setResizable(true);
        // createDialog returns a modal dialog, so this call blocks until the user closes it. After
        // that the dialog is disposed and only the pane's value is read.
        dialog.setVisible(true);
        dialog.dispose();
    }
}
