/*
 * Routes extraction progress, cancellation and error dialogs to Swing, using one ProgressMonitor
 * at a time over the given parent. createNewProgressMonitor must run before setProgress or
 * isCancelThread, since both dereference the monitor field directly. terminateProgressMonitor can
 * be called at any point and clears the field.
 */
package cern.accsoft.steering.logging.extractor.gui;

import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

public class SwingUserInteractor implements UserInteractor {

    private JComponent parent;

    private ProgressMonitor progressMonitor = null;

    public SwingUserInteractor(JComponent parent) {
        this.parent = parent;
    }

    @Override
    public void createNewProgressMonitor(String title, String note, int min, int max) {
        progressMonitor = new ProgressMonitor(parent, title, note, min, max);
        // make sure it is displayed !
        progressMonitor.setMillisToDecideToPopup(0);
        // With both delays at zero, the dialog appears at once instead of after Swing's default
        // wait.
        progressMonitor.setMillisToPopup(0);
        progressMonitor.setProgress(0);
    }

    public void showErrorMessage(String errorMessage, String title) {
        JOptionPane.showMessageDialog(parent, errorMessage, title, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void setProgress(final int value, final String note) {
        // Updates are queued onto the event dispatch thread because callers such as the OK
        // button's SwingWorker run in the background.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                SwingUserInteractor.this.progressMonitor.setProgress(value);
                SwingUserInteractor.this.progressMonitor.setNote(note);
            }
        });
    }

    @Override
    public boolean isCancelThread() {
        return progressMonitor.isCanceled();
    }

    @Override
    public void terminateProgressMonitor() {
        if (progressMonitor != null) {
            progressMonitor.close();
            // Clearing the field makes a repeated terminate call do nothing.
            progressMonitor = null;
        }
    }
}
