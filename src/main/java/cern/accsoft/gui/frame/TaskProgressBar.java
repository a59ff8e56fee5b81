package cern.accsoft.gui.frame;

import javax.swing.JProgressBar;

/**
 * Task progress bar object is represented with a little panel with a progressBar and a related hide delay value.
 * 
 */
public interface TaskProgressBar extends FrameComponent {

    /**
     * Delay before the progress bar is hidden; the unit is set by the implementation.
     */
    void setHideDelay(int delay);

    int getHideDelay();

    JProgressBar getProgressBar();

}
