/*
 * Keeps the state of a context selection (accelerator, context family, stand-alone context,
 * sub-context picks and particle transfers) and rebroadcasts it to registered listeners. When the
 * context family changes, changeContextPanelData picks models from the family and the configured
 * selection modes, then hands them to the ContextSelectorPanel that the controller owns. Selection
 * callbacks update the stored fields and end in fireContextSelectionChanged, which packs the
 * current state into one ContextSelection. Nothing is displayed until a family arrives from the
 * SelectionManager. Models are built with whatever accelerator is stored at that moment and get
 * later accelerator changes through selectedAcceleratorChanged.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.ContextFamilySelectionListener;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelectionListener;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.ParticleTransferSelector;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.SubContextSelectionListener;
import cern.lsa.app.selection.SubContextSelectionTypeListener;
import cern.lsa.app.selection.TimingInfoListener;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.renderer.StandAloneContextListRenderer;
import cern.lsa.app.selection.spi.ParticleTransferSelectorPanel;
import cern.lsa.app.selection.spi.SelectionManager;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.app.selection.spi.context.model.AbstractSubContextModel;
import cern.lsa.app.selection.spi.context.model.BeamProcessModel;
import cern.lsa.app.selection.spi.context.model.CycleModel;
import cern.lsa.app.selection.spi.context.model.StandAloneBeamProcessModel;
import cern.lsa.app.selection.spi.context.model.StandAloneCycleModel;
import cern.lsa.app.selection.spi.context.model.SuperCycleModel;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;
import cern.lsa.domain.settings.SuperCycle;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Controller behind the ContextSelectorPanel, implementing ContextSelector
 * 
 */

