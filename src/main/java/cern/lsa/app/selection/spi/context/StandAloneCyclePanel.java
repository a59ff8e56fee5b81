/*
 * Extends the beam-process panel to select a cycle and, depending on the selection modes, its
 * particle transfers and beam processes in side panels laid out with MultiSplitPane. Construction
 * runs the base constructor with its layout step switched off, stores the multi-selection flags,
 * then builds the cycle list and any side panels in initCycleCtxComponent and subscribes to the
 * CCMManager CYCLES property. A list selection change reaches each side panel through
 * selectedStandAloneContextChanged, and the particle-transfer panel passes its own changes on to
 * the beam-process panel. The getters read the side panels when they exist, and a CYCLES event
 * later reselects the listed cycles whose names it carries.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.gui.beans.MultiSplitLayout;
import cern.accsoft.gui.beans.MultiSplitPane;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelector.ContextSelectionMode;
import cern.lsa.app.selection.ContextSelector.SubContextSelectionType;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.BeamProcessSelectionListener;
import cern.lsa.app.selection.spi.BeamProcessSelectorPanel;
import cern.lsa.app.selection.spi.CCMManager;
import cern.lsa.app.selection.spi.ParticleTransferSelectorPanel;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.app.selection.spi.context.model.StandAloneCycleModel;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * <code>StandAloneCyclePanel</code>.
 */
public class StandAloneCyclePanel extends StandAloneBeamProcessPanel implements PropertyChangeListener {

    /** particle transfer selector control */
    protected ParticleTransferSelectorPanel particleTransferSelectorPanel;
    /** beam process selector control */
    protected BeamProcessSelectorPanel beamProcessSelectorPanel;
    /**
     * Sets single or multiple selection in the beam-process panel and decides how
     * setSubContextSelection applies a stored selection.
     */
    protected boolean multipleSubContextsSelection;
    /**
     * Sets the particle-transfer panel's selection mode and also picks the layout: true gives a
     * three-pane split, false stacks both side panels in one pane.
     */
    protected boolean multipleParticleTransfersSelection;

    /**
     * Separate from the base class's private model field; getModel below only uses this one, so
     * the base class never creates its beam-process model for a cycle panel.
     */
    private StandAloneCycleModel model;
    /**
     * Field initialisers run after the base constructor returns and before the constructor body,
     * so the manager is ready when initCycleCtxComponent registers this panel.
     */
    private final CCMManager cCMManager =  CCMManager.getInstance();

    /**
     * Constructor
     *
     * @param multipleSubContextsSelection      true if multiple selection should be allowed in the subcontext list,
     *                                          false otherwise
     * @param multipleParticleTransfersSelection true if multiple selection should be allowed in the particle transfer
     *                                           list, false otherwise
     * @param selectionModes                    the selection modes to record on the panel
     */
    public StandAloneCyclePanel(StandAloneContextFilter[] filters, boolean multipleSubContextsSelection, boolean multipleParticleTransfersSelection, ContextSelectionMode... selectionModes) {
        // The base constructor stores filters and modes and registers for timing info, but builds
        // no layout because initBeamProcessCtxComponent is overridden as a no-op.
        super(filters, selectionModes);

        // Both flags must be set before initCycleCtxComponent, which reads them to build the side
        // panels.
        this.multipleSubContextsSelection = multipleSubContextsSelection;
        this.multipleParticleTransfersSelection = multipleParticleTransfersSelection;

        initCycleCtxComponent();
    }

    /**
     * Constructor
     *
     * @param multipleSubContextsSelection               true if multiple selection should be allowed in the subcontext list,
     *                                                   false otherwise
     * @param multipleParticleTransfersSelection         true if multiple selection should be allowed in the particle transfer
     *                                                   list, false otherwise
     * @param specialCaseMultipleDrivableContextSelection flag passed to the stand alone context list
     * @param selectionModes                             the selection modes to record on the panel
     */
    public StandAloneCyclePanel(StandAloneContextFilter[] filters, boolean multipleSubContextsSelection, boolean multipleParticleTransfersSelection, boolean specialCaseMultipleDrivableContextSelection, ContextSelectionMode... selectionModes) {
        // Same order as the other constructor; the special-case flag reaches the base field before
        // the cycle list is created in initCycleCtxComponent.
        super(filters, specialCaseMultipleDrivableContextSelection, selectionModes);

        this.multipleSubContextsSelection = multipleSubContextsSelection;
        this.multipleParticleTransfersSelection = multipleParticleTransfersSelection;

        initCycleCtxComponent();
    }

