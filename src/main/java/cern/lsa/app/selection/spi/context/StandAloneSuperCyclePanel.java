/*
 * A Swing panel that lists supercycles and, beside the list, shows the cycles and/or beam
 * processes of the chosen one, with optional particle transfers. The inherited constructor runs
 * first, then initSuperCycleCtxComponent builds only the sub-panels the selection modes ask for;
 * panels not requested stay null, and the accessors check for that. The panel registers with
 * CCMManager for "SUPERCYCLES" events and, on the Swing event thread, selects the named supercycle
 * in the list. Each change of the selected supercycle is passed on to every sub-panel present, and
 * getContextSelection reports whichever sub-context tab is showing.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.beans.MultiSplitLayout;
import cern.accsoft.gui.beans.MultiSplitPane;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelector.ContextSelectionMode;
import cern.lsa.app.selection.ContextSelector.SubContextSelectionType;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.AcceleratorSelectorImpl;
import cern.lsa.app.selection.spi.BeamProcessSelectorPanel;
import cern.lsa.app.selection.spi.CCMManager;
import cern.lsa.app.selection.spi.CycleSelectionListener;
import cern.lsa.app.selection.spi.CycleSelectorPanel;
import cern.lsa.app.selection.spi.ParticleTransferSelectorPanel;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.app.selection.spi.context.model.SuperCycleModel;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;
import cern.lsa.domain.settings.SuperCycle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel to display supercycles, cycles and beam processes
 */
public class StandAloneSuperCyclePanel extends StandAloneCyclePanel implements PropertyChangeListener {

	/**
	 * Null unless the selection modes contain CYCLES, as decided by shouldDisplayCycles.
	 */
	protected CycleSelectorPanel cycleSelectorPanel;

	/**
	 * Created on the first getModel call from the accelerator and filters current at that moment;
	 * later calls return the same instance.
	 */
	private SuperCycleModel model;

	/**
	 * Only created when both cycles and beam processes are shown, so
	 * getCurrentSubContextSelectionType reads it only when both panels exist.
	 */
	private JTabbedPane tpSubContexts;

	private final CCMManager cCMManager = CCMManager.getInstance();

	public StandAloneSuperCyclePanel(StandAloneContextFilter[] filters, boolean multipleSubContextsSelection, boolean multipleParticleTransfersSelection,
			ContextSelectionMode... selectionModes) {
		super(filters, multipleSubContextsSelection, multipleParticleTransfersSelection, selectionModes);

		// Runs after the inherited constructor, so selectionModes and the multiple-selection flags
		// it uses are already set.
		initSuperCycleCtxComponent();

		// listen to CCM super cycle changes
		cCMManager.addPropertyListener(this, "SUPERCYCLES");
	}

	@Override
	public AbstractStandAloneContextModel<? extends StandAloneContext> getModel() {
		if (model == null) {
			model = new SuperCycleModel(this.currentAccelerator, this.filters);
		}
		return model;
	}

	@Override
	protected String getTitle() {
		return "Super Cycles";
	}

	@Override
	public Cycle[] getSelectedCycles() {
		// Returns null, not an empty array, when no cycle panel exists; getContextSelection passes
		// that value through.
		if (cycleSelectorPanel != null) {
			return cycleSelectorPanel.getSelectedCycles();
		}
		return null;
	}

	@Override
	public BeamProcess[] getSelectedBeamProcesses() {
		if (beamProcessSelectorPanel != null) {
			return beamProcessSelectorPanel.getSelectedBeamProcesses();
		}
		return null;
	}

	@Override
	public ContextSelection getContextSelection() {
		// create context selection on the fly, selected subcontexts depend on selected tab
		StandAloneContext ctx = getSelectedStandAloneContext();
		// NONE keeps the empty array, so a panel showing neither cycles nor beam processes yields
		// a selection with zero sub-contexts.
		SubContextSelectionType type = getCurrentSubContextSelectionType();
		SubContext[] subContexts = new SubContext[0];
		if (type == SubContextSelectionType.CYCLE_SELECTION) {
			subContexts = getSelectedCycles();
		} else if (type == SubContextSelectionType.BEAMPROCESS_SELECTION) {
			subContexts = getSelectedBeamProcesses();
		}
		return new ContextSelection(ContextFamily.SUPERCYCLE, ctx, subContexts, type, getSelectedParticleTransfers(), getSelectedDrivableContexts());
	}

