/*
 * Wraps one ClassLoaderJarInfoViewer in a modal dialog that is kept in a static field and reused.
 * The first showDialog builds it, and the viewer's constructor loads the table; later calls reload
 * the table before showing it. Because the dialog is modal, setVisible blocks until it is closed.
 */
package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal JDialog that shows a ClassLoaderJarInfoViewer
 * 
 */
class ClassLoaderjarInfoViewerDialog extends JDialog {
    private static final long serialVersionUID = 5786191631074499750L;

    private ClassLoaderJarInfoViewer classLoaderjarInfoViewer = new ClassLoaderJarInfoViewer();

    private static ClassLoaderjarInfoViewerDialog classLoaderjarInfoViewerDialog;

    public ClassLoaderjarInfoViewerDialog(JFrame parentFrame) {
        super(parentFrame, "-= ClassLoader Jar Information Viewer =-", true);
        getContentPane().add(classLoaderjarInfoViewer);
        pack();
        FrameUtilities.centerWindow(this);
    }

    /**
     * parentFrame matters only on the first call; later calls keep the original owner.
     */
    public static void showDialog(JFrame parentFrame) {
        if (classLoaderjarInfoViewerDialog == null) {
            classLoaderjarInfoViewerDialog = new ClassLoaderjarInfoViewerDialog(parentFrame);
        } else {
            classLoaderjarInfoViewerDialog.updateTable();
        }
        classLoaderjarInfoViewerDialog.setVisible(true);
    } /* showDialog(JFrame parentFrame) */

    void updateTable() {
        classLoaderjarInfoViewer.updateTable();
    } /* updateTable() */
}