    @Override
    public AbstractStandAloneContextModel<? extends StandAloneContext> getModel() {
        if (model == null) {
            // First called while building the list during construction, when currentAccelerator is
            // still null.
            model = new StandAloneCycleModel(currentAccelerator, filters);
        }
        return model;
    }

    @Override
    protected String getTitle() {
        return "Cycles";
    }

    /**
     * @return the selected particle transfers.
     */
    @Override
    public Set<ParticleTransfer> getSelectedParticleTransfers() {
        // With a particle-transfer panel the user's choice there is returned, which may be a
        // subset of the cycle's transfers; otherwise all transfers of the selected cycle, or an
        // empty set.
        if (particleTransferSelectorPanel != null) {
            return particleTransferSelectorPanel.getSelectedParticleTransfers();
        } else {
            StandAloneContext ctx = getSelectedStandAloneContext();
            return ctx != null ? ctx.getParticleTransfers() : Collections.<ParticleTransfer>emptySet();
        }
    }

    /**
     * @return the selected cycles.
     */
    @Override
    public Cycle[] getSelectedCycles() {
        // One-element array whose element is null when no cycle is selected.
        return new Cycle[]{(Cycle) getSelectedStandAloneContext()};
    }

    /**
     * @return the selected beam processes.
     */
    @Override
    public BeamProcess[] getSelectedBeamProcesses() {
        // Returns null, not an empty array, when the beam-process panel was not built, that is
        // when BEAMPROCESSES is not among the selection modes.
        if (beamProcessSelectorPanel != null) {
            return beamProcessSelectorPanel.getSelectedBeamProcesses();
        }
        return null;
    }

    /**
     * @return the selected context selection data.
     */
    @Override
    public ContextSelection getContextSelection() {
        StandAloneContext ctx = getSelectedStandAloneContext();
        // The type reflects whether a beam-process panel exists, not whether any beam process is
        // actually selected.
        SubContextSelectionType subContextSelectionType = (beamProcessSelectorPanel != null) //
                ? SubContextSelectionType.BEAMPROCESS_SELECTION //
                : SubContextSelectionType.NONE;
        return new ContextSelection(ContextFamily.CYCLE, ctx, getSelectedBeamProcesses(), subContextSelectionType,
                getSelectedParticleTransfers(), Arrays.asList((DrivableContext[]) lstStandAloneCtx.getNonNullSelectedValues()));
    }

