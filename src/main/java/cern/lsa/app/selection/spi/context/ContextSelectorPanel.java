/*
 * Builds a Swing panel with a list of stand-alone contexts beside one or two sub-context lists,
 * and passes the user's selections on to supplied listeners. display checks the stand-alone model,
 * stores the listeners and flags, empties the panel and rebuilds it in displayData. The
 * sub-context lists go into a tabbed pane only when a second model is given.
 * setSelectedContextSelection pushes an outside selection back into the lists, switching context
 * family and tab first. The panel also listens to CCMManager's "CYCLES" property and, on the event
 * thread, selects the stand-alone contexts whose names appear in the new value.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.MultipleSourcesListModel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.selection.ContextFamilySelector;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.SubContextSelectionListener;
import cern.lsa.app.selection.SubContextSelectionTypeListener;
import cern.lsa.app.selection.renderer.StandAloneContextListRenderer;
import cern.lsa.app.selection.renderer.SubContextListRenderer;
import cern.lsa.app.selection.spi.CCMManager;
import cern.lsa.app.selection.spi.ParticleTransferSelectorPanel;
import cern.lsa.app.selection.spi.SelectionManager;
import cern.lsa.app.selection.spi.context.model.AbstractStandAloneContextModel;
import cern.lsa.app.util.MultiSelectionComboBox;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * selection panel for contexts: stand alone context on the left and sub contexts on the right. It contains one item
 * list for the CYCLE-based sub contexts and one for the BEAMPROCESS-based sub contexts.
 */