	/**
	 * Gives the cycles themselves in cycle mode; otherwise the supercycle's cycles that intersect
	 * the selected beam processes, or null when no supercycle or beam process is selected.
	 */
	private List<DrivableContext> getSelectedDrivableContexts() {
		StandAloneContext ctx = getSelectedStandAloneContext();
		if (ctx == null) {
			return null;
		}
		SubContextSelectionType type = getCurrentSubContextSelectionType();
		if (type == SubContextSelectionType.CYCLE_SELECTION) {
			return Arrays.asList((DrivableContext[]) getSelectedCycles());
		}
		// Assumes the selected context is a SuperCycle. With type NONE the beam process getter
		// returns null, so the method returns null below.
		SuperCycle sc = (SuperCycle) ctx;
		BeamProcess[] bps = getSelectedBeamProcesses();
		if (bps == null || bps.length == 0) {
			return null;
		}
		List<Cycle> cycles = sc.getIntersections().getIntersectedCycles(Nameds.getNames(bps));

		// copy into a new list
		return new ArrayList<DrivableContext>(cycles);
	}

	/**
	 * For example, modes {BEAMPROCESSES, CYCLES} put the beam process tab at index 0 and cycles at
	 * 1, so selecting tab 1 gives CYCLE_SELECTION.
	 */
	private SubContextSelectionType getCurrentSubContextSelectionType() {
		if (beamProcessSelectorPanel == null && cycleSelectorPanel == null) {
			return SubContextSelectionType.NONE;
		}
		if (beamProcessSelectorPanel != null && cycleSelectorPanel != null) {
			int selectedTab = tpSubContexts.getSelectedIndex();
			int cycleTabIndex = isFirstCycleSelector() ? 0 : 1;
			return selectedTab == cycleTabIndex ? SubContextSelectionType.CYCLE_SELECTION : SubContextSelectionType.BEAMPROCESS_SELECTION;
		}
		if (beamProcessSelectorPanel == null) {
			return SubContextSelectionType.CYCLE_SELECTION;
		}
		return SubContextSelectionType.BEAMPROCESS_SELECTION;
	}

	/**
	 * Silently ignored when no cycle panel was built, so the listener never receives events in
	 * that case.
	 */
	public void addCycleSelectionListener(CycleSelectionListener l) {
		if (cycleSelectorPanel != null) {
			cycleSelectorPanel.addCycleSelectionListener(l);
		}
	}

	public void removeCycleSelectionListener(CycleSelectionListener l) {
		if (cycleSelectorPanel != null) {
			cycleSelectorPanel.removeCycleSelectionListener(l);
		}
	}

	/**
	 * Does nothing; the layout comes from initSuperCycleCtxComponent, which calls the inherited
	 * version only when neither cycles nor beam processes are displayed.
	 */
	@Override
	protected void initCycleCtxComponent() {

	}

