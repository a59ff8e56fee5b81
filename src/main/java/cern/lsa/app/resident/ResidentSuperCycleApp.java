/*
 * Builds a panel that shows a context selector on the left (weight 0.3) and a resident cycle
 * editor on the right (weight 0.7), and registers the editor as a listener of the selector's
 * standalone-context selections. The selector is given a filter that hides any beam process not
 * scheduled in the active hypercycle, which is fetched from the hypercycle service each time a
 * context is tested. The public add, remove and set methods delegate to the selector, so outside
 * listeners and callers share the editor's selection. main wraps the panel in the main frame,
 * installs accelerator and context-family selectors and cache-refresh actions, logs in through
 * RBAC without a role picker, and shows the frame with its console.
 */
package cern.lsa.app.resident;

import cern.accsoft.gui.beans.MultiSplitLayout;
import cern.accsoft.gui.beans.MultiSplitPane;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.util.Settings;
import cern.accsoft.security.rba.util.gui.RBAIntegrator;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContextBuilder;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.SelectionManager;
import cern.lsa.app.selection.spi.context.ContextSelectorController;
import cern.lsa.client.HyperCycleService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.HyperCycle;
import cern.lsa.domain.settings.StandAloneContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ResidentSuperCycleApp extends JPanel {

    private static final long serialVersionUID = -4971887681585734492L;
    private final ResidentCycleEditorPanel residentCycleEditor;
    private final ContextSelectorController contextSelector;

    /**
     * Field initializers run before the constructor body, so the service is already set when the
     * anonymous filter built below reads it through the enclosing instance.
     */
    private final HyperCycleService hyperCycleService = ServiceLocator.getService(HyperCycleService.class);

    public ResidentSuperCycleApp() {
        super(new BorderLayout());

        contextSelector = new ContextSelectorController(
                false,
                new ContextSelector.ContextSelectionMode[] { },
                // beam processes are only accepted if scheduled in the active hypercycle, all other contexts pass
                new StandAloneContextFilter() {

                    @Override
                    public boolean accept(StandAloneContext context) {
                        if (context instanceof BeamProcess) {
                            // The active hypercycle is looked up on every accept call rather than
                            // cached, so the filter follows changes to the active hypercycle; a
                            // null result rejects every beam process.
                            final HyperCycle hc = hyperCycleService.findActiveHyperCycle();
                            if (hc != null && hc.getScheduledBeamProcesses().contains(context)) {
                                return true;
                            }
                            return false;
                        }
                        return true;
                    }
                });

        // The editor receives the selector at construction, but it only gets selection events once
        // it is registered as a listener on the next line.
        residentCycleEditor = new ResidentCycleEditorPanel(contextSelector);
        contextSelector.addStandAloneContextSelectionListener(residentCycleEditor);

        // The leaf names "one" and "two" must match the constraints passed to add below; the
        // weights give the selector 30% and the editor 70% of the width.
        String layoutDef = "(ROW (LEAF name=one weight=0.3)(LEAF name=two weight=0.7))";
        MultiSplitLayout.Node model = MultiSplitLayout.parseModel(layoutDef);

        MultiSplitPane multiSplitPane = new MultiSplitPane();
        multiSplitPane.setDividerSize(5);
        multiSplitPane.getMultiSplitLayout().setModel(model);

        multiSplitPane.add(contextSelector.getContextSelectorPanel(), "one");
        multiSplitPane.add(residentCycleEditor, "two");

        add(multiSplitPane, BorderLayout.CENTER);
    }

    public void addStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
        contextSelector.addStandAloneContextSelectionListener(listener);
    }

    public void removeStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
        contextSelector.removeStandAloneContextSelectionListener(listener);
    }

    public void setSelectedStandAloneContext(StandAloneContext ctx) {
        contextSelector.setSelectedStandAloneContext(ctx);
    }
    
    public static void main(String[] args) {
        FrameManager manager = FrameManager.getInstance();
        ResidentSuperCycleApp panel = new ResidentSuperCycleApp();

        ExternalFrame frame = manager.getMainFrame("Resident Context Editor", panel);
        SelectionManager.getInstance().initAcceleratorSelector(frame);
        SelectionManager.getInstance().initContextFamilySelector(frame);
        SelectionManager.getInstance().initRefreshCacheActions(frame.getToolBar());
        RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
        builder.setApplicationName(frame.getTitle());
        builder.setExternalFrame(frame);
        builder.setShowRolePicker(false);
        RBAIntegrator rbaIntegrator = RBAIntegrator.integrateRBAC(builder.buildContext());
        rbaIntegrator.performLogin();

        // The console settings are modified here but only written back once the frame has been
        // made visible.
        Settings s = frame.getConsole().getSettings();
        s.setInt("bufferSize", 2000);
        frame.setConsoleVisible(true);
        frame.setVisible(true);
        frame.getConsole().setSettings(s);
    }
}
