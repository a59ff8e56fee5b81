/*
 * Shows the beam processes of one stand-alone context, either a supercycle or a stand-alone cycle,
 * limited to those matching the currently selected particle transfers and ordered by sub-context
 * start time. Two inputs drive it: selectedStandAloneContextChanged and
 * selectedParticleTransfersChanged each store their value and call refresh, which rebuilds the
 * list on the event dispatch thread. Settled user selections go out through fireSelectionChanged
 * as an array to each BeamProcessSelectionListener. The list stays empty until both a context and
 * a non-empty transfer set are known.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.renderer.BeamProcessListRenderer;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.SuperCycle;

import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BeamProcessSelectorPanel extends ItemListPanel implements ParticleTransferSelectionListener,
        StandAloneContextSelectionListener {

    private static final long serialVersionUID = 6618113722203533559L;

    /**
     * Set only by selectedStandAloneContextChanged; refreshImpl treats any value that is not a
     * SuperCycle as a StandAloneCycle.
     */
    private StandAloneContext parentContext;
    /**
     * Null stands for no transfers; an empty set is normalised to null, so both clear the list.
     */
    private Set<ParticleTransfer> currentParticleTransfers;

    public BeamProcessSelectorPanel() {
        this(true);
    }

    public BeamProcessSelectorPanel(boolean supportMultipleSelection) {
        initComponent(supportMultipleSelection);
    }

    private void initComponent(boolean multipleSelection) {
        SimpleListModelImplementation<BeamProcess> beamProcessListModel = new SimpleListModelImplementation<BeamProcess>();
        // Rows are ordered by sub-context start time rather than by name, so beam processes appear
        // in time order.
        beamProcessListModel.setItemComparator(Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
        initialize(beamProcessListModel, "Beam Processes", multipleSelection);
        setItemClass(BeamProcess.class);
        setDefaultSelection(false);
        getList().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Only settled selections are forwarded, giving one notification per completed
                    // user gesture.
                    fireSelectionChanged();
                }
            }

        });

        getList().setCellRenderer(new BeamProcessListRenderer());
    }

    public StandAloneContext getStandAloneContext() {
        return parentContext;
    }

    public BeamProcess[] getSelectedBeamProcesses() {
        // Only non-null selected values are returned; the array may be empty but is not null.
        return (BeamProcess[]) getNonNullSelectedValues();
    }

    public void addBeamProcessSelectionListener(BeamProcessSelectionListener l) {
        super.listenerList.add(BeamProcessSelectionListener.class, l);
    }

    public void removeBeamProcessSelectionListener(BeamProcessSelectionListener l) {
        super.listenerList.remove(BeamProcessSelectionListener.class, l);
    }

    public void fireSelectionChanged() {
        // The selection is read once per event, so every listener receives the same array even if
        // an earlier listener changes the list.
        BeamProcessSelectionListener[] listeners = super.listenerList.getListeners(BeamProcessSelectionListener.class);
        BeamProcess[] selection = getSelectedBeamProcesses();
        for (BeamProcessSelectionListener l : listeners) {
            l.selectedBeamProcessesChanged(selection);
        }
    }

    /**
     * re-load the content from the parent, on the event dispatch thread.
     */
    public void refresh() {
        // On the event dispatch thread the list is rebuilt before refresh returns; from any other
        // thread the rebuild is queued and happens later.
        if (SwingUtilities.isEventDispatchThread()) {
            refreshImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshImpl();
                }
            });
        }
    }

    private void refreshImpl() {
        // If either input is missing, null source items empty the list.
        if ((parentContext == null) || (currentParticleTransfers == null)) {
            setSourceItems(null);
        } else {
            List<BeamProcess> beamProcesses = null;
            // The context kind decides where beam processes come from; any other StandAloneContext
            // subtype fails the StandAloneCycle cast with a ClassCastException.
            if (parentContext instanceof SuperCycle) {
                beamProcesses = ((SuperCycle) parentContext).getBeamProcesses();
            } else {
                beamProcesses = ((StandAloneCycle) parentContext).getBeamProcesses();
            }
            // The context's beam processes are narrowed against the current transfer set before
            // display.
            beamProcesses = Contexts.filterBeamProcessesByParticleTransfers(beamProcesses, currentParticleTransfers);
            // A typed BeamProcess array matches the item class set in initComponent.
            setSourceItems(beamProcesses.toArray(new BeamProcess[beamProcesses.size()]));
        }
    }

    /**
     * refresh whenever the selection of particle transfers has changed.
     */
    @Override
    public void selectedParticleTransfersChanged(Set<ParticleTransfer> particleTransfers) {
        // Null and empty both become null, which refreshImpl reads as nothing to show.
        if ((particleTransfers == null) || particleTransfers.isEmpty()) {
            currentParticleTransfers = null;
        } else {
            currentParticleTransfers = particleTransfers;
        }
        refresh();
    }

    /**
     * refresh whenever the selection of context has changed.
     */
    @Override
    public void selectedStandAloneContextChanged(StandAloneContext context) {
        // The earlier transfer set is kept, so the new context is filtered by the old transfers
        // until a transfer event arrives.
        this.parentContext = context;
        refresh();
    }

    // ************************************************************************
    // MAIN method for testcases
    // ************************************************************************

    /**
     * Main method and test-case.
     * 
     * @param args
     *            not needed here.
     */
    public static void main(String[] args) {
        BeamProcessSelectorPanel panel = new BeamProcessSelectorPanel(true);
        ExternalFrame frame = FrameManager.getInstance().getMainFrame("BeamProcess Selection", panel);
        // Takes the first stand-alone cycle by name of the accelerator that
        // AcceleratorSelectorImpl reports; get(0) throws if there is none.
        StandAloneCycle cycle = Nameds.sortByNameToList(ServiceLocator.getService(ContextService.class)
                .findStandAloneCycles(new AcceleratorSelectorImpl().getSelectedAccelerator())).get(0);
        // The context is set first, then its own transfers, so the final refresh shows the beam
        // processes for all of the cycle's transfers; the first refresh alone would leave the list
        // empty.
        panel.selectedStandAloneContextChanged(cycle);
        panel.selectedParticleTransfersChanged(cycle.getParticleTransfers());
        frame.setVisible(true);
    }

}