public class ContextSelectorController
		implements TimingInfoListener, AcceleratorSelectionListener, ContextFamilySelectionListener,
		StandAloneContextSelectionListener, ParticleTransferSelectionListener, ContextSelectionListener,
		ContextSelector, SubContextSelectionListener, SubContextSelectionTypeListener, ParticleTransferSelector {

	private final ContextSelectorPanel panel;

	/**
	 * Model of the top-level list, replaced on each context family change and null until the first
	 * one; every method that uses it checks for null first.
	 */
	private AbstractStandAloneContextModel<? extends StandAloneContext> standAloneContextModel;

	/**
	 * Fixed-size view of the constructor's modes array; it decides which sub-context lists exist
	 * and whether the particle transfer panel exists.
	 */
	private final List<ContextSelector.ContextSelectionMode> displayModes;

	/**
	 * Null until the SelectionManager reports a family; while it is null, no models are built.
	 */
	private ContextFamily currentContextFamily;

    /**
     * Kept so that models built on a later family change use the filters most recently set.
     */
    private List<StandAloneContextFilter> standAloneFilters;

	/**
	 * Sub-context list models; null when the family and modes call for fewer lists, so for the
	 * BEAMPROCESS family both are null.
	 */
	private AbstractSubContextModel<? extends SubContext> subContext1Model;
	private AbstractSubContextModel<? extends SubContext> subContext2Model;

	/**
	 * Chooses which stored sub-context array getContextSelection reports: CYCLE_SELECTION gives
	 * currentSubContext1, BEAMPROCESS_SELECTION gives currentSubContext2, and NONE gives none.
	 */
	private ContextSelector.SubContextSelectionType currentSubContextSelectionType;

	/**
	 * Created only when PARTICLE_TRANSFERS is among the modes; when it is null, the controller
	 * publishes each context's full transfer set itself.
	 */
	private ParticleTransferSelectorPanel particleTransferSelectorPanel;

	/**
	 * One list holds stand-alone context, context selection and particle transfer listeners, which
	 * are told apart by their class key.
	 */
	protected EventListenerList listeners = new EventListenerList();

	private Accelerator currentAccelerator;
	private StandAloneContext currentStandAloneContext;
	/**
	 * Last sub-context picks; selectedSubContextChanged writes one of them, depending on the
	 * selection type at the time of the event.
	 */
	private SubContext[] currentSubContext1;
	private SubContext[] currentSubContext2;
	/**
	 * Null until the first stand-alone context or transfer selection arrives.
	 */
	private Set<ParticleTransfer> currentParticleTransfers;
	private final boolean filterFieldVisible;
	private final boolean multipleSubContextSelection;

	/**
	 * @param multipleSubContextSelection
	 *           whether several sub contexts can be selected
	 * @param modes
	 *           the selection modes
	 * @param filter
	 *           the filters to apply.
	 */
	public ContextSelectorController(boolean multipleSubContextSelection, ContextSelector.ContextSelectionMode[] modes,
			StandAloneContextFilter... filter) {
		this(multipleSubContextSelection, true, modes, filter);
	}

	/**
	 * @param multipleSubContextSelection
	 *           whether several sub contexts can be selected
	 * @param filterFieldVisible
	 *           whether the filter field is shown
	 * @param modes
	 *           the selection modes
	 * @param filter
	 *           the filters to apply.
	 */
	public ContextSelectorController(boolean multipleSubContextSelection, boolean filterFieldVisible,
			ContextSelector.ContextSelectionMode[] modes, StandAloneContextFilter... filter) {

		// The fields are set before the panel and models are built, because changeContextPanelData
		// reads them.
		displayModes = Arrays.asList(modes);
		currentSubContextSelectionType = ContextSelector.SubContextSelectionType.NONE;
		this.multipleSubContextSelection = multipleSubContextSelection;
		this.filterFieldVisible = filterFieldVisible;
		this.standAloneFilters = Arrays.asList(filter);
		panel = new ContextSelectorPanel();

		if (displayModes.contains(ContextSelector.ContextSelectionMode.PARTICLE_TRANSFERS)) {
			particleTransferSelectorPanel = new ParticleTransferSelectorPanel();
			// The controller listens to its own transfer panel, so picks made there come back
			// through selectedParticleTransfersChanged.
			particleTransferSelectorPanel.addParticleTransferSelectionListener(this);
		}

		TimingInfoProviderFactory.getTimingInfoProvider().addTimingInfoListener(this);
		// currentContextFamily is still null here, so this call builds and refreshes nothing; the
		// first real build happens in selectedContextFamilyChanged.
		changeContextPanelData();

		// Registered last, so a family or accelerator callback finds the panel and the filters
		// already set.
		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
		SelectionManager.getInstance().addContextFamilySelectionListener(this);

	}

	/**
	 * Create the ContextPanel with a configurable list of allowed drop downs.
	 * 
	 * @param modes
	 *           the selection modes
	 */
	public ContextSelectorController(ContextSelector.ContextSelectionMode... modes) {
		// Delegates with multiple sub-context selection, a visible filter field and no stand-alone
		// filters.
		this(true, modes);
	}

	public ContextSelectorPanel getContextSelectorPanel() {
		return this.panel;
	}

	private void changeContextPanelData() {
		if (currentContextFamily != null) {

			// Each family gets a new stand-alone model, built with the current accelerator and
			// filters, plus sub-context models chosen from the modes.
			switch (currentContextFamily) {
			case SUPERCYCLE:
				boolean showBP = false;
				boolean showCycle = false;
				if (displayModes.contains(ContextSelector.ContextSelectionMode.BEAMPROCESSES)) {
					showBP = true;
				}
				if (displayModes.contains(ContextSelector.ContextSelectionMode.CYCLES)) {
					showCycle = true;
				}
				// A supercycle shows cycles as the first sub-list when CYCLES is set, and beam
				// processes as the second sub-list only if CYCLES is set as well; modes
				// [BEAMPROCESSES] alone give no sub-list and selection type NONE.
				if (showBP && showCycle) {
					standAloneContextModel = new SuperCycleModel(currentAccelerator, standAloneFilters);
					subContext1Model = new CycleModel();
					subContext2Model = new BeamProcessModel();
					currentSubContextSelectionType = ContextSelector.SubContextSelectionType.CYCLE_SELECTION;
				} else if (showCycle) {
					standAloneContextModel = new SuperCycleModel(currentAccelerator, standAloneFilters);
					subContext1Model = new CycleModel();
					subContext2Model = null;
					currentSubContextSelectionType = ContextSelector.SubContextSelectionType.CYCLE_SELECTION;
				} else {
					standAloneContextModel = new SuperCycleModel(currentAccelerator, standAloneFilters);
					subContext1Model = null;
					subContext2Model = null;
					currentSubContextSelectionType = ContextSelector.SubContextSelectionType.NONE;
				}
				break;
			case CYCLE:
				// For a cycle family, beam processes become the first sub-list, with selection
				// type BEAMPROCESS_SELECTION.
				if (displayModes.contains(ContextSelector.ContextSelectionMode.BEAMPROCESSES)) {
					standAloneContextModel = new StandAloneCycleModel(currentAccelerator, standAloneFilters);
					subContext1Model = new BeamProcessModel();
					subContext2Model = null;
					currentSubContextSelectionType = ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION;
				} else {
					standAloneContextModel = new StandAloneCycleModel(currentAccelerator, standAloneFilters);
					subContext1Model = null;
					subContext2Model = null;
					currentSubContextSelectionType = ContextSelector.SubContextSelectionType.NONE;
				}

				break;
			case BEAMPROCESS:

				standAloneContextModel = new StandAloneBeamProcessModel(currentAccelerator, standAloneFilters);
				subContext1Model = null;
				subContext2Model = null;
				currentSubContextSelectionType = ContextSelector.SubContextSelectionType.NONE;

				break;
			default:
				break;
			}

			// The controller itself is passed for the listener parameters, and the adapter ignores
			// every item event; a null particleTransferSelectorPanel is passed on as it is.
			panel.display(standAloneContextModel, this, true, new HiddenSelectionListenerAdapter(),
					multipleSubContextSelection, filterFieldVisible, subContext1Model, subContext2Model, this, this, particleTransferSelectorPanel);

		}
		
		// The refresh runs after display so that the new model loads its contexts; with no family
		// yet there is no model and nothing happens.
		if (standAloneContextModel != null) {
			standAloneContextModel.refresh();
		}
	}
	public void refilterStandAloneContext() {
		if (standAloneContextModel != null) {
			// Applies the current filters again without a full refresh, as happens when the active
			// users of the accelerator change.
			standAloneContextModel.filter();
		}
	}

	public void addStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
		listeners.add(StandAloneContextSelectionListener.class, listener);
	}

	public void removeStandAloneContextSelectionListener(StandAloneContextSelectionListener listener) {
		listeners.remove(StandAloneContextSelectionListener.class, listener);
	}

	private void fireStandAloneContextSelectionChanged(StandAloneContext context) {
		// When the selection is cleared, the null context is passed on to each listener unchanged.
		StandAloneContextSelectionListener[] contextListeners = listeners
				.getListeners(StandAloneContextSelectionListener.class);
		for (StandAloneContextSelectionListener listener : contextListeners) {
			listener.selectedStandAloneContextChanged(context);
		}
	}

	private void fireContextSelectionChanged() {
		// The selection is built once, and the same object is given to every listener.
		ContextSelection selection = getContextSelection();
		ContextSelectionListener[] contextListeners = listeners.getListeners(ContextSelectionListener.class);
		for (ContextSelectionListener listener : contextListeners) {
			listener.selectedContextChanged(selection);
		}
	}

	@Override
	public StandAloneContext[] getAllStandAloneContexts() {
		if (standAloneContextModel != null) {
			// The cast needs the model's item array to have been created as a StandAloneContext
			// array; with no model yet, an empty array is returned.
			return (StandAloneContext[]) standAloneContextModel.getAllItems();
		}
		return new StandAloneContext[] {};
	}

	@Override
	public void activeUsersChanged(String accelerator) {
		// Only a change for the accelerator in use, matched by name, refilters the list.
		if (currentAccelerator != null && currentAccelerator.getName().equals(accelerator)) {
			refilterStandAloneContext();
		}

	}

	@Override
	public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
		// Stored even when there is no model, so the next changeContextPanelData builds models for
		// this accelerator.
		this.currentAccelerator = selectedAccelerator;
		if (standAloneContextModel != null) {
			standAloneContextModel.selectedAcceleratorChanged(currentAccelerator);
		}
	}

	@Override
	public void selectedContextFamilyChanged(ContextFamily newContextFamily) {
		// Compares enums by identity: reporting the family already shown does nothing, so the
		// models and selections are kept.
		if (currentContextFamily != newContextFamily) {
			currentContextFamily = newContextFamily;
			changeContextPanelData();
		}
	}

	@Override
	public void selectedStandAloneContextChanged(StandAloneContext context) {
		// Order matters here: stand-alone listeners hear first, then the sub-context models reload
		// for the new context, then particle transfers are published, and the combined
		// ContextSelection goes out last so that it holds the new transfers.
		this.currentStandAloneContext = context;
		fireStandAloneContextSelectionChanged(context);

		if (subContext1Model != null) {
			subContext1Model.selectedStandAloneContextChanged(context);
		}
		if (subContext2Model != null) {
			subContext2Model.selectedStandAloneContextChanged(context);
		}
		// Without a transfer panel, every transfer of the context counts as selected and is sent
		// straight to listeners; a null context gives an empty set, not null.
		if (particleTransferSelectorPanel == null) {

			// fire particle transfers of the selected stand alone context
			if (context == null) {
				currentParticleTransfers = Collections.emptySet();
			} else {
				currentParticleTransfers = context.getParticleTransfers();
			}
			ParticleTransferSelectionListener[] ptListeners = listeners
					.getListeners(ParticleTransferSelectionListener.class);
			for (ParticleTransferSelectionListener listener : ptListeners) {
				listener.selectedParticleTransfersChanged(currentParticleTransfers);
			}
		} else {
			// select in ParticleTransferlist
			if (context == null) {
				// With a transfer panel, only its contents are set here; the panel's own selection
				// reaches listeners through selectedParticleTransfersChanged.
				particleTransferSelectorPanel.setParticleTransfers(Collections.<ParticleTransfer>emptySet());
			} else {
				particleTransferSelectorPanel.setParticleTransfers(context.getParticleTransfers());
			}
		}
		fireContextSelectionChanged();
	}

	/**
	 * No-op item listener handed to the panel.
	 */
	private class HiddenSelectionListenerAdapter implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent event) {
		}
	}

	@Override
	public void selectedParticleTransfersChanged(Set<ParticleTransfer> selectedParticleTransfers) {
		this.currentParticleTransfers = selectedParticleTransfers;
		// Only beam process models take the transfer selection; a cycle model in either slot is
		// skipped.
		if (subContext1Model instanceof BeamProcessModel) {
			((BeamProcessModel) subContext1Model).selectedParticleTransfersChanged(selectedParticleTransfers);
		}
		if (subContext2Model instanceof BeamProcessModel) {
			((BeamProcessModel) subContext2Model).selectedParticleTransfersChanged(selectedParticleTransfers);
		}

		ParticleTransferSelectionListener[] ptListeners = listeners
				.getListeners(ParticleTransferSelectionListener.class);
		for (ParticleTransferSelectionListener listener : ptListeners) {
			listener.selectedParticleTransfersChanged(currentParticleTransfers);
		}
		// Listeners of both kinds are told, transfer listeners first.
		fireContextSelectionChanged();
	}

	@Override
	public void selectedContextChanged(ContextSelection contextSelection) {
		// do nothing
	}

	@Override
	public void addContextSelectionListener(ContextSelectionListener listener) {
		listeners.add(ContextSelectionListener.class, listener);
	}

	@Override
	public void removeContextSelectionListener(ContextSelectionListener listener) {
		listeners.remove(ContextSelectionListener.class, listener);
	}

	@Override
	public ContextFamily getContextFamily() {
		return currentContextFamily;
	}

	@Override
	public ContextSelection getContextSelection() {
		// NONE leaves subCtx null.
		SubContext[] subCtx = null;
		if (currentSubContextSelectionType == ContextSelector.SubContextSelectionType.CYCLE_SELECTION) {
			subCtx = currentSubContext1;
		} else if (currentSubContextSelectionType == ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION) {
			subCtx = currentSubContext2;
		}

		ContextSelection selection = new ContextSelection(currentContextFamily, currentStandAloneContext, subCtx,
				currentSubContextSelectionType, currentParticleTransfers, getSelectedDrivableContexts());
		return selection;
	}

	/**
	 * @return the selected drivable contexts, or null if no stand alone context is selected or no sub context
	 *         selection applies
	 */
	private List<DrivableContext> getSelectedDrivableContexts() {
		// A Cycle or BeamProcess stand-alone context is its own single result; for a supercycle,
		// the result depends on the selection type, and null is returned when no sub-context has
		// been picked.
		if (currentStandAloneContext == null) {
			return null;
		}
		if (currentStandAloneContext instanceof Cycle || currentStandAloneContext instanceof BeamProcess) {
			return Arrays.asList((DrivableContext) currentStandAloneContext);
		} else if (currentSubContextSelectionType == ContextSelector.SubContextSelectionType.CYCLE_SELECTION
				&& currentSubContext1 != null) {
			// The cast requires the stored array to have been created as a DrivableContext array
			// or one of its subtypes.
			return Arrays.asList((DrivableContext[]) currentSubContext1);
		} else if (currentSubContextSelectionType == ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION
				&& currentSubContext2 != null) {
			// Beam process picks in a supercycle become the cycles that the supercycle's
			// intersections report for the names of those beam processes, copied into a new list.
			SuperCycle sc = (SuperCycle) currentStandAloneContext;
			BeamProcess[] bps = (BeamProcess[]) currentSubContext2;
			return new ArrayList<DrivableContext>(sc.getIntersections().getIntersectedCycles(Nameds.getNames(Arrays.asList(bps))));
		}
		return null;
	}

	@Override
	public StandAloneContext getStandAloneContext() {
		return currentStandAloneContext;
	}

	@Override
	public ContextSelector.SubContextSelectionType getSubContextSelectionType() {
		return currentSubContextSelectionType;
	}

	@Override
	public void selectedSubContextChanged(SubContext[] context) {
		// Any type other than CYCLE_SELECTION, NONE included, writes the second slot.
		if (currentSubContextSelectionType == ContextSelector.SubContextSelectionType.CYCLE_SELECTION) {
			currentSubContext1 = context;
		} else {
			currentSubContext2 = context;
		}
		fireContextSelectionChanged();
	}

	@Override
	public void selectedSubContextSelectionTypeChanged(ContextSelector.SubContextSelectionType type) {
		// Only the type changes and both stored sub-context arrays are kept, so switching back
		// restores the earlier pick.
		currentSubContextSelectionType = type;
		fireContextSelectionChanged();
	}

	@Override
	public void addParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
		listeners.add(ParticleTransferSelectionListener.class, listener);

		// A new listener gets the current transfers at once, unless none have been set yet.
		if (currentParticleTransfers != null) {
			listener.selectedParticleTransfersChanged(currentParticleTransfers);
		}
	}

	@Override
	public Set<ParticleTransfer> getSelectedParticleTransfers() {
		return currentParticleTransfers;
	}

	@Override
	public void removeParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
		listeners.remove(ParticleTransferSelectionListener.class, listener);
	}

	/**
	 * method to programatically set the stand alone context
	 * 
	 * @param ctx
	 *           the stand alone context to select
	 */
	@Override
	public void setSelectedStandAloneContext(StandAloneContext ctx) {
		// Delegated to the panel; no controller field is changed directly here.
		panel.setSelectedStandAloneContext(ctx);
	}

	@Override
	public void setSelectedContextSelection(ContextSelection contextSelection) {
		panel.setSelectedContextSelection(contextSelection);

	}

	public void setStandAloneContextListRenderer(StandAloneContextListRenderer cellRenderer) {
		panel.setStandAloneContextListRenderer(cellRenderer);

	}

	@Override
	public void refresh() {
		// Reloads the current model only; unlike a family change, it builds no new models.
		if (standAloneContextModel != null) {
			standAloneContextModel.refresh();
		}
	}

	@Override
	public void setContextFilter(StandAloneContextFilter... filters) {
		// Stored for models built later, and pushed to the current model if one exists.
		this.standAloneFilters = Arrays.asList(filters);
		if (standAloneContextModel != null) {
			standAloneContextModel.setContextFilter(filters);
		}
	}

	public Accelerator getCurrentAccelerator() {
		return currentAccelerator;
	}

	public void setTitle(String title) {
		panel.setTitle(title);
	}

}
