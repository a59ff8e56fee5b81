/*
 * Displays a titled list of beam processes as stand-alone contexts, backed by a lazily created
 * StandAloneBeamProcessModel, and reports selection changes to registered listeners. The
 * constructor builds the list through the overridable initBeamProcessCtxComponent and
 * createStandAloneContextList, which also wire a category combo box into the model, then registers
 * the panel for timing-info events. A finished list selection change first runs the
 * selectedStandAloneContextChanged hook with the adjusting flag set, then notifies each
 * StandAloneContextSelectionListener with the first selected context. Accelerator changes are
 * stored and forwarded to the model, and the getters derive beam processes, particle transfers and
 * a ContextSelection from the list's current selection.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.gui.list.ItemListPanel;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelector.ContextSelectionMode;
import cern.lsa.app.selection.ContextSelector.SubContextSelectionType;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.TimingInfoListener;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.renderer.StandAloneContextListRenderer;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.app.selection.spi.context.model.StandAloneBeamProcessModel;
import cern.lsa.app.util.MultiSelectionComboBox;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>StandAloneBeamProcessPanel</code>.
 */
public class StandAloneBeamProcessPanel extends JPanel implements AcceleratorSelectionListener, TimingInfoListener {

    /**
     * Preferred size handed to the list panel: 100 pixels wide, 300 high.
     */
    private static final Dimension LIST_SIZE = new Dimension(100, 300);
    /**
     * Starts null and is set only by selectedAcceleratorChanged; the model is first created during
     * construction, so it receives null here and learns the real accelerator later through its own
     * selectedAcceleratorChanged.
     */
    protected Accelerator currentAccelerator;
    /**
     * Stored for subclasses; StandAloneCyclePanel reads it to decide which side panels to build.
     */
    protected ContextSelectionMode[] selectionModes;
    protected ItemListPanel lstStandAloneCtx;
    protected StandAloneContextFilter[] filters;
    /**
     * Read by createStandAloneContextList when the list panel is built, so it must be assigned
     * before initBeamProcessCtxComponent runs; the first constructor leaves it false.
     */
    protected boolean specialCaseMultipleDrivableContextSelection;

    private StandAloneBeamProcessModel model;
    /**
     * True only while the selectedStandAloneContextChanged hook runs for a finished selection
     * change; it is reset before external listeners are notified.
     */
    private boolean adjusting;

    /**
     * Constructor.
     *
     * @param selectionModes the selection modes to record on the panel
     */
    public StandAloneBeamProcessPanel(StandAloneContextFilter[] filters, ContextSelectionMode... selectionModes) {
        // A null filter array becomes an empty one, so the model always receives a non-null array.
        this.filters = filters != null ? filters : new StandAloneContextFilter[0];
        this.selectionModes = selectionModes;
        // Overridable call from the constructor: a subclass override runs before the subclass's
        // own fields are assigned, which is why StandAloneCyclePanel turns it into a no-op and
        // builds its layout afterwards.
        initBeamProcessCtxComponent();
        TimingInfoProviderFactory.getTimingInfoProvider().addTimingInfoListener(this);

    }

    /**
     * Constructor.
     *
     * @param specialCaseMultipleDrivableContextSelection
     *            flag passed to the stand alone context list
     *
     * @param selectionModes
     *            the selection modes to record on the panel
     */
    public StandAloneBeamProcessPanel(StandAloneContextFilter[] filters, boolean specialCaseMultipleDrivableContextSelection, ContextSelectionMode... selectionModes) {
        this.filters = filters != null ? filters : new StandAloneContextFilter[0];
        this.selectionModes = selectionModes;
        this.specialCaseMultipleDrivableContextSelection = specialCaseMultipleDrivableContextSelection;
        initBeamProcessCtxComponent();
        TimingInfoProviderFactory.getTimingInfoProvider().addTimingInfoListener(this);

    }

