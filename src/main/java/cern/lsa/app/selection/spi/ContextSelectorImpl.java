/*
 * Shows one of three stand-alone context panels (supercycle, cycle, beam process) in a CardLayout
 * and switches between them when the context family changes. ctxPanel and standAloneContextModel
 * always point at the visible card's panel and model, and the public getters delegate to them.
 * Events from the panels arrive through the inner listener classes and are re-broadcast through
 * the inherited listenerList, with context selection events held back while the active panel is
 * adjusting. The constructor registers with the timing info provider, builds the panels, and only
 * then registers with SelectionManager, so accelerator and family callbacks from SelectionManager
 * find the panels already built.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.ObjectUtils;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.ContextFamilySelectionListener;
import cern.lsa.app.selection.ContextFamilySelector;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelectionListener;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.TimingInfoListener;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.context.StandAloneBeamProcessPanel;
import cern.lsa.app.selection.spi.context.StandAloneCyclePanel;
import cern.lsa.app.selection.spi.context.StandAloneSuperCyclePanel;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>
 * Title: LSA context selector panel
 * </p>
 * <p>
 * Description: Context selector panel for all LSA Swing applications
 * </p>
 */
public class ContextSelectorImpl extends JPanel implements TimingInfoListener, AcceleratorSelectionListener,
		ContextFamilySelectionListener, ContextSelector {
	private static final long serialVersionUID = 3123187266763019361L;

	/**
	 * Never null; a null varargs argument is replaced by an empty array.
	 */
	private final ContextSelector.ContextSelectionMode selectionModes[];

	/**
	 * These flags are read only in initPanels, so they configure the panels once at construction.
	 */
	private final boolean multipleSubContextSelection;
	private boolean multipleParticleTransfersSelection;
	/**
	 * Set to true only by the two-argument constructor.
	 */
	private boolean specialCaseMultipleDrivableContextSelection;
	/**
	 * The constructors guarantee a non-null array; setContextFilter stores whatever it is given.
	 */
	private StandAloneContextFilter[] filters;

	private AbstractStandAloneContextModel<? extends StandAloneContext> standAloneContextModel;

	private Accelerator currentAccelerator;
	private ContextFamily currentContextFamily;

	private StandAloneCyclePanel contextCyclePanel;
	private StandAloneBeamProcessPanel contextBeamProcessPanel;
	private StandAloneSuperCyclePanel contextSuperCyclePanel;

	/**
	 * All three panels are assigned to this field, which means the cycle and supercycle panel
	 * types are subtypes of StandAloneBeamProcessPanel.
	 */
	private StandAloneBeamProcessPanel ctxPanel;
	private CardLayout cardLayout;

	public ContextSelectorImpl(boolean multipleSubContextSelection, StandAloneContextFilter[] filters,
			ContextSelector.ContextSelectionMode... displayType) {
		// Same as the four-argument constructor with multiple particle-transfer selection turned
		// off.
		this(multipleSubContextSelection, false, filters, displayType);
	}

	public ContextSelectorImpl(boolean multipleSubContextSelection, boolean multipleParticleTransfersSelection,
			StandAloneContextFilter[] filters, ContextSelector.ContextSelectionMode... ctxSelectionModes) {
		super();
		selectionModes = ctxSelectionModes == null ? new ContextSelector.ContextSelectionMode[0] : ctxSelectionModes;
		this.multipleSubContextSelection = multipleSubContextSelection;
		this.multipleParticleTransfersSelection = multipleParticleTransfersSelection;
		this.filters = filters != null ? filters : new StandAloneContextFilter[0];
		init();
	}
	
	/**
	 * Builds a selector fixed to CYCLES mode with multiple sub-context selection and the special
	 * multiple drivable-context flag turned on; multiple particle-transfer selection keeps its
	 * default of false.
	 */
	public ContextSelectorImpl(boolean specialCase, StandAloneContextFilter[] filters) {
		super();
		selectionModes = new ContextSelector.ContextSelectionMode[] { ContextSelector.ContextSelectionMode.CYCLES };
		specialCaseMultipleDrivableContextSelection = true;
		multipleSubContextSelection = true;
		this.filters = filters != null ? filters : new StandAloneContextFilter[0];
		init();
	}

	/**
	 * The timing listener is registered before initPanels, so a timing callback can arrive while
	 * no model exists; the null checks in the callbacks cover that window.
	 */
	private void init() {
		TimingInfoProviderFactory.getTimingInfoProvider().addTimingInfoListener(this);
		initPanels();
		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
		SelectionManager.getInstance().addContextFamilySelectionListener(this);
	}

	@Override
	public void selectedAcceleratorChanged(final Accelerator selectedAccelerator) {
		this.currentAccelerator = selectedAccelerator;
		if (standAloneContextModel != null) {
			// Forwards to the active card's model only; the inactive models get the accelerator
			// through selectionChanged when their card is shown.
			standAloneContextModel.selectedAcceleratorChanged(currentAccelerator);
		}
	}

	@Override
	public void selectedContextFamilyChanged(final ContextFamily contextFamily) {
		this.currentContextFamily = contextFamily;
		// Any family other than SUPERCYCLE or CYCLE, including null, selects the beam-process
		// card.
		if (this.currentContextFamily == ContextFamily.SUPERCYCLE) {
			contextSuperCycleSelected();
		} else if (this.currentContextFamily == ContextFamily.CYCLE) {
			contextCycleSelected();
		} else {
			contextBeamProcessSelected();
		}
	}

	@Override
	public void activeUsersChanged(final String accelerator) {
		final String currentAcceleratorName = this.currentAccelerator == null ? null : this.currentAccelerator.getName();
		// Timing updates for other accelerators are ignored; a matching one re-filters only the
		// active card's model.
		if (!ObjectUtils.nullSafeEquals(currentAcceleratorName, accelerator)) {
			return;
		}

		if (this.standAloneContextModel != null) {
			this.standAloneContextModel.filter();
		}
	}

	public void addStandAloneContextSelectionListener(StandAloneContextSelectionListener l) {
		// listenerList is the EventListenerList that JPanel inherits from JComponent. The new
		// listener is immediately given the current selection.
		listenerList.add(StandAloneContextSelectionListener.class, l);
		l.selectedStandAloneContextChanged(getSelectedStandAloneContext());
	}

	public void removeStandAloneContextSelectionListener(StandAloneContextSelectionListener l) {
		listenerList.remove(StandAloneContextSelectionListener.class, l);
	}

	@Override
	public void addContextSelectionListener(ContextSelectionListener l) {
		listenerList.add(ContextSelectionListener.class, l);
		l.selectedContextChanged(getContextSelection());
	}

	@Override
	public void removeContextSelectionListener(ContextSelectionListener l) {
		listenerList.remove(ContextSelectionListener.class, l);
	}

	@Override
	public StandAloneContext getStandAloneContext() {
		return getSelectedStandAloneContext();
	}

	@Override
	public ContextSelector.SubContextSelectionType getSubContextSelectionType() {
		// Taken from the active panel's combined context selection.
		return getContextSelection().getSubContextSelectionType();
	}

	public StandAloneContext getSelectedStandAloneContext() {
		return ctxPanel != null ? ctxPanel.getSelectedStandAloneContext() : null;
	}

	@Override
	public StandAloneContext[] getAllStandAloneContexts() {
		if (this.standAloneContextModel != null) {
			return this.standAloneContextModel.getAllItems();
		} else {
			return new StandAloneContext[0];
		}
	}

	public boolean isStandAloneContextListEmpty() {
		// With no active panel the list counts as empty.
		return ctxPanel != null ? ctxPanel.isStandAloneContextListEmpty() : true;
	}

	public Set<ParticleTransfer> getSelectedParticleTransfers() {
		return ctxPanel != null ? ctxPanel.getSelectedParticleTransfers() : Collections.<ParticleTransfer>emptySet();
	}

	public Cycle[] getSelectedCycles() {
		return ctxPanel != null ? ctxPanel.getSelectedCycles() : new Cycle[0];
	}

	public BeamProcess[] getSelectedBeamProcesses() {
		return ctxPanel != null ? ctxPanel.getSelectedBeamProcesses() : new BeamProcess[0];
	}

	@Override
	public ContextSelection getContextSelection() {
		return ctxPanel != null ? ctxPanel.getContextSelection() : null;
	}

	@Override
	public ContextFamily getContextFamily() {
		return currentContextFamily;
	}

	/**
	 * Stand-alone listeners are notified first with the new context, then context selection
	 * listeners receive the combined selection read back from the active panel.
	 */
	protected void fireStandAloneContextSelectionChanged(StandAloneContext ctx) {
		StandAloneContextSelectionListener[] listeners = listenerList
				.getListeners(StandAloneContextSelectionListener.class);
		for (StandAloneContextSelectionListener l : listeners) {
			l.selectedStandAloneContextChanged(ctx);
		}
		fireContextSelectionChanged();
	}

	protected void fireSelectedParticleTransferChanged() {
		ParticleTransferSelectionListener[] listeners = listenerList
				.getListeners(ParticleTransferSelectionListener.class);
		// Read once so every listener receives the same set instance.
		Set<ParticleTransfer> selectedPT = getSelectedParticleTransfers();
		for (ParticleTransferSelectionListener l : listeners) {
			l.selectedParticleTransfersChanged(selectedPT);
		}
		fireContextSelectionChanged();
	}

	protected void fireContextSelectionChanged() {
		// Nothing is sent while there is no active panel or while it reports isAdjusting, so
		// listeners do not see states that are still being changed.
		if (ctxPanel != null && !ctxPanel.isAdjusting()) {
			ContextSelectionListener[] listeners = listenerList
					.getListeners(ContextSelectionListener.class);
			ContextSelection selection = getContextSelection();
			for (ContextSelectionListener l : listeners) {
				l.selectedContextChanged(selection);
			}
		}
	}

	public void addParticleTransferSelectionListener(ParticleTransferSelectionListener l) {
		listenerList.add(ParticleTransferSelectionListener.class, l);
		l.selectedParticleTransfersChanged(getSelectedParticleTransfers());
	}

	public void removeParticleTransferSelectionListener(ParticleTransferSelectionListener l) {
		listenerList.remove(ParticleTransferSelectionListener.class, l);
	}

	public void refilterStandAloneContext() {
		if (standAloneContextModel != null) {
			standAloneContextModel.filter();
		}
	}

	/**
	 * The panel and model are switched and the model is given the current accelerator before the
	 * card is shown. The key "sc" must match the one used in initPanels; the other two switches
	 * use "c" and "bp" in the same way.
	 */
	private void contextSuperCycleSelected() {
		this.ctxPanel = contextSuperCyclePanel;
		this.standAloneContextModel = contextSuperCyclePanel.getModel();
		this.standAloneContextModel.selectionChanged(this.currentAccelerator);

		cardLayout.show(this, "sc");
	}

	private void contextCycleSelected() {
		this.ctxPanel = contextCyclePanel;
		this.standAloneContextModel = contextCyclePanel.getModel();
		this.standAloneContextModel.selectionChanged(this.currentAccelerator);

		cardLayout.show(this, "c");
	}

	private void contextBeamProcessSelected() {
		this.ctxPanel = contextBeamProcessPanel;
		this.standAloneContextModel = contextBeamProcessPanel.getModel();
		this.standAloneContextModel.selectionChanged(this.currentAccelerator);

		cardLayout.show(this, "bp");
	}

	/**
	 * Builds all three panels with the same filters and selection modes. Each panel is wired to
	 * the listeners for the events it offers: stand-alone context events from all three, particle
	 * transfer and beam process events from the cycle and supercycle panels, and cycle events from
	 * the supercycle panel only. The method ends by showing the supercycle card, so ctxPanel and
	 * standAloneContextModel are non-null after construction; at that point currentAccelerator is
	 * still null.
	 */
	private void initPanels() {
		this.cardLayout = new CardLayout();
		this.setLayout(cardLayout);

		// One instance of each adapter is shared by all panels, so events from a hidden panel also
		// trigger a broadcast, whose contents are read from the active panel.
		StandAloneContextSelectionListener ctxListener = new StandAloneContextSelectionListenerImpl();
		ParticleTransferSelectionListener ptListener = new ParticleTransferListenerImpl();

		CycleSelectionListener cListener = new CycleSelectionListenerImpl();
		BeamProcessSelectionListener bpListener = new BeamProcessSelectionListenerImpl();

		this.contextBeamProcessPanel = new StandAloneBeamProcessPanel(this.filters, specialCaseMultipleDrivableContextSelection, selectionModes);
		this.contextBeamProcessPanel.addStandAloneContextSelectionListener(ctxListener);

		this.contextCyclePanel = new StandAloneCyclePanel(this.filters, multipleSubContextSelection,
				multipleParticleTransfersSelection, specialCaseMultipleDrivableContextSelection, selectionModes);
		this.contextCyclePanel.addStandAloneContextSelectionListener(ctxListener);
		this.contextCyclePanel.addParticleTransferSelectionListener(ptListener);
		this.contextCyclePanel.addBeamProcessSelectionListener(bpListener);

		this.contextSuperCyclePanel = new StandAloneSuperCyclePanel(this.filters, multipleSubContextSelection,
				multipleParticleTransfersSelection, selectionModes);
		this.contextSuperCyclePanel.addStandAloneContextSelectionListener(ctxListener);
		this.contextSuperCyclePanel.addParticleTransferSelectionListener(ptListener);
		this.contextSuperCyclePanel.addCycleSelectionListener(cListener);
		this.contextSuperCyclePanel.addBeamProcessSelectionListener(bpListener);

		this.add(this.contextSuperCyclePanel, "sc");
		this.add(this.contextCyclePanel, "c");
		this.add(this.contextBeamProcessPanel, "bp");
		contextSuperCycleSelected();
	}

	public void setBeamProcessPanelEnabled(boolean enabled) {
		this.contextBeamProcessPanel.setEnabled(enabled);
	}

	public void setCyclePanelEnabled(boolean enabled) {
		this.contextCyclePanel.setEnabled(enabled);
	}

	public void setSuperCyclePanelEnabled(boolean enabled) {
		this.contextSuperCyclePanel.setEnabled(enabled);
	}

	/**
	 * Applies to every card, not only the one showing.
	 */
	public void setContextsPanelsEnabled(boolean enabled) {
		setBeamProcessPanelEnabled(enabled);
		setCyclePanelEnabled(enabled);
		setSuperCyclePanelEnabled(enabled);
	}

	/**
	 * The adapters turn panel events into this selector's broadcasts. Only this one forwards its
	 * argument; the other three ignore theirs, and the data is read back from the active panel.
	 */
	private class StandAloneContextSelectionListenerImpl implements StandAloneContextSelectionListener {

		@Override
		public void selectedStandAloneContextChanged(StandAloneContext ctx) {
			fireStandAloneContextSelectionChanged(ctx);
		}
	}

	private class ParticleTransferListenerImpl implements ParticleTransferSelectionListener {

		@Override
		public void selectedParticleTransfersChanged(Set<ParticleTransfer> selectedParticleTransfer) {
			fireSelectedParticleTransferChanged();
		}
	}

	private class BeamProcessSelectionListenerImpl implements BeamProcessSelectionListener {

		@Override
		public void selectedBeamProcessesChanged(BeamProcess[] selectedBeamProcesses) {
			fireContextSelectionChanged();
		}
	}

	private class CycleSelectionListenerImpl implements CycleSelectionListener {

		@Override
		public void selectedCyclesChanged(Cycle[] selectedCycles) {
			fireContextSelectionChanged();
		}
	}

	/**
	 * <b>WARNING</b>: test method only!
	 * 
	 */
	public static void main(String[] args) {
		// A null filter array becomes an empty one in the constructor; the accelerator selector
		// created next drives this selector's accelerator.
		ContextSelectorImpl selector = new ContextSelectorImpl(true, false, null, new ContextSelector.ContextSelectionMode[] {
				ContextSelector.ContextSelectionMode.CYCLES, ContextSelector.ContextSelectionMode.PARTICLE_TRANSFERS });
		new AcceleratorSelectorImpl().addAcceleratorSelectionListener(selector);
		JFrame f = new JFrame("test");
		f.getContentPane().add(selector);
		f.setSize(new Dimension(400, 400));
		f.setVisible(true);
	}

	@Override
	public void setSelectedStandAloneContext(StandAloneContext ctx) {
		if (this.ctxPanel != null) {
			this.ctxPanel.setSelectedStandAloneContext(ctx);
		}
	}

	@Override
	public void setSelectedContextSelection(ContextSelection contextSelection) {
		// When the selection's context belongs to another family, the shared family selector is
		// switched first, so that the family change can bring up the matching card before the
		// selection is applied to ctxPanel.
		ContextFamilySelector contextFamilySelector = SelectionManager.getInstance().getContextFamilySelector();
		if (contextFamilySelector != null && contextSelection != null && contextSelection.getStandAloneContext() != null) {
			if (contextSelection.getStandAloneContext().getContextFamily() != contextFamilySelector.getSelectedContextFamily()) {
				contextFamilySelector.setSelectedContextFamily(contextSelection.getStandAloneContext().getContextFamily());
			}
		}
		this.ctxPanel.setSelectedContextSelection(contextSelection);
	}

	@Override
	public void refresh() {
		// Refreshes only the active card's model.
		this.standAloneContextModel.refresh();
	}
	
	@Override
	public void setContextFilter(StandAloneContextFilter... filter) {
		// Only the active card's model receives the new filter; the other panels keep the filters
		// they were built with.
		this.filters = filter;
		this.standAloneContextModel.setContextFilter(filter);
	}

	public SortedSet<? extends StandAloneContext> getAllContexts() {
		// Both queries go to the model of the active card.
		return this.ctxPanel.getModel().getAllContexts();
	}
	
	public List<? extends StandAloneContext> getAllContextsForGivenType(String name) {
		return this.ctxPanel.getModel().getAllContextsForGivenType(name);
	}
}
