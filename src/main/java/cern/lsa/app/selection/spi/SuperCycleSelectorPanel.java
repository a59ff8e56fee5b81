/*
 * Shows the super cycles of one accelerator in a sorted list and forwards the user's selection to
 * the registered SuperCycleSelectionListener objects. Setting a different accelerator, calling
 * refresh, or setting a new filter starts a ReloadSuperCyclesWorker. The worker asks the
 * ContextService for the accelerator's super cycles off the event thread. Its done step stores the
 * full result, and filterSuperCycles keeps only what the current filter accepts and installs it on
 * the event thread. The comparator puts resident super cycles first, active resident ones before
 * inactive ones, and uses names to break ties. The first time the list contains an active super
 * cycle, that super cycle is selected.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.app.selection.SuperCycleSelectionListener;
import cern.lsa.app.selection.SuperCycleSelector;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.renderer.StandAloneContextListRenderer;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.SuperCycle;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * SuperCycle selection panel. You can apply a filter later on.
 * 
 * <p>
 * it add refresh capabilities by registering itself with
 * {@link RefreshClientAction#getDefaultInstance()}, so the panel is refreshed
 * automatically
 */
public class SuperCycleSelectorPanel extends ItemListPanel implements SuperCycleSelector,
        AcceleratorSelectionListener, Refreshable {

	private static final long serialVersionUID = 2367168017513949674L;

    /**
     * Sizes in pixels, applied in the constructor as the preferred and minimum size of the panel.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 200);

    private static final Dimension MINIMUM_SIZE = new Dimension(120, 100);

    /**
     * Title handed to initialize for the list.
     */
    private final String SUPERCYCLE_SELECTION = "Supercycles";

    /**
     * Ordering installed on the model, so the displayed list follows it rather than the order the
     * service returns.
     */
    private final SuperCycleComparator SUPERCYCLE_COMPARATOR = new SuperCycleComparator();

    private final ContextService contextService;

    /**
     * Never null: both the constructor and setSelectionFiltering reject null, and
     * filterSuperCycles calls accept on it without a check.
     */
    private StandAloneContextFilter selectionFiltering;

    /**
     * Compared by identity, both to skip reloading the same accelerator and to discard results of
     * workers started for an earlier one.
     */
    private Accelerator currentAccelerator;

    /**
     * Set once a reload first shows an active super cycle. From then on, reloads no longer move
     * the selection by themselves.
     */
    private boolean displayedActiveSuperCycle = false;

    /**
     * Last list fetched for the current accelerator before filtering. It is null until the first
     * reload completes.
     */
    private List<SuperCycle> unfilteredSuperCycles;

    private final SimpleListModelImplementation<SuperCycle> model;

    private final boolean adjusting = false;

    /**
     * equivalent to SuperCycleSelectorPanel(DISPLAY_ALL)
     */
    public SuperCycleSelectorPanel() {
        this(DISPLAY_ALL);
    }

    /**
     * equivalent to SuperCycleSelectorPanel(selectionFiltering, true)
     * 
     * @param selectionFiltering
     */
    public SuperCycleSelectorPanel(StandAloneContextFilter selectionFiltering) {
        this(selectionFiltering, true);
    }

    public SuperCycleSelectorPanel(StandAloneContextFilter selectionFiltering,
            boolean isShowHiddenCheckBoxVisible) {
        this(selectionFiltering, isShowHiddenCheckBoxVisible, false);
    }

    public SuperCycleSelectorPanel(StandAloneContextFilter selectionFiltering,
            boolean isShowHiddenCheckBoxVisible, boolean filterFieldVisible) {
        super();
        // Same check as in setSelectionFiltering. The filter is used unguarded on every reload.
        if (selectionFiltering == null) {
            throw new IllegalArgumentException(
                    "coding error : you should use one of the DISPLAY_* of the static "
                            + "variable of this class");
        }
        this.selectionFiltering = selectionFiltering;

        // Looked up once here and used by every reload worker.
        this.contextService = ServiceLocator.getService(ContextService.class);
        this.model = new SimpleListModelImplementation<SuperCycle>();
        this.model.setItemComparator(SUPERCYCLE_COMPARATOR);
        this.setItemClass(SuperCycle.class);
        // The list stays empty until an accelerator is set or refresh is called.
        initialize(model, SUPERCYCLE_SELECTION, false, filterFieldVisible);
        getList().setCellRenderer(new StandAloneContextListRenderer());
        /**
         * forward the list selection as a supercyclechanged
         */
        getList().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Events fired while the selection is still changing are skipped, so
                        // listeners hear once per completed change.
                        if (!e.getValueIsAdjusting()) {
                            fireSelectionChanged();
                        }
                    }

                });

        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(MINIMUM_SIZE);

        /**
         * register for refresh
         */
        RefreshClientAction.getDefaultInstance().addRefreshable(this);

    }

    /**
     * test method
     * 
     * @param args
     */
    public static void main(String[] args) {

        final SuperCycleSelectorPanel panel = new SuperCycleSelectorPanel();

        final ExternalFrame frame = FrameManager.getInstance().getMainFrame(
                "SuperCycle Selector", panel);
        // The panel listens to an accelerator selector, so choosing an accelerator there calls
        // setAccelerator and loads its super cycles.
        new AcceleratorSelectorImpl().addAcceleratorSelectionListener(panel);

        frame.setVisible(true);
    }

    @Override
    public Accelerator getAccelerator() {
        return currentAccelerator;
    }

    /**
     * invokes the search of all super cycles for the specified accelerator.
     */
    @Override
    public void setAccelerator(final Accelerator accelerator) {
        // Identity comparison: passing the same accelerator does nothing, and refresh is the way
        // to reload it.
        if (currentAccelerator == accelerator) {
            return;
        }

        this.currentAccelerator = accelerator;

        // The worker reads currentAccelerator when it is created, so the field must be set before
        // this line.
        new ReloadSuperCyclesWorker().execute();
    }

    /**
     * add a listener
     * 
     * @param listener
     */
    @Override
    public void addSuperCycleSelectionListener(
            SuperCycleSelectionListener listener) {
        this.listenerList.add(SuperCycleSelectionListener.class, listener);
    }

    /**
     * remove a listener
     * 
     * @param listener
     */
    @Override
    public void removeSuperCycleSelectionListener(
            SuperCycleSelectionListener listener) {
        this.listenerList.remove(SuperCycleSelectionListener.class, listener);
    }

    @Override
    public SuperCycle getSelectedSuperCycle() {
        // Null when nothing is selected.
        return (SuperCycle) getList().getSelectedValue();
    }

    @Override
    public void selectNthSuperCycle(int n) {
        // n is a zero-based position in the displayed list, which is sorted and filtered.
        getList().setSelectedIndex(n);
    }

    @Override
    public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
        setAccelerator(selectedAccelerator);
    }

    @Override
    public void refresh() {
        // Unlike setAccelerator, this reloads even when the accelerator has not changed.
        new ReloadSuperCyclesWorker().execute();
    }

    /**
     * fire event to all its {@link SuperCycleSelectionListener}
     */
    protected void fireSelectionChanged() {
        // May be null when the selection was cleared, and listeners then receive null.
        SuperCycle newSC = getSelectedSuperCycle();
        SuperCycleSelectionListener[] listeners = listenerList
                .getListeners(SuperCycleSelectionListener.class);
        for (SuperCycleSelectionListener next : listeners) {
            next.selectedSuperCycleChanged(newSC);
        }
    }

    /**
     * Resident before non-resident, and among resident ones active before inactive, with names
     * breaking ties. For example, resident active A, resident inactive B and non-resident C sort
     * as A, B, C. Activity is queried from the timing provider on every comparison, so the order
     * reflects timing data at sort time.
     */
    private class SuperCycleComparator implements Comparator<SuperCycle> {
        @Override
        public int compare(SuperCycle sc1, SuperCycle sc2) {
            if (sc1.isResident() && sc2.isResident()) {
                boolean sc1Active = TimingInfoProviderFactory
                        .getTimingInfoProvider().isActive(sc1);
                boolean sc2Active = TimingInfoProviderFactory
                        .getTimingInfoProvider().isActive(sc2);
                // Both active or both inactive, so the name decides.
                if ((sc1Active && sc2Active) || (!sc1Active && !sc2Active)) {
                    return sc1.getName().compareTo(sc2.getName());
                }
                if (sc1Active && !sc2Active) {
                    return -1;
                }
                if (!sc1Active && sc2Active) {
                    return 1;
                }
            }
            // Reached only when at most one of the two is resident, and the resident one goes
            // first.
            if (sc1.isResident()) {
                return -1;
            }
            if (sc2.isResident()) {
                return 1;
            }
            // Neither is resident.
            return sc1.getName().compareTo(sc2.getName());
        }
    }

    /**
     * Set the super cycle filter (does not take into account the accelerator
     * selector)
     * 
     * @param selectionFiltering
     */
    @Override
    public void setSelectionFiltering(StandAloneContextFilter selectionFiltering) {
        if (selectionFiltering == null) {
            throw new IllegalArgumentException(
                    "coding error : you should use one of the DISPLAY_* of the static "
                            + "variable of this class");
        }
        this.selectionFiltering = selectionFiltering;
        // refresh fetches the list from the service again and then applies the new filter to it.
        refresh();
    }

    /**
     * returns true if the current supercycle list contains an active super cycle
     */
    public boolean containsActiveSuperCycle() {
        // Active means resident and reported active by the timing provider, the same test
        // getFirstActiveSuperCycle uses.
        if (getVisibleValuesCount() == 0) {
            return false;
        }
        for (Object scObj : getVisibleValues()) {
            SuperCycle sc = (SuperCycle) scObj;
            if (sc.isResident()
                    && TimingInfoProviderFactory.getTimingInfoProvider()
                            .isActive(sc)) {
                return true;
            }
        }
        return false;
    }

    public SuperCycle getFirstActiveSuperCycle() {
        if (getVisibleValuesCount() == 0) {
            return null;
        }
        // Returns the first match in visible order, or null when no visible super cycle is active.
        for (Object scObj : getVisibleValues()) {
            SuperCycle sc = (SuperCycle) scObj;
            if (sc.isResident()
                    && TimingInfoProviderFactory.getTimingInfoProvider()
                            .isActive(sc)) {
                return sc;
            }
        }
        return null;
    }

    /**
     * @return the first non-multiplexed super cycle in the list for the select
     *         accelerator
     */
    public SuperCycle getNonMultiplexedSuperCycle() {
        if (getVisibleValuesCount() == 0) {
            return null;
        }
        // Only multiplexing is tested here, not residency or activity.
        for (Object scObj : getVisibleValues()) {
            SuperCycle sc = (SuperCycle) scObj;
            if (!sc.isMultiplexed()) {
                return sc;
            }
        }
        return null;
    }

    private class ReloadSuperCyclesWorker extends
            SwingWorker<List<SuperCycle>, Void> {

        /**
         * Captured when the worker is created, on the caller's thread, so done can tell whether
         * the accelerator changed while this worker ran.
         */
        private final Accelerator accelerator = getAccelerator();

        @Override
        protected List<SuperCycle> doInBackground() throws Exception {
            ArrayList<SuperCycle> newSuperCycles = new ArrayList<SuperCycle>();
            // No accelerator gives an empty list, which clears the panel in filterSuperCycles.
            if (accelerator == null) {
                return newSuperCycles;
            }
            newSuperCycles.addAll(contextService
                    .findSuperCycles(accelerator));
            return newSuperCycles;
        }

        @Override
        protected void done() {
            // A later setAccelerator has replaced the accelerator, so this older result is dropped
            // rather than overwriting the newer one.
            if (accelerator != currentAccelerator) {
                return;
            }
            try {
                // get rethrows a failure from doInBackground. It is reported on the status line
                // below, and the previously shown list stays.
                unfilteredSuperCycles = get();
                filterSuperCycles();
            } catch (Exception e) {
                MessageManager
                        .getStatusLine()
                        .error("Error while retrieving updated SuperCycle list, please refresh it manually ("
                                + e.getLocalizedMessage() + ")");
            }
        }

    }

    private void filterSuperCycles() {
        if (unfilteredSuperCycles == null
                || unfilteredSuperCycles.size() == 0) {
            // Clears the list right away. done, which calls this, runs on the event thread.
            setSourceItems(null);
            return;
        }
        List<SuperCycle> list = new ArrayList<SuperCycle>();
        for (SuperCycle sc : unfilteredSuperCycles) {
            if (selectionFiltering.accept(sc)) {
                list.add(sc);
            }
        }
        final SuperCycle[] newSuperCycles = list.toArray(new SuperCycle[list
                .size()]);

        // Installing the items and choosing the selection are deferred to the event thread as one
        // step.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setSourceItems(newSuperCycles);
                // Example: a first reload with no active entry leaves the flag false. A later
                // reload with one selects the first active entry, scrolls to the top and sets the
                // flag, so further reloads keep the user's choice.
                boolean nowDisplaysActiveSC = containsActiveSuperCycle();
                if (!displayedActiveSuperCycle && nowDisplaysActiveSC) {
                    getList().setSelectedValue(getFirstActiveSuperCycle(),
                            false);
                    getList().ensureIndexIsVisible(0);
                }
                if (!displayedActiveSuperCycle && nowDisplaysActiveSC) {
                    displayedActiveSuperCycle = true;
                }
            }
        });
    }

}
