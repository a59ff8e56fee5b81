package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A class GUI for a JDialog that holds a EnvironmentVariablesPanel showing all
 * variables
 *
 */
class EnvPropDialog extends JDialog {

    private static final long serialVersionUID = -7329366518721012239L;

    private EnvironmentVariablesPanel environmentVariablesPanel = new EnvironmentVariablesPanel();

    /**
     * Single shared dialog; later calls reuse it and only the first parent frame counts.
     */
    private static EnvPropDialog envPropDialog;

    /**
     * Default constructor
     * 
     * @param parentFrame
     *            the parent Frame of this dialog
     */
    public EnvPropDialog(JFrame parentFrame) {
        super(parentFrame, "-= Environment Variables Viewer =-", true);
        getContentPane().add(environmentVariablesPanel);
        pack();
        if (parentFrame != null) {
            // Offset 10 pixels right and down from the parent's corner; with no parent it is
            // centred instead.
            setLocation((int) parentFrame.getLocation().getX() + 10, (int) parentFrame.getLocation().getY() + 10);
        } else {
            FrameUtilities.centerWindow(this);
        }
    }

    /**
     * creates the propety viewer dialog as a singleton
     * 
     * @param parentFrame
     *            the parent frame
     */
    public static void showDialog(JFrame parentFrame) {
        if (envPropDialog == null) {
            envPropDialog = new EnvPropDialog(parentFrame);
        } else {
            // The panel loaded its values in its constructor, so only reused dialogs reload them.
            envPropDialog.refresh();
        }
        envPropDialog.setVisible(true);
    }

    /**
     * Calls the panel's refresh method to reload properties
     */
    void refresh() {
        environmentVariablesPanel.refresh();
    }
}
