package cern.lsa.app.selection;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.ContextSelectorImpl;
import cern.lsa.app.selection.spi.ParameterGroupBasedParameterSelectorPanel;
import cern.lsa.app.selection.spi.SelectionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This panel is a composed selection panel, that gathers both a {@link ContextSelector} and a
 * {@link ParameterSelector}. The context selector's selection is forwarded to the parameter selector.
 */
public class GlobalSelection extends JPanel {
    /**
     * Size used only by the standalone main.
     */
    private static final int DEFAULT_WIDTH = 900;
    private static final int DEFAULT_HEIGHT = 500;
    private static final Dimension CONTEXT_PANEL_DIM = new Dimension(200, 200);

    private final ContextSelectorImpl contextSelectorPanel;
    private final ParameterGroupBasedParameterSelectorPanel parameterSelectorPanel;

    public GlobalSelection() {
        // By default both multiple parameter and multiple context selection are enabled, with
        // cycle and beam process modes.
        this(true, true, ContextSelector.ContextSelectionMode.CYCLES, ContextSelector.ContextSelectionMode.BEAMPROCESSES);
    }

    /**
     * Construct a new global selection panel with default selection modes.
     * 
     * @param supportMultipleParameterSelection
     *            set to <code>false</code> if the underlying {@link ParameterSelector} can only select a single
     *            {@link Parameter}, each time a new one is selected (can happen programmatically) it will become
     *            <em>de-facto</em> the only one selected, replacing any already present
     * @param supportMultipleContextSelection
     *            set to <code>false</code> if the underlying {@link ContextSelector} can only select a single
     *            {@link StandAloneContext}, each time a new one is selected (can happen programmatically) it will
     *            become <em>de-facto</em> the only one selected, replacing any already present
     * @see {@link ContextSelector}
     */
    public GlobalSelection(boolean supportMultipleParameterSelection, boolean supportMultipleContextSelection) {
        this(supportMultipleParameterSelection, supportMultipleContextSelection, ContextSelector.ContextSelectionMode.CYCLES,
                ContextSelector.ContextSelectionMode.BEAMPROCESSES);
    }

    public GlobalSelection(boolean supportMultipleParameterSelection, boolean supportMultipleContextSelection,
        ContextSelector.ContextSelectionMode... contextSelectionModes) {
    	// No filters, and multiple particle transfer selection is enabled.
    	this(supportMultipleParameterSelection, supportMultipleContextSelection, true, 
    			new StandAloneContextFilter[] { }, contextSelectionModes);
    }
    
    public GlobalSelection(boolean supportMultipleParameterSelection, boolean supportMultipleContextSelection,
    	StandAloneContextFilter[] contextFilters, ContextSelector.ContextSelectionMode... contextSelectionModes) {
    	// When filters are given, particle transfer selection is limited to one.
    	this(supportMultipleParameterSelection, supportMultipleContextSelection, false, contextFilters, contextSelectionModes);
    }
    
    /**
     * Construct a new global selection panel with custom selection modes
     * 
     * @param supportMultipleParameterSelection
     *            set to <code>false</code> if the underlying {@link ParameterSelector} can only select a single
     *            {@link Parameter}, each time a new one is selected (can happen programmatically) it will become
     *            <em>de-facto</em> the only one selected, replacing any already present
     * @param supportMultipleContextSelection
     *            set to <code>false</code> if the underlying {@link ContextSelector} can only select a single
     *            {@link StandAloneContext}, each time a new one is selected (can happen programmatically) it will
     *            become <em>de-facto</em> the only one selected, replacing any already present
     * @see {@link ContextSelector}
     */
    public GlobalSelection(boolean supportMultipleParameterSelection, boolean supportMultipleContextSelection,
        boolean supportMultipleParticleTransferSelection, StandAloneContextFilter[] contextFilters, ContextSelector.ContextSelectionMode... contextSelectionModes) {
        // The context selector has to exist before the parameter selector can be registered on it,
        // so that context changes reach the parameter selector.
        contextSelectorPanel = new ContextSelectorImpl(supportMultipleContextSelection, supportMultipleParticleTransferSelection, contextFilters, contextSelectionModes);
        parameterSelectorPanel = new ParameterGroupBasedParameterSelectorPanel(supportMultipleParameterSelection);
        // Parameter lists are refreshed from each context change.
        contextSelectorPanel.addContextSelectionListener(parameterSelectorPanel);

        JSplitPane leftRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contextSelectorPanel, parameterSelectorPanel);
        leftRight.setContinuousLayout(true);
        leftRight.setOneTouchExpandable(true);
        // Extra space is shared equally between the two sides.
        leftRight.setResizeWeight(0.5);
        leftRight.setDividerSize(7);

        setLayout(new BorderLayout());
        // This preferred size is overridden by main.
        setPreferredSize(new Dimension(1000, 200));
        add(leftRight, BorderLayout.CENTER);
    }

    public static void main(String[] args) {
        final GlobalSelection panel = new GlobalSelection();
        panel.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        panel.setSize(panel.getPreferredSize());

        FrameManager manager = FrameManager.getInstance();
        ExternalFrame frame = manager.getMainFrame("SPS Selection", panel);
        SelectionManager.getInstance().initAcceleratorSelector(frame);
        frame.setVisible(true);

    }

    /**
     * Add a global selection listener that will be triggered when contexts or parameters are to change for an update of
     * data.
     * 
     * @param globalSelectionListener
     *            the listener to be added to globally listen to changes in the underlying {@link ContextSelector} and
     *            {@link ParameterSelector}
     */
    public void addGlobalSelectionListener(GlobalSelectionListener globalSelectionListener) {
        // The listener is registered on both selectors, so it must be removed from both as well.
        contextSelectorPanel.addContextSelectionListener(globalSelectionListener);
        parameterSelectorPanel.addParameterSelectionListener(globalSelectionListener);
    }

    /**
     * Remove a global selection listener
     * 
     * @param globalSelectionListener
     *            the listener to be removed
     */
    public void removeGlobalSelectionListener(GlobalSelectionListener globalSelectionListener) {
        contextSelectorPanel.removeContextSelectionListener(globalSelectionListener);
        parameterSelectorPanel.removeParameterSelectionListener(globalSelectionListener);
    }

    /**
     * @return the underlying {@link ContextSelector}, allowing various manipulation and properties of the context
     *         selector, such as listening to events or changing the selection
     */
    public final ContextSelector getContextSelector() {
        return contextSelectorPanel;
    }

    /**
     * @return the underlying {@link ParameterSelector}, allowing various manipulation and properties of the parameter
     *         selector, such as listening to events or changing the selection
     */
    public final ParameterSelector getParameterSelector() {
        return parameterSelectorPanel;
    }
    
    /**
     * Returns a parameter selector filtered based on a list of parameter type names.
     * @param selectableParameterTypes The list of the parameter type names. 
     * @return The parameter selector filtered.
     */
    public final ParameterSelector getFilteredParameterSelector(List<String> selectableParameterTypes) {
    	// This changes the shared parameter selector rather than a copy, so the filter also
    	// affects getParameterSelector callers.
    	parameterSelectorPanel.setAllowedTypeNames(selectableParameterTypes);
    	return parameterSelectorPanel;
    }
}