public class ContextSelectorPanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = -2742455021011843254L;

    /**
     * Preferred size shared by every list panel built here: 100 pixels wide, 300 high.
     */
    private static final Dimension LIST_SIZE = new Dimension(100, 300);

    /**
     * List of stand alone context (only one element to display)
     */
    private ItemListPanel standAloneContextPanel;

    /**
     * Stored by display and read by the anonymous listeners in displayData through this field, so
     * a later display call redirects every stand-alone notification to the new listener.
     */
    private StandAloneContextSelectionListener standAloneListener;

    /**
     * Optional panel placed above the sub-context lists; when null, particle transfers are neither
     * shown nor restored by setSelectedContextSelection.
     */
    private ParticleTransferSelectorPanel particleTransferSelectorPanel;

    /**
     * When true, the sub-context lists allow several selected items and
     * setSelectedContextSelection applies the whole sub-context array; otherwise only its first
     * element is applied.
     */
    private boolean multipleSubContextSelection;

    /**
     * Created only when a second sub-context model is given; while it is null, tab switching in
     * setSelectedContextSelection is skipped and the second list is never updated.
     */
    private JTabbedPane tabPaneContextSelector;
    /**
     * List for CYCLE-based contexts
     */
    private ItemListPanel subContextPanel1;

    /**
     * List for BEAMPROCESS-based contexts
     */
    private ItemListPanel subContextPanel2;

    /**
     * Shared CCMManager instance; the constructor registers this panel with it for "CYCLES"
     * changes.
     */
    private final CCMManager cCMManager = CCMManager.getInstance();

    /**
     * GridLayout(1, 0) gives one row with one equal-width column per added component, so the
     * stand-alone list and the sub-context side sit next to each other.
     */
    public ContextSelectorPanel() {
        this.setLayout(new GridLayout(1, 0));
        cCMManager.addPropertyListener(this, "CYCLES");
    }

    /**
     * Kept for older callers; delegates with filterFieldVisible set to true.
     */
    @Deprecated
    public void display(SimpleListModelImplementation<? extends StandAloneContext> standAloneModel,
            StandAloneContextSelectionListener standAloneListener, boolean displayHiddenCheckBox,
            ItemListener displayHiddenListener, boolean multipleSubContextSelection,
            SimpleListModelImplementation<? extends SubContext> subContextModel1,
            SimpleListModelImplementation<? extends SubContext> subContextModel2,
            SubContextSelectionListener subContextListener,
            SubContextSelectionTypeListener subContextTypeListener,
            ParticleTransferSelectorPanel particleTransferSelectorPanel) {
        display(standAloneModel, standAloneListener, displayHiddenCheckBox, displayHiddenListener,
                multipleSubContextSelection, true, subContextModel1, subContextModel2, subContextListener,
                subContextTypeListener, particleTransferSelectorPanel);
    }

    /**
     * Rejects a null stand-alone model with IllegalArgumentException; either sub-context model may
     * be null and decides which lists appear. The fields are assigned before displayData runs
     * because its listeners and the later setters read them.
     */
    public void display(SimpleListModelImplementation<? extends StandAloneContext> standAloneModel,
            StandAloneContextSelectionListener standAloneListener, boolean displayHiddenCheckBox,
            ItemListener displayHiddenListener, boolean multipleSubContextSelection, boolean filterFieldVisible,
            SimpleListModelImplementation<? extends SubContext> subContextModel1,
            SimpleListModelImplementation<? extends SubContext> subContextModel2,
            SubContextSelectionListener subContextListener,
            SubContextSelectionTypeListener subContextTypeListener,
            ParticleTransferSelectorPanel particleTransferSelectorPanel) {
        if (standAloneModel == null) {
            throw new IllegalArgumentException("StandAloneContext model has to be specified!");
        }
        this.particleTransferSelectorPanel = particleTransferSelectorPanel;
        this.multipleSubContextSelection = multipleSubContextSelection;
        this.standAloneListener = standAloneListener;
        // Drops the components of any earlier display call so repeated calls replace the lists
        // instead of adding more columns.
        removeAll();
        displayData(standAloneModel, displayHiddenCheckBox, displayHiddenListener, subContextModel1, subContextModel2,
                subContextListener, subContextTypeListener, filterFieldVisible);

    }

    /**
     * The models are cast to the raw MultipleSourcesListModel, so each one passed in must also be
     * of that type; when the category combo box is requested, the stand-alone model must also be
     * an AbstractStandAloneContextModel.
     */
    @SuppressWarnings("unchecked")
    private void displayData(SimpleListModelImplementation<? extends StandAloneContext> standAloneModel,
            boolean displayHiddenCheckBox, ItemListener displayHiddenListener,
            SimpleListModelImplementation<? extends SubContext> subContextModel1,
            SimpleListModelImplementation<? extends SubContext> subContextModel2,
            SubContextSelectionListener subContextListener,
            SubContextSelectionTypeListener subContextTypeListener,
            boolean filterFieldVisible) {

        // The list title is the simple name of the model's item class; false makes the stand-alone
        // list single-selection, and the filter field follows the caller's flag.
        this.standAloneContextPanel = new ItemListPanel((MultipleSourcesListModel) standAloneModel, standAloneModel
                .getItemClass().getSimpleName(), false, filterFieldVisible);
        this.standAloneContextPanel.setItemClass(standAloneModel.getItemClass());
        this.standAloneContextPanel.getList().setCellRenderer(new StandAloneContextListRenderer());
        this.standAloneContextPanel.setPreferredSize(LIST_SIZE);
        // Final copy so the anonymous data listener below can read the model size.
        final SimpleListModelImplementation<? extends StandAloneContext> standAloneModelForTest = standAloneModel;
        this.standAloneContextPanel.getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are ignored; the listener then receives only
                // the first selected context, or null when nothing is selected.
                if (!e.getValueIsAdjusting()) {
                    StandAloneContext[] context = (StandAloneContext[]) standAloneContextPanel
                            .getNonNullSelectedValues();

                    if (context.length == 0) {
                        standAloneListener.selectedStandAloneContextChanged(null);
                    } else {
                        standAloneListener.selectedStandAloneContextChanged(context[0]);
                    }
                }

            }
        });
        // When a content change leaves the model empty, the listener is told null so it does not
        // keep a context that is no longer listed; added and removed intervals are not handled.
        this.standAloneContextPanel.getModel().addListDataListener(new ListDataListener() {

            @Override
            public void contentsChanged(ListDataEvent e) {
                if (standAloneModelForTest.getSize() == 0) {
                    standAloneListener.selectedStandAloneContextChanged(null);
                }
            }

            @Override
            public void intervalAdded(ListDataEvent e) {

            }

            @Override
            public void intervalRemoved(ListDataEvent e) {

            }

        });

        // With this flag set, a category combo box goes into the list footer; its initial
        // preselection and every later change are written to the model as the category filter.
        if (displayHiddenCheckBox) {
            final MultiSelectionComboBox<ContextCategory> categoriesComboBox = GuiContextCategories
                    .getContextCategoriesComboBox();
            categoriesComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Set<ContextCategory> selectedCategories = categoriesComboBox.getSelectedValues();
                    ((AbstractStandAloneContextModel) standAloneModel).setCategories(selectedCategories);
                }
            });
            ((AbstractStandAloneContextModel) standAloneModel).setCategories(categoriesComboBox.getSelectedValues());

            this.standAloneContextPanel.addFooterComponent(categoriesComboBox, 0);
        }
        add(standAloneContextPanel);
        // Stays null when the first sub-context model is missing, in which case no sub-context
        // side is added at all.
        JPanel subContextPanel = null;
        SubContextSelectionListenerAdapter subCtxListener = null;

        if (subContextModel1 != null) {
            subContextPanel = new JPanel(new BorderLayout());
            this.subContextPanel1 = new ItemListPanel((MultipleSourcesListModel) subContextModel1, subContextModel1
                    .getItemClass().getSimpleName(), multipleSubContextSelection);
            this.subContextPanel1.setItemClass(subContextModel1.getItemClass());
            this.subContextPanel1.getList().setCellRenderer(new SubContextListRenderer());
            this.subContextPanel1.setPreferredSize(LIST_SIZE);
            // One adapter is shared by both sub-context lists and forwards their selections to
            // subContextListener.
            subCtxListener = new SubContextSelectionListenerAdapter(subContextListener);
            this.subContextPanel1.getList().addListSelectionListener(subCtxListener);

            // The particle transfer panel sits NORTH, above either the single list or the tab
            // pane.
            if (particleTransferSelectorPanel != null) {
                subContextPanel.add(particleTransferSelectorPanel, BorderLayout.NORTH);
            }
        }

        // A second model is only valid together with the first, since this branch uses
        // subContextModel1 and the panel built for it.
        if (subContextModel2 != null) {

            this.tabPaneContextSelector = new JTabbedPane();

            // The tab title is the item class's simple name; SubContextTabComponentListener later
            // compares this title with "Cycle" to choose the selection type.
            tabPaneContextSelector.addTab(subContextModel1.getItemClass().getSimpleName(), this.subContextPanel1);

            this.subContextPanel2 = new ItemListPanel((MultipleSourcesListModel) subContextModel2, subContextModel2
                    .getItemClass().getSimpleName(), multipleSubContextSelection);
            this.subContextPanel2.setItemClass(subContextModel2.getItemClass());
            this.subContextPanel2.getList().setCellRenderer(new SubContextListRenderer());
            this.subContextPanel2.setPreferredSize(LIST_SIZE);
            // The same adapter serves both lists and reads the selection from the list that fired.
            this.subContextPanel2.getList().addListSelectionListener(subCtxListener);

            tabPaneContextSelector.addTab(subContextModel2.getItemClass().getSimpleName(), this.subContextPanel2);
            // The listener is attached to the tab pane itself, so it reports the selection type
            // when the tab pane becomes visible.
            tabPaneContextSelector.addComponentListener(new SubContextTabComponentListener(subContextTypeListener));

            subContextPanel.add(tabPaneContextSelector);

            add(subContextPanel);

        } else if (subContextModel1 != null) {
            // Without a second model the single list fills the BorderLayout centre, below any
            // particle transfer panel.
            subContextPanel.add(this.subContextPanel1);
            add(subContextPanel);
        }

        // Recomputes the layout after removeAll and the new add calls.
        revalidate();
    }

    /**
     * Turns list selection events into SubContextSelectionListener calls carrying the non-null
     * selected sub-contexts; unlike the stand-alone list it does not skip adjusting events, so the
     * listener can be called several times during one drag.
     */
    private class SubContextSelectionListenerAdapter implements SubContextSelectionListener, ListSelectionListener {

        SubContextSelectionListener listener;

        public SubContextSelectionListenerAdapter(SubContextSelectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void selectedSubContextChanged(SubContext[] context) {
            listener.selectedSubContextChanged(context);
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // The second list is chosen only when it exists and fired the event; any other source
            // is read from the first list.
            ItemListPanel source = (subContextPanel2 != null && e.getSource() == subContextPanel2.getList())
                    ? subContextPanel2 : subContextPanel1;
            this.selectedSubContextChanged((SubContext[]) source.getNonNullSelectedValues());

        }

    }

    private class SubContextTabComponentListener extends ComponentAdapter {

        SubContextSelectionTypeListener listener;

        public SubContextTabComponentListener(SubContextSelectionTypeListener listener) {
            this.listener = listener;
        }

        /**
         * The first tab reports CYCLE_SELECTION only if its title equals Cycle's simple name, e.g.
         * a first model of Cycle items titled "Cycle"; any other title, and the second tab, report
         * BEAMPROCESS_SELECTION.
         */
        @Override
        public void componentShown(ComponentEvent e) {
            if (tabPaneContextSelector.getSelectedComponent() == subContextPanel1) {
                if (Cycle.class.getSimpleName().equals(
                        tabPaneContextSelector.getTitleAt(tabPaneContextSelector.getSelectedIndex()))) {
                    listener.selectedSubContextSelectionTypeChanged(ContextSelector.SubContextSelectionType.CYCLE_SELECTION);
                } else {
                    listener.selectedSubContextSelectionTypeChanged(ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION);
                }
            } else {
                listener.selectedSubContextSelectionTypeChanged(ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION);
            }

        }

    }

    /**
     * Selects the context and scrolls it into view; does nothing before display has built the
     * list.
     */
    public void setSelectedStandAloneContext(StandAloneContext ctx) {
        if (this.standAloneContextPanel != null) {
            this.standAloneContextPanel.getList().setSelectedValue(ctx, true);
        }
    }

    public void setTitle(String title) {
        if (this.standAloneContextPanel != null) {
            this.standAloneContextPanel.setTitle(title);
        }
    }

    /**
     * A null selection is ignored. Steps run in order: context family, stand-alone context,
     * particle transfers, then tab and sub-contexts.
     */
    public void setSelectedContextSelection(ContextSelection contextSelection) {
        if (contextSelection == null) {
            return;
        }

        ContextFamilySelector contextFamilySelector = SelectionManager.getInstance().getContextFamilySelector();

        // Switches the family selector when the stand-alone context belongs to a family other than
        // the selected one; families are compared by identity.
        if (contextFamilySelector != null && contextSelection != null
                && contextSelection.getStandAloneContext() != null
                && contextSelection.getStandAloneContext().getContextFamily() != contextFamilySelector
                        .getSelectedContextFamily()) {

            contextFamilySelector.setSelectedContextFamily(contextSelection.getStandAloneContext().getContextFamily());
        }

        if (this.standAloneContextPanel != null && contextSelection.getStandAloneContext() != null) {
            this.standAloneContextPanel.setSelectedValues(new StandAloneContext[] { contextSelection
                    .getStandAloneContext() });
        }

        // A null or empty transfer collection leaves the current particle transfer selection
        // untouched.
        if (this.particleTransferSelectorPanel != null && contextSelection.getParticleTransfers() != null
                && contextSelection.getParticleTransfers().size() > 0) {
            this.particleTransferSelectorPanel.setSelectedValues(contextSelection.getParticleTransfers());
        }

        // The selection type picks which list receives the sub-contexts; any other type, including
        // null, leaves both lists as they are.
        if (ContextSelector.SubContextSelectionType.CYCLE_SELECTION.equals(contextSelection.getSubContextSelectionType())) {
            if (this.tabPaneContextSelector != null && this.subContextPanel1 != null) {
                this.tabPaneContextSelector.setSelectedComponent(this.subContextPanel1);
            }

            if (this.subContextPanel1 != null) {
                // With multiple selection the whole array is passed on; otherwise only its first
                // element, and a null or empty array changes nothing.
                if (multipleSubContextSelection) {
                    this.subContextPanel1.setSelectedValues(contextSelection.getSubContexts());
                } else if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
                    this.subContextPanel1.setSelectedValues(new SubContext[] { contextSelection.getSubContexts()[0] });
                }
            }
        } else if (ContextSelector.SubContextSelectionType.BEAMPROCESS_SELECTION.equals(contextSelection.getSubContextSelectionType())) {
            if (this.tabPaneContextSelector != null && this.subContextPanel2 != null) {
                this.tabPaneContextSelector.setSelectedComponent(this.subContextPanel2);
            }

            // The second list is only updated when the tab pane exists, that is when display was
            // given a second model.
            if (this.tabPaneContextSelector != null && this.subContextPanel2 != null) {
                if (multipleSubContextSelection) {
                    this.subContextPanel2.setSelectedValues(contextSelection.getSubContexts());
                } else if (contextSelection.getSubContexts() != null && contextSelection.getSubContexts().length > 0) {
                    this.subContextPanel2.setSelectedValues(new SubContext[] { contextSelection.getSubContexts()[0] });
                }
            }
        }
    }

    /**
     * Replaces the renderer installed by displayData; ignored before display.
     */
    public void setStandAloneContextListRenderer(StandAloneContextListRenderer cellRenderer) {
        if (standAloneContextPanel != null) {
            standAloneContextPanel.getList().setCellRenderer(cellRenderer);
        }
    }

    /**
     * Only "CYCLES" events are handled, and the list update is posted with invokeLater so it runs
     * on the Swing event thread whatever thread fires the event.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("CYCLES")) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    selectNewContexts(evt);
                }
            });
        }

    }

    /**
     * The new value is treated as a collection of context names; the manager's initial placeholder
     * value is skipped. Each listed stand-alone context whose name is in it is selected, e.g. list
     * [A, B, C] and names {"B", "X"} select only B.
     */
    private void selectNewContexts(final PropertyChangeEvent evt) {
        AbstractCollection<?> newValue = (AbstractCollection<?>) evt.getNewValue();
        if (!CCMManager.VARIABLE_INIT_VALUE.equals(newValue)) {
            ListModel listModel = standAloneContextPanel.getList().getModel();
            List<StandAloneContext> sacList = new ArrayList<StandAloneContext>();
            for (int i = 0; i < standAloneContextPanel.getList().getModel().getSize(); i++) {
                StandAloneContext stac = ((StandAloneContext) listModel.getElementAt(i));
                if (newValue.contains(stac.getName())) {
                    sacList.add(stac);
                }
            }
            standAloneContextPanel.setSelectedValues(sacList.toArray());
        }
    }
}