    /** Accelerator Selection listener component */
    @Override
    public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
        this.currentAccelerator = selectedAccelerator;
        // The model was created with a null accelerator during construction, so it must be told of
        // each change here.
        getModel().selectedAcceleratorChanged(selectedAccelerator);
    }

    public void addStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
        // Uses the JComponent listener list keyed by class, so
        // fireStandAloneContextSelectionChanged can fetch only these listeners.
        listenerList.add(StandAloneContextSelectionListener.class, listener);
    }

    public void removeStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
        listenerList.remove(StandAloneContextSelectionListener.class, listener);
    }

    /**
     * @return the stand alone context selected
     */
    public StandAloneContext getSelectedStandAloneContext() {
        // Only the first non-null selected value is returned; with multiple selection the others
        // are ignored here, and an empty selection gives null.
        StandAloneContext[] ctx = (StandAloneContext[]) lstStandAloneCtx.getNonNullSelectedValues();
        return ctx.length > 0 ? ctx[0] : null;
    }

    public boolean isStandAloneContextListEmpty() {
        // Based on the number of visible values in the list panel rather than on the model size.
        return lstStandAloneCtx.getVisibleValuesCount() == 0;
    }

    /**
     * @return the selected cycles.
     */
    public Cycle[] getSelectedCycles() {
        // A beam-process list holds no cycles, so the base class always answers with an empty
        // array; StandAloneCyclePanel overrides this.
        return new Cycle[0];
    }

    /**
     * @return true while a list selection change is being handled.
     */
    public final boolean isAdjusting() {
        return adjusting;
    }


    /**
     * @return the selected beam processes.
     */
    public BeamProcess[] getSelectedBeamProcesses() {
        // Always a one-element array whose element is null when nothing is selected; the cast
        // relies on the list holding BeamProcess items.
        return new BeamProcess[] { (BeamProcess) getSelectedStandAloneContext() };
    }

    /**
     * @return the selected particle transfers.
     */
    public Set<ParticleTransfer> getSelectedParticleTransfers() {
        StandAloneContext ctx = getSelectedStandAloneContext();
        // Transfers of the first selected context, or an empty set when nothing is selected.
        return ctx != null ? ctx.getParticleTransfers() : Collections.emptySet();
    }

    /**
     * @return the selected context selection data.
     */
    public ContextSelection getContextSelection() {
        // BEAMPROCESS family with no sub-contexts and type NONE; the drivable-context list holds
        // every non-null selected value, so it can have several entries while the stand-alone
        // context is only the first of them.
        return new ContextSelection(ContextFamily.BEAMPROCESS, getSelectedStandAloneContext(), null, SubContextSelectionType.NONE,
                getSelectedParticleTransfers(), Arrays.asList((DrivableContext[]) lstStandAloneCtx.getNonNullSelectedValues()));
    }

    private void fireStandAloneContextSelectionChanged() {
        StandAloneContextSelectionListener[] listeners = listenerList
                .getListeners(StandAloneContextSelectionListener.class);
        // Read once so every listener receives the same value, which is null when the selection
        // was cleared.
        final StandAloneContext ctx = getSelectedStandAloneContext();
        for (StandAloneContextSelectionListener l : listeners) {
            l.selectedStandAloneContextChanged(ctx);
        }
    }

    /**
     * @return the model.
     */
    public AbstractStandAloneContextModel<? extends StandAloneContext> getModel() {
        // Lazy creation lets the list-building code in the constructor obtain the model;
        // subclasses override this method with their own field and model type.
        if (model == null) {
            model = new StandAloneBeamProcessModel(currentAccelerator, filters);
        }
        return model;
    }

    /**
     * @return the title.
     */
    protected String getTitle() {
        // Title passed to the list panel; the cycle subclass replaces it.
        return "Beam Processes";
    }

    /**
     * Creates and initializes the subcontext component.
     */
    protected void initBeamProcessCtxComponent() {
        setLayout(new BorderLayout());
        add(createStandAloneContextList(), BorderLayout.CENTER);
    }

    /**
     * Creates the stand alone context list.
     *
     * @return the created stand alone context list
     */
    protected ItemListPanel createStandAloneContextList() {
        lstStandAloneCtx = new ItemListPanel(getModel(), getTitle(), specialCaseMultipleDrivableContextSelection, true);
        lstStandAloneCtx.setItemClass(getModel().getItemClass());
        lstStandAloneCtx.getList().setCellRenderer(new StandAloneContextListRenderer());
        lstStandAloneCtx.setPreferredSize(LIST_SIZE);
        lstStandAloneCtx.getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while a selection is still being changed are skipped; only
                // the final state triggers the hook and the notification.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The flag brackets only the hook, so code reached from it can tell through
                // isAdjusting that it runs inside a selection change.
                adjusting = true;
                selectedStandAloneContextChanged(getSelectedStandAloneContext());
                adjusting = false;
                fireStandAloneContextSelectionChanged();
            }
        });
        lstStandAloneCtx.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                // do nothing
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // do nothing
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                // Only a change that leaves the model with zero entries notifies listeners, who
                // then receive null because nothing can be selected; other content changes send
                // nothing.
                if (getModel().getSize() == 0) {
                    fireStandAloneContextSelectionChanged();
                }
            }
        });
        // Each change of the combo box pushes the whole set of checked categories into the model,
        // replacing the previous set.
        final MultiSelectionComboBox<ContextCategory> categoriesCheckBox = GuiContextCategories.getContextCategoriesComboBox();
        categoriesCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                Set<ContextCategory> selectedCategories = categoriesCheckBox.getSelectedValues();
                getModel().setCategories(selectedCategories);

            }
        });

        // Initial sync so the model's categories match the combo box before any item event occurs.
        getModel().setCategories(categoriesCheckBox.getSelectedValues());
        // Placed as the first footer component (index 0) under the list.
        lstStandAloneCtx.addFooterComponent(categoriesCheckBox, 0);

        return lstStandAloneCtx;
    }

    /**
     * Called when the selected stand alone context changed, in order to update the sub components
     *
     * @param ctx the new selected stand alone context
     */
    protected void selectedStandAloneContextChanged(StandAloneContext ctx) {
        // do nothing by default
    }

    /**
     * Does nothing before the list exists; otherwise JList selects ctx and scrolls to it, a null
     * or absent ctx clears the selection, and a real change fires the list selection listener
     * above.
     */
    public void setSelectedStandAloneContext(final StandAloneContext ctx) {

        if (lstStandAloneCtx != null) {
            lstStandAloneCtx.getList().setSelectedValue(ctx, true);
        }
    }

    public void setSelectedContextSelection(final ContextSelection contextSelection) {
        // A null selection or a missing list leaves the current selection untouched, unlike
        // setSelectedStandAloneContext, where null clears it.
        if (contextSelection != null && lstStandAloneCtx != null) {
            lstStandAloneCtx.getList().setSelectedValue(contextSelection == null ? null : contextSelection.getStandAloneContext(), true);
        }
    }

    @Override
    public void activeUsersChanged(String accelerator) {
        // Only repaints; the list contents are not reloaded.
        if(this.currentAccelerator != null && this.currentAccelerator.equals(accelerator)) {
            repaint();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner JList is toggled; super.setEnabled is not called, so the panel's own
        // enabled flag and the footer combo box stay as they were.
        this.lstStandAloneCtx.getList().setEnabled(enabled);
    }

}
