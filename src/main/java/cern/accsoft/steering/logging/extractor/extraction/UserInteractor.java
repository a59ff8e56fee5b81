/*
 * Callbacks for reporting errors and for driving a progress monitor, which is created, updated,
 * polled for cancellation and then terminated.
 */
package cern.accsoft.steering.logging.extractor.extraction;

public interface UserInteractor {
    public void showErrorMessage(String title, String message);
    
    public void createNewProgressMonitor(String title, String note, int min, int max);
    public void setProgress(int nrKnobsProcessed, String noteText);
    public boolean isCancelThread();
    public void terminateProgressMonitor();
}