	protected void initSuperCycleCtxComponent() {

		if (!shouldDisplayCycles() && !shouldDisplayBeamProcesses()) {
			super.initCycleCtxComponent();
			return;
		}

		setLayout(new BorderLayout());

		JPanel pnlSubCtx = new JPanel(new BorderLayout());
		if (shouldDisplayCycles()) {
			cycleSelectorPanel = new CycleSelectorPanel(multipleSubContextsSelection);
		}

		// Prepare particleTransferSelectorPanel
		if (shouldDisplayParticleTransfers()) {
			// Built before the beam process panel so that panel can be registered below as its
			// selection listener.
			particleTransferSelectorPanel = new ParticleTransferSelectorPanel(multipleParticleTransfersSelection);
		}

		if (shouldDisplayBeamProcesses()) {
			beamProcessSelectorPanel = new BeamProcessSelectorPanel(multipleSubContextsSelection);
			// Beam processes are filtered by the selected particle transfers when those are
			// displayed; otherwise particleTransferSelectorPanel is null here.
			if (particleTransferSelectorPanel != null) {
				particleTransferSelectorPanel.addParticleTransferSelectionListener(beamProcessSelectorPanel);
			}
		}

		// The early return guarantees cycles are shown when beam processes are not, so
		// cycleSelectorPanel is non-null here.
		if (!shouldDisplayBeamProcesses()) {
			pnlSubCtx.add(cycleSelectorPanel, BorderLayout.CENTER);
		} else if (!shouldDisplayCycles()) {
			pnlSubCtx.add(beamProcessSelectorPanel, BorderLayout.CENTER);
		} else {

			tpSubContexts = new JTabbedPane();
			// A tab switch re-fires the newly visible panel's selection, so listeners learn of the
			// sub-contexts getContextSelection now reports.
			tpSubContexts.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent changeEvent) {
					if (getCurrentSubContextSelectionType() == SubContextSelectionType.CYCLE_SELECTION) {
						cycleSelectorPanel.fireSelectionChanged();
					} else {
						beamProcessSelectorPanel.fireSelectionChanged();
					}
				}
			});
			
			// Titles are cleared because the tab labels name each panel.
			beamProcessSelectorPanel.setTitle(null);
			cycleSelectorPanel.setTitle(null);
			if (isFirstCycleSelector()) {
				tpSubContexts.add(cycleSelectorPanel, "Cycles");
				tpSubContexts.add(beamProcessSelectorPanel, "Beam Processes");
			} else {
				tpSubContexts.add(beamProcessSelectorPanel, "Beam Processes");
				tpSubContexts.add(cycleSelectorPanel, "Cycles");
			}

			pnlSubCtx.add(tpSubContexts, BorderLayout.CENTER);
		}

		MultiSplitPane multiSplitPane = new MultiSplitPane();

		// With multiple particle transfer selection, transfers get their own split area above the
		// sub-contexts (0.4 vs 0.6 of the right column); otherwise they sit at the top of the
		// sub-context panel.
		if(shouldDisplayParticleTransfers() && multipleParticleTransfersSelection) {
			String layoutDef = "(ROW (LEAF name=standAloneCtx weight=0.5) " + "(COLUMN weight=0.5 "
					+ "(LEAF name=pt weight=0.4) " + "(LEAF name=subCtx weight=0.6)))";

			MultiSplitLayout.Node multiSplitModel = MultiSplitLayout.parseModel(layoutDef);
			multiSplitPane.getMultiSplitLayout().setModel(multiSplitModel);
			multiSplitPane.add(particleTransferSelectorPanel, "pt");
		} else {
			String layoutDef = "(ROW (LEAF name=standAloneCtx weight=0.5) " + "(LEAF name=subCtx weight=0.5))";
			MultiSplitLayout.Node multiSplitModel = MultiSplitLayout.parseModel(layoutDef);
			multiSplitPane.getMultiSplitLayout().setModel(multiSplitModel);

			if(shouldDisplayParticleTransfers()) {
				pnlSubCtx.add(particleTransferSelectorPanel, BorderLayout.NORTH);
			}
		}

		// The leaf names passed to add must match the names in the parsed layout string.
		multiSplitPane.add(super.createStandAloneContextList(), "standAloneCtx");
		multiSplitPane.add(pnlSubCtx, "subCtx");

		multiSplitPane.getMultiSplitLayout().setDividerSize(5);

		add(multiSplitPane, BorderLayout.CENTER);
	}

	/**
	 * Decided by whichever of CYCLES or BEAMPROCESSES comes first in selectionModes; false when
	 * neither appears.
	 */
	private boolean isFirstCycleSelector() {
		for (ContextSelectionMode mode : selectionModes) {
			if (mode == ContextSelectionMode.CYCLES)
				return true;
			if (mode == ContextSelectionMode.BEAMPROCESSES)
				return false;
		}
		return false;
	}

	protected boolean shouldDisplayCycles() {
		for (ContextSelectionMode mode : selectionModes) {
			if (mode == ContextSelectionMode.CYCLES)
				return true;
		}
		return false;
	}

	/**
	 * Each sub-panel present is told separately; null panels are skipped.
	 */
	@Override
	protected void selectedStandAloneContextChanged(StandAloneContext ctx) {
		if (particleTransferSelectorPanel != null) {
			particleTransferSelectorPanel.selectedStandAloneContextChanged(ctx);
		}
		if (cycleSelectorPanel != null) {
			cycleSelectorPanel.selectedStandAloneContextChanged(ctx);
		}
		if (beamProcessSelectorPanel != null) {
			beamProcessSelectorPanel.selectedStandAloneContextChanged(ctx);
		}
	}

	public static void main(String[] args) {
		// Builds the panel with no filters, single sub-context selection and multiple particle
		// transfer selection, then lets an accelerator selector drive it.
		StandAloneSuperCyclePanel selector = new StandAloneSuperCyclePanel(null, false, true, ContextSelectionMode.CYCLES, ContextSelectionMode.PARTICLE_TRANSFERS);
		new AcceleratorSelectorImpl().addAcceleratorSelectionListener(selector);
		JFrame f = new JFrame("test");
		f.getContentPane().add(selector);
		f.setSize(new Dimension(400, 400));
		f.setVisible(true);
	}

	@Override
	public void setSelectedStandAloneContext(final StandAloneContext ctx) {
		// Selects and scrolls to the context in the list; does nothing before the list exists.
		if (lstStandAloneCtx != null) {
			lstStandAloneCtx.getList().setSelectedValue(ctx, true);
		}
	}

	@Override
	protected void setSubContextSelection(final ContextSelection contextSelection) {
		// The target tab follows the kind of the given sub-contexts; without any, the currently
		// shown selection type is used.
		SubContextSelectionType type = getCurrentSubContextSelectionType();
		SubContext[] subContexts = contextSelection.getSubContexts();
		if (subContexts != null && subContexts.length > 0) {
			// Only the first sub-context decides the tab; a mixed array is treated as all of that
			// kind.
			if (subContexts[0] instanceof BeamProcess) {
				type = SubContextSelectionType.BEAMPROCESS_SELECTION;
			} else if (subContexts[0] instanceof Cycle) {
				type = SubContextSelectionType.CYCLE_SELECTION;
			}
		}
		// With type NONE and no sub-contexts, neither branch runs and nothing is selected.
		if (SubContextSelectionType.CYCLE_SELECTION.equals(type)) {
			if (tpSubContexts != null && cycleSelectorPanel != null) {
				tpSubContexts.setSelectedComponent(cycleSelectorPanel);
			}
			if (cycleSelectorPanel != null) {
				// In single-selection mode only the first given sub-context is applied; an empty
				// or null array leaves the current selection unchanged.
				if (multipleSubContextsSelection) {
					cycleSelectorPanel.setSelectedValues(contextSelection.getSubContexts());
				} else {
					if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
						cycleSelectorPanel.setSelectedValues(new SubContext[] { contextSelection.getSubContexts()[0] });
					}
				}
			}
		} else if (SubContextSelectionType.BEAMPROCESS_SELECTION.equals(type)) {
			if (tpSubContexts != null && beamProcessSelectorPanel != null) {
				tpSubContexts.setSelectedComponent(beamProcessSelectorPanel);
			}
			if (beamProcessSelectorPanel != null) {
				if (multipleSubContextsSelection) {
					beamProcessSelectorPanel.setSelectedValues(contextSelection.getSubContexts());
				} else {
					if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
						beamProcessSelectorPanel.setSelectedValues(new SubContext[] { contextSelection.getSubContexts()[0] });
					}
				}
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("SUPERCYCLES")) {

			// The event may arrive on any thread, so the list update is moved onto the Swing event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					final Collection<?> newNames = (Collection<?>) evt.getNewValue();
					// Values equal to CCMManager.VARIABLE_INIT_VALUE are ignored, so no supercycle
					// is selected for them.
					if (!CCMManager.VARIABLE_INIT_VALUE.equals(newNames)) {
						// only the first name is considered
						for (Object o : newNames) {
							if (o instanceof String) {
								selectSuperCycle((String) o);
							}
							// The loop stops after the first element even when it isn't a String,
							// in which case nothing is selected.
							break;
						}
					}
				}
			});
		}
	}

	private void selectSuperCycle(final String newSuperCycleName) {
		String accName;

		// The accelerator of the current selection is used; with nothing selected the lookup falls
		// back to the SPS.
		if (getSelectedStandAloneContext() != null) {
			accName = getSelectedStandAloneContext().getAccelerator().getName();
		} else {
			accName = CernAccelerator.SPS.getName();
		}

		final SuperCycle sc = cCMManager.getSuperCycle(newSuperCycleName, accName);
		setSelectedStandAloneContext(sc);
	}
}
