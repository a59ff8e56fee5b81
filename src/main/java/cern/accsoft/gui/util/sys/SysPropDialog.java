package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** User Interface for the system Properties. */
class SysPropDialog extends JDialog {

    /** Generated Serial version UID */
    private static final long serialVersionUID = 1354158622647048300L;
    /** The System Property Panel */
    private SystemPropertiesPanel systemPropertiesPanel = new SystemPropertiesPanel();

    /** The System Property Dialog. */
    private static SysPropDialog sysPropDialog;
    
    /**
     * System Properties Constructor.
     * @param parentFrame Parent Frame (main window). 
     */
    public SysPropDialog(final JFrame parentFrame) {
        // The last argument makes the dialog modal, so showDialog blocks the caller until it is
        // closed.
        super(parentFrame, "-= System Properties Viewer =-", true);
        this.getContentPane().add(systemPropertiesPanel);
        // Packing before placement makes the size known so centering uses the real dimensions.
        pack();
        // Center window in he screen if no parent
        if (parentFrame != null) {
            // The dialog is offset 10 pixels right and down from the parent's top-left corner,
            // e.g. a parent at (100, 50) puts it at (110, 60).
            this.setLocation((int) parentFrame.getLocation().getX() + 10,
                             (int) parentFrame.getLocation().getY() + 10);
        } else {
            FrameUtilities.centerWindow(this);
        }
    }
    
    /**
     * Show the Dialog window.
     * @param parentFrame Parent Frame (Main window)
     */
    public static void showDialog(final JFrame parentFrame) {
        // The dialog is created once and reused, so a later parentFrame is ignored and the first
        // call's parent and position stay in effect.
        if (sysPropDialog == null) {
            sysPropDialog = new SysPropDialog(parentFrame);
        } else {
            // Clear and Load the Properties
            sysPropDialog.refresh();
        }
        sysPropDialog.setVisible(true);
    }
    
    /**
     * Clear and Load the Properties.
     */
    void refresh() {
        systemPropertiesPanel.refresh();
    }
}
