/*
 * Builds a parameter selector panel restricted to the LHC ring particle transfer and shows it in a
 * main frame. The order in main matters: the panel is created first, then wrapped in the frame,
 * and only then are the accelerator selector and the cache-refresh actions attached to that frame
 * and its tool bar, before the frame is sized and shown.
 */
package cern.lsa.app.demo.parameterselectorpanel;

import cern.accsoft.commons.domain.particletransfers.LhcParticleTransfer;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.lsa.app.selection.spi.ParameterGroupBasedParameterSelectorPanel;
import cern.lsa.app.selection.spi.SelectionManager;

import java.util.Collections;

/**
 * 
 * Creating a {@link ParameterGroupBasedParameterSelectorPanel} instances and show it
 * 
 */
public class ParameterGroupBasedParameterSelectorPanelDemo {

    /**
     * Passed unchanged as the only argument of the panel constructor in
     * createParameterGroupBasedParameterSelectorPanel.
     */
    private static final boolean MULTIPLE_SELECTION = true;

    public static void main(String[] args) {
        ParameterGroupBasedParameterSelectorPanel parameterGroupBasedParameterSelectorPanel = createParameterGroupBasedParameterSelectorPanel();

        // Integrate the ParameterGroupBasedParameterSelectorPanel panel in a frame
        FrameManager manager = FrameManager.getInstance();
        ExternalFrame frame = manager.getMainFrame("ParameterGroupBasedParameterSelectorPanelDemo",
                parameterGroupBasedParameterSelectorPanel);

        // Initialize the SelectionManager
        SelectionManager.getInstance().initAcceleratorSelector(frame);
        // The refresh actions go on the tool bar of the same frame, so the frame must exist before
        // this call.
        SelectionManager.getInstance().initRefreshCacheActions(frame.getToolBar());

        // Size and position are set before setVisible so the frame first appears with them.
        frame.setSize(800, 400);
        frame.setLocation(40, 40);
        frame.setVisible(true);
    }

    private static ParameterGroupBasedParameterSelectorPanel createParameterGroupBasedParameterSelectorPanel() {
        ParameterGroupBasedParameterSelectorPanel parameterSelectorPanel = new ParameterGroupBasedParameterSelectorPanel(
                MULTIPLE_SELECTION);

        // A one-element set, so the panel is given exactly one particle transfer.
        parameterSelectorPanel.setParticleTransfers(Collections.singleton(LhcParticleTransfer.LHCRING));
        
        return parameterSelectorPanel;
    }

}
