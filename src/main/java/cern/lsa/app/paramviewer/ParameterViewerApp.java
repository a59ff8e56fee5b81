/*
 * Starts the parameter explorer: wraps the main panel in a main frame, attaches the accelerator
 * selector and the cache-refresh actions, then shows the frame.
 */
package cern.lsa.app.paramviewer;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.lsa.app.selection.spi.SelectionManager;

public class ParameterViewerApp {

    public static void main(String[] args) {
        ParameterViewerMainPanel panel = new ParameterViewerMainPanel();
        ExternalFrame frame = FrameManager.getInstance().getMainFrame("Parameter explorer", panel);
        SelectionManager.getInstance().initAcceleratorSelector(frame);
        SelectionManager.getInstance().initRefreshCacheActions(frame.getToolBar());

        frame.setVisible(true);
    }
}
