/*
 * Shows the cycles of one supercycle as a selectable list and reports each settled selection
 * change to CycleSelectionListener instances. A stand-alone context change stores the supercycle
 * in currentSuperCycle, and the inner list model rebuilds its items from that field. The field
 * must therefore be set before the source items are pushed. The panel also listens to the shared
 * CCMManager for CYCLES changes and, on the Swing event thread, selects the cycles whose names
 * arrive in the event.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.MultipleSourcesListModel;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.renderer.CycleListRenderer;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SuperCycle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CycleSelectorPanel extends ItemListPanel implements StandAloneContextSelectionListener, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private SuperCycle currentSuperCycle;

    private final CCMManager cCMManager = CCMManager.getInstance();

    /**
     * Creates a new instance of CycleSelectorPanel
     */
    public CycleSelectorPanel() {
        this(true);
    }

    /**
     * Creates a new instance of CycleSelectorPanel
     */
    public CycleSelectorPanel(boolean supportMultipleSelection) {
        super();
        // The model is a CycleListModel whose items come from currentSuperCycle, so the list
        // starts empty until a context is given.
        initialize(new CycleListModel(), "Cycles", supportMultipleSelection);

        setItemClass(Cycle.class);

        getList().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Listeners are told only once the selection settles, not at each step of a mouse
                // drag.
                if (!e.getValueIsAdjusting()) {
                    fireSelectionChanged();
                }
            }
        });

        getList().setCellRenderer(new CycleListRenderer());

        // Registered after the model and list exist, since the handler selects cycles in the list.
        this.cCMManager.addPropertyListener(this, "CYCLES");

    }

    public Cycle[] getSelectedCycles() {
        // Returns only the non-null selected values, cast to the item class Cycle set in the
        // constructor.
        return (Cycle[]) getNonNullSelectedValues();
    }

    /**
     * Fires the selection changed event
     */
    public void fireSelectionChanged() {

        CycleSelectionListener[] listeners = listenerList.getListeners(CycleSelectionListener.class);

        // The selection is read once, and the same array goes to every listener.
        Cycle[] selection = getSelectedCycles();

        for (CycleSelectionListener l : listeners) {
            l.selectedCyclesChanged(selection);
        }

    }

    public static void main(String[] args) {

        CycleSelectorPanel panel = new CycleSelectorPanel(true);

        ExternalFrame frame = FrameManager.getInstance().getMainFrame("Cycle Selection", panel);
        // Demo entry: loads the supercycles of the selected accelerator, sorts them by name and
        // feeds the first one to the panel; get(0) throws if there are none.
        panel.selectedStandAloneContextChanged(Nameds.sortByNameToList(ServiceLocator.getService(ContextService.class)
                .findSuperCycles(new AcceleratorSelectorImpl().getSelectedAccelerator())).get(0));

        frame.setVisible(true);

    }

    /**
     * {@inheritDoc}
     */
    public void selectedStandAloneContextChanged(StandAloneContext context) {

        // Any context that is not a SuperCycle, including null, clears the list.
        if (context instanceof SuperCycle) {
            currentSuperCycle = (SuperCycle) context;
        } else {
            currentSuperCycle = null;
        }

        // CycleListModel.setSourceItems ignores the array it receives and reads currentSuperCycle,
        // which is why the field is assigned first.
        setSourceItems(currentSuperCycle == null ? null : new SuperCycle[] {currentSuperCycle});

    }

    /**
     * Adds a cycleSelectionListener
     */
    public void addCycleSelectionListener(CycleSelectionListener l) {

        listenerList.add(CycleSelectionListener.class, l);

    }

    /**
     * Removes a cycleSelectionListener
     */
    public void removeCycleSelectionListener(CycleSelectionListener l) {

        listenerList.remove(CycleSelectionListener.class, l);
    }

    private class CycleListModel extends AbstractListModel implements MultipleSourcesListModel {

        private static final long serialVersionUID = 1L;

        /**
         * Null until the first setSourceItems call; getSize treats null as empty, so nothing is
         * shown.
         */
        private List<Cycle> items;

        public void setSourceItems(Object[] superCycles) {

            if (currentSuperCycle == null) {
                items = Collections.emptyList();
            } else {
                items = currentSuperCycle.getCycles();
            }

            // The range covers the whole list and is clamped so an empty list still gives 0..0;
            // with 5 cycles it is 0..4.
            fireContentsChanged(this, 0, Math.max(0, getSize() - 1));

        }

        public int getSize() {
            return items != null ? items.size() : 0;
        }

        public Object getElementAt(int index) {
            return items.get(index);
        }

        public void refresh() {
        }

    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(final PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals("CYCLES")) {

            // update the selection on the EDT
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    // The new value is a collection of cycle names; the CCMManager initial value
                    // is skipped, so nothing is selected before real names arrive.
                    Collection<?> strings = (Collection<?>) evt.getNewValue();

                    if (!CCMManager.VARIABLE_INIT_VALUE.equals(strings)) {
                        selectCycles(strings.toArray(new String[strings.size()]));

                    }


                }


            });
        }

    }

    private void selectCycles(String[] newCycleNames) {
        if (currentSuperCycle != null) {
            // Each name takes the first cycle of the current supercycle with that name, and names
            // with no match are skipped, so matched cycles are packed at the front in name order.
            // With no supercycle shown, nothing happens.
            List<Cycle> cycles = currentSuperCycle.getCycles();
            Cycle[] cyclesToSelect = new Cycle[newCycleNames.length];
            int cycleFoundCpt = 0;
            for (String s : newCycleNames) {
                for (Cycle c : cycles) {
                    if (s.equals(c.getName())) {
                        cyclesToSelect[cycleFoundCpt] = c;
                        cycleFoundCpt++;
                        break;
                    }

                }
            }

            setSelectedValues(cyclesToSelect);
        }
    }

}