    public void addParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
        // Ignored when the particle-transfer panel was not built, so registration only has an
        // effect in modes that create it.
        if (particleTransferSelectorPanel != null) {
            particleTransferSelectorPanel.addParticleTransferSelectionListener(listener);
        }
    }

    public void removeParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
        if (particleTransferSelectorPanel != null) {
            particleTransferSelectorPanel.removeParticleTransferSelectionListener(listener);
        }
    }

    public void addBeamProcessSelectionListener(BeamProcessSelectionListener listener) {
        // Ignored when the beam-process panel was not built, which happens unless BEAMPROCESSES is
        // a selection mode.
        if (beamProcessSelectorPanel != null) {
            beamProcessSelectorPanel.addBeamProcessSelectionListener(listener);
        }
    }

    public void removeBeamProcessSelectionListener(BeamProcessSelectionListener listener) {
        if (beamProcessSelectorPanel != null) {
            beamProcessSelectorPanel.removeBeamProcessSelectionListener(listener);
        }
    }

    /**
     * Keeps the base constructor from building the plain list before this class's flags are set;
     * initCycleCtxComponent builds the whole layout instead.
     */
    @Override
    protected void initBeamProcessCtxComponent() {
        // do not call super method
    }

    /**
     * Creates and initializes the subcontext component.
     */
    protected void initCycleCtxComponent() {
        setLayout(new BorderLayout());

        JPanel rightPanel;
        // sub context panel
        MultiSplitPane multiSplitPane;
        MultiSplitLayout.Node multiSplitModel;

        // Branch order matters because BEAMPROCESSES also satisfies
        // shouldDisplayParticleTransfers; for example modes {PARTICLE_TRANSFERS} skip this branch
        // and take the two-pane one, while no modes at all fall through to the plain list.
        if (shouldDisplayBeamProcesses()) {
            particleTransferSelectorPanel = new ParticleTransferSelectorPanel(multipleParticleTransfersSelection);
            beamProcessSelectorPanel = new BeamProcessSelectorPanel(multipleSubContextsSelection);

            // The beam-process panel is registered as a listener of the transfer panel, so
            // transfer selection changes reach it directly.
            particleTransferSelectorPanel.addParticleTransferSelectionListener(beamProcessSelectorPanel);

            if (multipleParticleTransfersSelection) {
                // Left half holds the cycle list; the right half is a column with particle
                // transfers taking 40% and beam processes 60% of its height.
                String layoutDef = "(ROW (LEAF name=standAloneCtx weight=0.5) (COLUMN (LEAF name=pt weight=0.4) (LEAF name=bp weight=0.6) weight=0.5))";
                multiSplitModel = MultiSplitLayout.parseModel(layoutDef);
                multiSplitPane = new MultiSplitPane();
                multiSplitPane.getMultiSplitLayout().setModel(multiSplitModel);
                multiSplitPane.add(super.createStandAloneContextList(), "standAloneCtx");
                multiSplitPane.add(particleTransferSelectorPanel, "pt");
                multiSplitPane.add(beamProcessSelectorPanel, "bp");
                multiSplitPane.getMultiSplitLayout().setDividerSize(5);
                add(multiSplitPane, BorderLayout.CENTER);
            } else {
                // Single-transfer mode stacks the transfer selector above the beam-process
                // selector in one right-hand pane taking half the width.
                JPanel pnlBeamProcesses = new JPanel(new BorderLayout());
                pnlBeamProcesses.add(particleTransferSelectorPanel, BorderLayout.NORTH);
                pnlBeamProcesses.add(beamProcessSelectorPanel, BorderLayout.CENTER);
                String layoutDef = "(ROW (LEAF name=standAloneCtx weight=0.5) (LEAF name=bp weight=0.5))";
                multiSplitModel = MultiSplitLayout.parseModel(layoutDef);
                multiSplitPane = new MultiSplitPane();
                multiSplitPane.getMultiSplitLayout().setModel(multiSplitModel);
                multiSplitPane.add(super.createStandAloneContextList(), "standAloneCtx");
                multiSplitPane.add(pnlBeamProcesses, "bp");
                multiSplitPane.getMultiSplitLayout().setDividerSize(5);
                add(multiSplitPane, BorderLayout.CENTER);
            }
        } else if (shouldDisplayParticleTransfers()) {
            // add right panel
            rightPanel = new JPanel();
            rightPanel.setLayout(new BorderLayout());

            // Only the transfer panel is built here, so beamProcessSelectorPanel stays null and
            // getSelectedBeamProcesses returns null in this mode.
            particleTransferSelectorPanel = new ParticleTransferSelectorPanel(multipleParticleTransfersSelection);
            rightPanel.add(particleTransferSelectorPanel, BorderLayout.NORTH);

            String layoutDef = "(ROW (LEAF name=standAloneCtx weight=0.5) (LEAF name=pt weight=0.5))";
            multiSplitModel = MultiSplitLayout.parseModel(layoutDef);
            multiSplitPane = new MultiSplitPane();
            multiSplitPane.getMultiSplitLayout().setModel(multiSplitModel);
            multiSplitPane.add(super.createStandAloneContextList(), "standAloneCtx");
            multiSplitPane.add(rightPanel, "pt");
            multiSplitPane.getMultiSplitLayout().setDividerSize(5);
            add(multiSplitPane, BorderLayout.CENTER);
        } else {
            // The explicit super call bypasses the no-op override and builds the plain list
            // exactly as the base class does.
            super.initBeamProcessCtxComponent();
        }

        // Registered in every branch, so CYCLES updates reselect cycles whichever side panels
        // exist.
        cCMManager.addPropertyListener(this, "CYCLES");
    }

    /**
     * @return true if beam process component should be displayed, false otherwise.
     */
    protected boolean shouldDisplayBeamProcesses() {
        // Linear scan of the modes; calling the constructor with no modes gives an empty array and
        // false.
        for (ContextSelectionMode selectionMode : selectionModes) {
            if (selectionMode == ContextSelectionMode.BEAMPROCESSES) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if particle transfers component should be displayed, false otherwise.
     */
    protected boolean shouldDisplayParticleTransfers() {
        for (ContextSelectionMode selectionMode : selectionModes) {
            // BEAMPROCESSES counts as well, because showing beam processes also requires the
            // transfer panel.
            if (selectionMode == ContextSelectionMode.BEAMPROCESSES || selectionMode == ContextSelectionMode.PARTICLE_TRANSFERS) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void selectedStandAloneContextChanged(StandAloneContext ctx) {
        // Reached from the base list listener while isAdjusting() is true; the transfer panel is
        // told before the beam-process panel.
        if (particleTransferSelectorPanel != null) {
            particleTransferSelectorPanel.selectedStandAloneContextChanged(ctx);
        }
        if (beamProcessSelectorPanel != null) {
            beamProcessSelectorPanel.selectedStandAloneContextChanged(ctx);
        }
    }

    @Override
    public void setSelectedContextSelection(final ContextSelection contextSelection) {
        // A null selection leaves the list and the side panels unchanged.
        if (contextSelection == null) {
            return;
        }
        // The cycle is selected first; when it changes, the list listener passes it to the side
        // panels before their own selections are applied below.
        super.setSelectedContextSelection(contextSelection);
        // update particle transfer selection
        if (particleTransferSelectorPanel != null && contextSelection.getParticleTransfers() != null && contextSelection.getParticleTransfers().size() > 0) {
            // Multi-transfer mode applies every stored transfer; single mode applies only the
            // first in the set's iteration order, and only when the selection also carries
            // sub-contexts.
            if (multipleParticleTransfersSelection) {
                particleTransferSelectorPanel.setSelectedValues(contextSelection.getParticleTransfers());
            } else if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
                particleTransferSelectorPanel.setSelectedValues(Arrays.asList(contextSelection.getParticleTransfers().iterator().next()));
            }
        }
        // Runs even when no transfer selection was applied above.
        setSubContextSelection(contextSelection);
    }

    protected void setSubContextSelection(final ContextSelection contextSelection) {
        // Update beam process selection
        if (beamProcessSelectorPanel != null) {
            // Multi mode passes the whole sub-context array cast to BeamProcess[]; single mode
            // applies only the first sub-context and does nothing when there are none.
            if (multipleSubContextsSelection) {
                beamProcessSelectorPanel.setSelectedValues((BeamProcess[]) contextSelection.getSubContexts());
            } else if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
                beamProcessSelectorPanel.setSelectedValues(new SubContext[]{contextSelection.getSubContexts()[0]});
            }
        }
    }

    @Override
    public void setSelectedStandAloneContext(final StandAloneContext ctx) {

        // Same behaviour as the base method: a null or absent ctx clears the list selection.
        if (lstStandAloneCtx != null) {
            lstStandAloneCtx.getList().setSelectedValue(ctx, true);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Other property names are ignored; the work is deferred with invokeLater so the list is
        // changed on the Swing event thread.
        if (evt.getPropertyName().equals("CYCLES")) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    selectNewContexts(evt);
                }
            });
        }
    }

    private void selectNewContexts(PropertyChangeEvent evt) {
        // The new value is cast to a collection of cycle names; any other type makes the cast
        // fail.
        final AbstractCollection<?> newValue = (AbstractCollection<?>) evt.getNewValue();
        // A value equal to CCMManager.VARIABLE_INIT_VALUE leaves the selection unchanged.
        if (!CCMManager.VARIABLE_INIT_VALUE.equals(newValue)) {
            final List<StandAloneContext> sacList = new ArrayList<StandAloneContext>();
            final ListModel<StandAloneContext> listModel = this.lstStandAloneCtx.getList().getModel();
            // Matches list entries by name: names {"A", "C"} with entries A, B, C collect A and C,
            // and names without a matching entry are ignored.
            for (int i = 0; i < this.lstStandAloneCtx.getList().getModel().getSize(); i++) {
                StandAloneContext stac = listModel.getElementAt(i);
                if (newValue.contains(stac.getName())) {
                    sacList.add(stac);
                }
            }
            // All matches are handed to the list panel in one call, in list order.
            this.lstStandAloneCtx.setSelectedValues(sacList.toArray());
        }
    }
}
