/*
 * Offers particle transfers for selection either in a combo box, for one choice, or in a list of
 * names, for many, chosen once in the constructor; only the matching widget is built. The current
 * transfers are kept in a map keyed by name. The list holds names that
 * getSelectedParticleTransfers maps back through this map, while the combo box holds the transfer
 * objects. New transfers come from a context change or setParticleTransfers and are applied by
 * refresh, which raises the adjusting flag so reloading the widgets sends no events of its own.
 * Selections pushed by the shared CCMManager for PARTICLETRANSFERS are applied on the Swing event
 * thread.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.ParticleTransferSelector;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.domain.settings.StandAloneContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ParticleTransferSelectorPanel extends JPanel implements ParticleTransferSelector, StandAloneContextSelectionListener,
        PropertyChangeListener {

    private static final long serialVersionUID = -6961369002181537604L;

    /**
     * Initial value of particleTransfers, so the field is non-null before the first load.
     */
    private static final Map<String, ParticleTransfer> EMPTY_PARTICLE_TRANSFERS = Collections.emptyMap();
    private static final String DEFAULT_TITLE = "Particle Transfer";

    private final CCMManager cCMManager = CCMManager.getInstance();

    private JComboBox<ParticleTransfer> cbParticleTransfers;
    private ItemListPanel lstParticleTransfers;
    private Map<String, ParticleTransfer> particleTransfers = EMPTY_PARTICLE_TRANSFERS;
    /**
     * Fixed at construction; decides whether the list (true) or the combo box (false) exists.
     */
    private final boolean multipleSelection;
    /**
     * True only while refresh swaps widget contents; both widget listeners drop their events then.
     */
    private boolean adjusting = false;
    
    public ParticleTransferSelectorPanel() {
        this(false);
    }

    public ParticleTransferSelectorPanel(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
        initComponent();
    }
    
    public void setTitle(String title) {
        // The list panel carries its own title; in combo mode the title goes on this panel's
        // border instead, replacing the default one.
        if (lstParticleTransfers != null) {
            lstParticleTransfers.setTitle(title);
        } else {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }
    
    public void setSelectedValues(Collection<ParticleTransfer> selection) {
        Assert.notNull(selection, "Selection can't be null");
        if (lstParticleTransfers != null) {
            // An empty selection clears the list, but in combo mode it leaves the current choice
            // unchanged.
            if (selection.isEmpty()) {
                lstParticleTransfers.getList().clearSelection();
            } else {
                // The list holds names, so the transfers are selected by name.
                lstParticleTransfers.setSelectedValues(Nameds.getNames(selection).toArray(new String[selection.size()]));
            }
        } else if (cbParticleTransfers != null && !selection.isEmpty()) {
            // Only the first transfer in the collection's iteration order can be shown in the
            // combo box.
            cbParticleTransfers.setSelectedItem(selection.iterator().next());
        }
    }

    private void initComponent() {
        setLayout(new BorderLayout());
        if (multipleSelection) {
            initListSelector();
        } else {
            initComboBoxSelector();
        }
        
        // Registered after the widgets exist, since the handler selects in whichever one was
        // built.
        cCMManager.addPropertyListener(this, "PARTICLETRANSFERS");

    }
    
    private void initComboBoxSelector() {
        cbParticleTransfers = new JComboBox<>();
        cbParticleTransfers.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // ActionEvents from the combo box, including those caused by programmatic
                // selection, are passed on unless refresh is running.
                if (!adjusting) {
                    fireSelectedParticleTransferChanged();
                }
            }
        });
        add(cbParticleTransfers, BorderLayout.CENTER);
        setBorder(BorderFactory.createTitledBorder(DEFAULT_TITLE));
    }
    
    private void initListSelector() {
        // Items are plain name strings, matching setItemClass(String.class) and the String[] cast
        // in getSelectedParticleTransfers.
        lstParticleTransfers = new ItemListPanel(new SimpleListModelImplementation(), DEFAULT_TITLE, true);
        lstParticleTransfers.setItemClass(String.class);
        lstParticleTransfers.setDefaultSelection(false);
        lstParticleTransfers.getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Fires only once a list selection settles and refresh is not running.
                if (!e.getValueIsAdjusting() && !adjusting) {
                    fireSelectedParticleTransferChanged();
                }
            }
        });
        add(lstParticleTransfers, BorderLayout.CENTER);
    }
    
    /**
     * Fires the selection changed event
     */
    public void fireSelectedParticleTransferChanged() {
        ParticleTransferSelectionListener[] listeners = listenerList.getListeners(ParticleTransferSelectionListener.class);
        // The selection is read once and shared by every listener.
        Set<ParticleTransfer> selectedPT = getSelectedParticleTransfers();
        for (ParticleTransferSelectionListener l : listeners) {
            l.selectedParticleTransfersChanged(selectedPT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
        listenerList.add(ParticleTransferSelectionListener.class, listener);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeParticleTransferSelectionListener(ParticleTransferSelectionListener listener) {
        listenerList.remove(ParticleTransferSelectionListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<ParticleTransfer> getSelectedParticleTransfers() {
        if (multipleSelection) {
            // Selected names are matched against the transfers in the current map to get the
            // objects back.
            String[] particleTransferNames = (String[]) lstParticleTransfers.getNonNullSelectedValues();
            return new HashSet<>(Nameds.filterByNames(particleTransfers.values(), Arrays.asList(particleTransferNames)));
        } else {
            ParticleTransfer selection = (ParticleTransfer) cbParticleTransfers.getSelectedItem();
            // Nothing selected gives an empty set; otherwise a one-element set.
            return selection == null ? Collections.<ParticleTransfer>emptySet() : Collections.singleton(selection);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectedStandAloneContextChanged(StandAloneContext context) {
        // A null context empties the selector.
        setParticleTransfers(context == null ? Collections.<ParticleTransfer>emptySet() : context.getParticleTransfers());
    }
    
    public void setParticleTransfers(Collection<ParticleTransfer> newParticleTransfers) {

        Map<String, ParticleTransfer> newParticleTransfersMap;
        if (CollectionUtils.isEmpty(newParticleTransfers)) {
            newParticleTransfersMap = Collections.emptyMap();
        } else {
            newParticleTransfersMap = Nameds.mapByName(Nameds.sortByNameToSet(newParticleTransfers));
        }
        // Maps are compared by content: if the same names map to equal transfers, nothing is
        // reloaded and no event is sent.
        if (!newParticleTransfersMap.equals(particleTransfers)) {
            // The old selection is read before the map is replaced, because in list mode it is
            // resolved through the current map.
            Set<ParticleTransfer> selectedPT = getSelectedParticleTransfers();
            particleTransfers = newParticleTransfersMap;
            refresh(selectedPT);
        }
    }
    
    private void refresh(Set<ParticleTransfer> oldSelection) {
        adjusting = true;
        if (multipleSelection) {
            Set<String> particleTransferNames = particleTransfers.keySet();
            lstParticleTransfers.setSourceItems(particleTransferNames.toArray(new String[particleTransferNames.size()]));
        } else {
            // The new combo model is built from the map's values; DefaultComboBoxModel preselects
            // its first element when there is one.
            cbParticleTransfers.setModel(new DefaultComboBoxModel<>(new Vector<>(particleTransfers.values())));
            // try to select the same particle transfer again
            ParticleTransfer selectedParticleTransfer = oldSelection.isEmpty() ? null : oldSelection.iterator().next();
            // The old transfer is kept if its name is still present. Otherwise listeners are told
            // once, explicitly, since adjusting hides the combo's own events. That notification
            // carries the model's preselected first transfer, or an empty set if there are none.
            if (selectedParticleTransfer != null && particleTransfers.containsKey(selectedParticleTransfer.getName())) {
                cbParticleTransfers.setSelectedItem(selectedParticleTransfer);
            } else {
                fireSelectedParticleTransferChanged();
            }
        } 
        adjusting = false;
    }

    public static void main(String[] args) {

        final ParticleTransferSelectorPanel panel = new ParticleTransferSelectorPanel(true);
        // Demo: a multi-selection panel filled with the SPS transfers, plus a button that prints
        // the current selection.
        panel.setParticleTransfers(CernAccelerator.SPS.getParticleTransfers());

        JButton printSelection = new JButton("Print selection");
        printSelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println(panel.getSelectedParticleTransfers());
            }
        });

        JPanel overallPanel = new JPanel(new BorderLayout());
        overallPanel.add(panel, BorderLayout.CENTER);
        overallPanel.add(printSelection, BorderLayout.SOUTH);

        ExternalFrame frame = FrameManager.getInstance().getMainFrame("Particle Transfers Selection", overallPanel);

        frame.setVisible(true);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PARTICLETRANSFERS")) {

            // update the selection on the EDT
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The event is final so the runnable can read it later on the event thread.
                    selectNewPTs(evt);

                }

            });
        }
    }

    private void selectNewPTs(final PropertyChangeEvent evt) {
        Collection<?> ptNames = (Collection<?>) evt.getNewValue();

        // The CCMManager initial value is ignored, so no selection happens before real names
        // arrive.
        if (!CCMManager.VARIABLE_INIT_VALUE.equals(ptNames)) {
            if (!multipleSelection) {
                // Only the first String element counts. Its transfer is looked up by name, and a
                // name not in the current map leaves the combo unchanged.
                for (Object s : ptNames) {
                    if (s instanceof String) {
                        // the combo box holds particle transfers, not their names
                        ParticleTransfer particleTransfer = particleTransfers.get(s);
                        if (particleTransfer != null) {
                            cbParticleTransfers.setSelectedItem(particleTransfer);
                        }
                        break;
                    }
                }
            } else {
                // Every name is passed to the list, and the elements must be Strings, since
                // toArray into a String array rejects others. Neither branch sets adjusting, so
                // any widget events this causes reach listeners.
                lstParticleTransfers.setSelectedValues(ptNames.toArray(new String[0]));
            }

        }
    }
}
