package cern.accsoft.gui.frame;

import javax.swing.JDialog;

/**
 * An interface for modal frames (dialogs)
 * 
 */
public interface ModalFrame extends AppFrame {
    /**
     * The java modal dialog of this frame
     * 
     * @return the dialog
     */
    JDialog getJDialog();
}
