package cern.accsoft.gui.list;

import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.Task;
import cern.accsoft.gui.frame.images.IconSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * GUI panel for item lists. Provide optional filtering and selection of all items. The panel can be linked to other
 * {@link ItemListPanel}s, attached as the next item panel.
 * <p>
 * The main API for the item panel is the ItemListPanel#setSourceItems method that should be called as soon as the data
 * model has been changed.
 * <p>
 * If filtering is enabled, the user can specify a regular expression in a text box. The items are filtered to the ones
 * that match the regular expression. The wild card character '*' matches any sequence of character, '.' matches any
 * single character.
 * <p>
 * The optional button 'Select All' selects all items currently visible.
 * 
 */
public class ItemListPanel extends JPanel implements MultipleSourcesEntity {
    /*
     * system property constants
     */

    /**
     * Property key for the update period for the filter field. When a key is hit, wait the given number of ms, then
     * filter the list
     */
    public static final String ITEMLIST_FILTER_UPDATE_PERIOD = "accsoft.gui.frame.itemlistpanel.filter.updateperiod";

    /**
     * The ItemListPanel#ITEMLIST_FILTER_UPDATE_PERIOD default value
     */
    public static final int ITEMLIST_FILTER_UPDATE_PERIOD_DEFAULT = 500;

    /**
     * Fixed serial id so serialized panels stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -1545304401429426299L;

    /** filter field */
    private JTextField filterField;

    /** The items list GUI component for the list */
    private JXList itemList;

    /** the header panel */
    private JPanel panelHeader;

    /** the footer panel */
    private JPanel panelFooter;

    /** The list model for the data */
    protected MultipleSourcesListModel listModel;

    /** the class of the items in the list */
    private Class<?> itemClass = String.class;

    /** The next items list in the chain */
    private MultipleSourcesEntity next;

    /** set to true if the selection is automatically updated by the list */
    private volatile boolean isSelectionAdjusting;

    /** Whether or not default selection is enabled */
    private boolean defaultSelection = true;

    /** Whether the filter text is wrapped in '*' wildcards on both sides */
    private boolean useAdditionalWildcards;

    /** cache the values of the selection to re-select them if necessary */
    private Object[] selectedItems;

    /** JLabel used for the title of the ItemListpanel */
    private JLabel lblTitle;

    /** Standard constructor for the case that all of filtering and selecting all can be used */
    public ItemListPanel(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection,
            boolean filterFieldVisible) {
        this();
        // Multiple selection also decides whether the select-all button is shown in this
        // constructor.
        init(listModel, name, supportMultipleSelection, supportMultipleSelection, filterFieldVisible);
    }

    /**
     * Constructor that allows to turn on and off the display of the filter field and the 'Select All' button.
     * 
     */
    public ItemListPanel(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection,
            boolean selectAllButtonVisible, boolean filterFieldVisible) {
        this();
        init(listModel, name, supportMultipleSelection, selectAllButtonVisible, filterFieldVisible);
    }

    /**
     * Constructor that does not allow to turn on and off the display of the filter field (by default it is off).
     * 
     */
    public ItemListPanel(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection) {
        this(listModel, name, supportMultipleSelection, false);
    }

    /**
     * Protected constructor that just sets a border layout
     * 
     */
    protected ItemListPanel() {
        super(new BorderLayout());
    }

    /** initialise the panel without a filter field */
    protected final void initialize(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection) {
        init(listModel, name, supportMultipleSelection, supportMultipleSelection, false);
    }

    /** initialise the panel with a customisable filter field visible */
    protected final void initialize(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection,
            boolean filterFieldVisible) {
        init(listModel, name, supportMultipleSelection, supportMultipleSelection, filterFieldVisible);
    }

    /**
     * Inits the panel
     * 
     * @param listModel the list model providing the contents
     * @param name the title shown in the header, if <code>null</code> no title label will be added for this list
     *            panel
     * @param supportMultipleSelection Whether the list should have a single or mupltiple selection interveal
     * @param selectAllButtonVisible Whether or not to include the "select all" button for the list
     * @param filterFieldVisible Whether or not to include the filtering feature on the list
     */
    private final void init(MultipleSourcesListModel listModel, String name, boolean supportMultipleSelection,
            boolean selectAllButtonVisible, boolean filterFieldVisible) {

        this.panelHeader = new JPanel(new GridLayout(0, 1));
        this.panelFooter = new JPanel(new GridLayout(0, 1));
        add(this.panelHeader, BorderLayout.NORTH);

        /*
         * create the list components
         */
        this.itemList = new ThreadsafeList(listModel, filterFieldVisible);
        this.itemList.setName(name);

        this.listModel = listModel;

        if (supportMultipleSelection) {
            this.itemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            this.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        add(new JScrollPane(this.itemList), BorderLayout.CENTER);

        if (name != null) {
            lblTitle = new JLabel(name, SwingConstants.CENTER);
            this.panelHeader.add(lblTitle);
        }

        add(this.panelFooter, BorderLayout.SOUTH);

        // create a select all button only in the case that we are using
        // multiple selections.
        if (supportMultipleSelection) {
            if (selectAllButtonVisible) {
                JButton selectAll = createSelectAllInListButton(this.itemList);
                this.panelFooter.add(selectAll);
            }
        }

        if (filterFieldVisible) {
            JPanel pnlFilter = new JPanel(new BorderLayout(0, 0));
            pnlFilter.add(new JLabel("Filter:  "), BorderLayout.WEST);
            this.filterField = new JTextField();
            this.filterField.setPreferredSize(new Dimension(50, 20));
            this.filterField.addKeyListener(new FilterInputListener());
            pnlFilter.add(this.filterField, BorderLayout.CENTER);

            JButton btnHelp = new JButton();
            btnHelp.setIcon(ICON_HELP);
            btnHelp.setPreferredSize(new Dimension(20, 10));
            btnHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    DialogManager
                            .showInfoDialog("<html><font size=6 align=center>Use '*' as wildcard for a character sequence,<br/>"
                                    + "'.' as wildcard for a single character.</font></html>");
                }
            });
            pnlFilter.add(btnHelp, BorderLayout.EAST);

            this.panelHeader.add(pnlFilter);
        }

        // register as a listener of the list selection to cache the selected items
        this.itemList.addListSelectionListener(new ListSelectionListener() {
            /**
             * {@inheritDoc}
             */
            public void valueChanged(ListSelectionEvent e) {

                // Selections made by this panel itself while it restores or adjusts are not
                // remembered; only settled user selections are cached for later restoring.
                if (!e.getValueIsAdjusting() && !ItemListPanel.this.isSelectionAdjusting
                        && !ItemListPanel.this.itemList.getValueIsAdjusting()) {
                    ItemListPanel.this.selectedItems = getNonNullSelectedValues();
                }
            }

        });

        // register as listener of the models content changes to update the
        // selection and it's next items list
        listModel.addListDataListener(new ListDataListener() {

            /**
             * {@inheritDoc}
             */
            public void contentsChanged(ListDataEvent e) {

                // content changes from ourselves can be safely discarded
                if (e.getSource() == this) {
                    return;
                }

                // When the model changes on its own, the selection is rebuilt here and passed down
                // the chain; during setSourceItems the flag is set, so that method does this work
                // itself.
                if (!ItemListPanel.this.isSelectionAdjusting) {
                    ItemListPanel.this.isSelectionAdjusting = true;
                    ItemListPanel.this.itemList.setValueIsAdjusting(true);

                    ItemListPanel.this.itemList.clearSelection();

                    // try to restore the cached selection, otherwise fall back to the default selection
                    if (!setSelectedValues(ItemListPanel.this.selectedItems)
                            || ((ItemListPanel.this.selectedItems == null)
                                    || (ItemListPanel.this.selectedItems.length == 0)) && defaultSelection) {
                        // try select first index
                        if (defaultSelection && (getVisibleValuesCount() > 0)) {
                            ItemListPanel.this.itemList.setSelectedIndex(0);
                        }
                        ItemListPanel.this.itemList.ensureIndexIsVisible(0);
                    }
                    // The flag is reset before the next list is updated, so the selection events
                    // that follow can reach the next list again.
                    ItemListPanel.this.isSelectionAdjusting = false;
                    ItemListPanel.this.itemList.setValueIsAdjusting(false);
                    if (ItemListPanel.this.next != null) {
                        ItemListPanel.this.next.setSourceItems(getNonNullSelectedValues());
                    }
                }
            }

            /**
             * {@inheritDoc}
             */
            public void intervalAdded(ListDataEvent e) {
                contentsChanged(e);

            }

            /**
             * {@inheritDoc}
             */
            public void intervalRemoved(ListDataEvent e) {
                contentsChanged(e);
            }

        });

    }

    /**
     * Method to add a component to the itemListPanel header
     * 
     * @param comp The component to add to the header
     * @param index The index of where to add the component
     */
    public void addHeaderComponent(JComponent comp, int index) {
        this.panelHeader.add(comp, index);
        this.validate();
    }

    /**
     * Method to remove a component from the itemListPanel header
     * 
     * @param comp The component to remove
     */
    public void removeHeaderComponent(JComponent comp) {
        this.panelHeader.remove(comp);
        this.validate();
    }

    /**
     * Method to add a component to the itemListPanel footer
     * 
     * @param comp The component to add
     * @param index Where to add the component
     */
    public void addFooterComponent(JComponent comp, int index) {
        this.panelFooter.add(comp, index);
        this.validate();
    }

    /**
     * Method to remove a component from the itemListPanel footer
     * 
     * @param comp The component to remove
     */
    public void removeFooterComponent(JComponent comp) {
        this.panelFooter.remove(comp);
        this.validate();
    }

    /**
     * Sets the next items list.
     * 
     * @param next the next items list to set. If {@code null} nothing is done
     * @throws {@link IllegalStateException} if the next list has already been set
     */
    public void setNext(MultipleSourcesEntity next) {
        // Only one next list can be linked, since each link adds its own selection listener that
        // would be hard to remove.
        if (this.next != null) {
            throw new IllegalStateException("next already been set");
        }

        if (next != null) {
            this.next = next;
            this.itemList.addListSelectionListener(new ListSelectionListenerAdapter(next));
        }
    }

    /**
     * Sets the item class for this list
     * 
     * @param clazz the class used by the items in this list
     */
    public void setItemClass(Class<?> clazz) {
        this.itemClass = clazz;
    }

    /**
     * Sets whether or not this item list will include a default selection on the list
     * 
     * @param defaultSelection Whether or not there is a default selection, default is <code>true</code>
     */
    public void setDefaultSelection(boolean defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    /**
     * Sets whether the filter text is surrounded by '*' wildcards before filtering
     * 
     * @param useAdditionalWildcards Whether or not to add the wildcards, default is <code>false</code>
     */
    public void setUseAdditionalWildcards(boolean useAdditionalWildcards) {
        this.useAdditionalWildcards = useAdditionalWildcards;
    }

    /**
     * Gets the JXList contained by this itemListPanel
     * 
     * @return the list
     */
    public JList getList() {
        return this.itemList;
    }

    /**
     * Gets the MultipleSourcesListModel set to this itemListPanel
     * 
     * @return the list model
     */
    public MultipleSourcesListModel getModel() {
        return this.listModel;
    }

    /** set the label in the header of the ItemListPanel */
    public void setTitle(String title) {
        // Throws NullPointerException if the panel was built with a null name, since no title
        // label exists then.
        this.lblTitle.setText(title);
    }

    /**
     * {@inheritDoc}
     */
    public void setSourceItems(Object[] sourceItems) {
        setSourceItems(sourceItems, true);
    }

    /**
     * Updates the models source items with the items from the source items list.
     * 
     * @param sourceItems the source items list.
     * @param keepSelection If to try to retain the previous selection of the list
     */
    public void setSourceItems(Object[] sourceItems, boolean keepSelection) {

        // Set first so the selection events fired while the model is rebuilt are neither cached
        // nor passed down the chain.
        this.isSelectionAdjusting = true;
        Object[] oldSelection = null;
        // Counted before the model changes: if the list was empty, the default selection is used
        // even when old values could be selected again.
        int oldVisibleValueCount = getVisibleValuesCount();

        if (keepSelection) {
            // cache the selection
            oldSelection = this.itemList.getSelectedValues();
        }

        this.itemList.setValueIsAdjusting(true);
        this.listModel.setSourceItems(sourceItems);

        this.itemList.setValueIsAdjusting(true);
        this.itemList.clearSelection();

        // either try reselect the previous selected values
        if (!keepSelection || !setSelectedValuesInternal(oldSelection)
                || (defaultSelection && oldVisibleValueCount == 0)) {
            // try select first index
            if (defaultSelection && (getVisibleValuesCount() > 0)) {
                this.itemList.setSelectedIndex(0);
            }
            this.itemList.ensureIndexIsVisible(0);
        }

        this.isSelectionAdjusting = false;
        this.itemList.setValueIsAdjusting(false);
        if (this.next != null) {
            // The next list is updated exactly once, after the selection has settled, instead of
            // once per intermediate selection event.
            this.next.setSourceItems(getNonNullSelectedValues());
        }
    }

    /**
     * Returns an indication whether the list is currently updating it's selection or not.
     * 
     * @return {@code true} if the list is adjusting it's selection, {@code false} otherwise
     */
    public boolean isSelectionAdjusting() {
        return this.isSelectionAdjusting;
    }

    /**
     * Sets the selected values to be selected in the list. If the value is not found in the list it is not selected
     * 
     * @param values the values to set
     */
    public boolean setSelectedValues(Object[] values) {
        this.isSelectionAdjusting = true;

        this.itemList.setValueIsAdjusting(true);
        boolean selectedSomething = setSelectedValuesInternal(values);
        this.isSelectionAdjusting = false;

        this.itemList.setValueIsAdjusting(false);
        return selectedSomething;
    }

    /**
     * Sets the selected values to be selected in the list. If the value is not found in the list it is not selected
     * 
     * @param values the values to set
     * @return true if able to set a value, or false if a value could not be set
     */
    private boolean setSelectedValuesInternal(Object[] values) {

        if ((values != null) && (values.length != 0)) {
            ArrayList<Integer> indicesToBeSelected = new ArrayList<Integer>();

            // Each list row is compared with every value, O(rows × values); the rows are the
            // filtered ones, so hidden values stay unselected. Rows must not be null, or equals
            // throws.
            for (int countItemList = 0; countItemList < this.itemList.getElementCount(); countItemList++) {
                for (int countValue = 0; countValue < values.length; countValue++) {
                    if (this.itemList.getElementAt(countItemList).equals(values[countValue])) {
                        indicesToBeSelected.add(Integer.valueOf(countItemList));
                    }
                }
            }

            if (!indicesToBeSelected.isEmpty()) {
                int[] usedIndices = new int[indicesToBeSelected.size()];
                for (int i = 0; i < indicesToBeSelected.size(); i++) {
                    usedIndices[i] = indicesToBeSelected.get(i);
                }
                this.itemList.setSelectedIndices(usedIndices);
                // Scrolls to the lowest selected index, so the first match becomes visible.
                this.itemList.ensureIndexIsVisible(this.itemList.getSelectedIndex());
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void refresh() {
        this.listModel.refresh();
    }

    /**
     * Creates a button with a {@code select all} operation.
     * 
     * @param list the list
     * @return the button
     */
    private final JButton createSelectAllInListButton(JList list) {

        JButton selectAll = new JButton("Select All");
        selectAll.setPreferredSize(new Dimension(80, 20));

        selectAll.addActionListener(new ActionListener() {
            /**
             * {@inheritDoc}
             */
            public void actionPerformed(ActionEvent evt) {

                // Only the visible, filtered rows are selected; with an empty list the interval is
                // 0..-1.
                ItemListPanel.this.itemList.setSelectionInterval(0, ItemListPanel.this.itemList.getElementCount() - 1);
            }
        });

        return selectAll;
    }

    /**
     * Scans through all selected elements and returns a list of non-null selected elements. In case that no element has
     * been selected an empty list is returned.
     * 
     * @return the list with the non-null selected objects.
     */
    public Object[] getNonNullSelectedValues() {

        Object[] selectedItems = this.itemList.getSelectedValues();
        if ((selectedItems == null) || (selectedItems.length == 0)) {
            // The array is typed to itemClass, so callers can cast it to the item array type; cast
            // throws ClassCastException if a selected value is not of that class.
            return (Object[]) Array.newInstance(this.itemClass, 0);
        }

        Object[] result = (Object[]) Array.newInstance(this.itemClass, selectedItems.length);
        for (int i = 0; i < result.length; i++) {
            result[i] = this.itemClass.cast(selectedItems[i]);
        }

        return removeNullValue(result, this.itemClass);
    }

    /**
     * Gets all visible values in the list
     * 
     * @return array of length 0 or more all of which are visible in the list
     */
    public Object[] getVisibleValues() {
        Object[] result = (Object[]) Array.newInstance(this.itemClass, this.itemList.getElementCount());
        for (int i = 0; i < this.itemList.getElementCount(); i++) {
            result[i] = this.itemClass.cast(this.itemList.getElementAt(i));
        }
        return removeNullValue(result, this.itemClass);
    }

    /**
     * @return the number of values visibly contained by the list
     */
    public int getVisibleValuesCount() {
        return this.itemList.getElementCount();
    }

    /**
     * Removes all {@code null} entries from an array.
     * 
     * @param array the array
     * @return the array without any {@code null} entries
     */
    private static final Object[] removeNullValue(Object[] array, Class<?> arrayType) {
        // Returns the same array when there are no nulls, otherwise a new, shorter array of the
        // same component type; for example 4 entries with 1 null give a 3-entry array.
        if (array == null) {
            return null;
        }

        int nullCount = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                nullCount++;
            }
        }

        if (nullCount == 0) {
            return array;
        }

        Object[] result = (Object[]) Array.newInstance(arrayType, array.length - nullCount);
        int n = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                result[n] = array[i];
                n++;
            }
        }

        return result;
    }

    /**
     * This adapter forwards all selection events of the list this adapter is registered with to the list selection
     * listener. The event is only forwarded if :
     * <ul>
     * <li>the list is not adjusting its value and
     * <li>this list is not adjusting its value
     * </ul>
     * 
     * @see #setNext
     */
    private class ListSelectionListenerAdapter implements ListSelectionListener {

        /** the next items list */
        private MultipleSourcesEntity next;

        /**
         * Constructs a list selection listener adapter for the specified items list.
         * 
         * @param next the next items list
         */
        public ListSelectionListenerAdapter(MultipleSourcesEntity next) {
            this.next = next;
        }

        /**
         * {@inheritDoc}
         * 
         * @see javax.swing.event.ListSelectionListener#valueChanged
         */
        public void valueChanged(ListSelectionEvent event) {

            // Events raised while the panel itself adjusts are dropped, because setSourceItems and
            // the model listener update the next list themselves when they finish.
            if (!event.getValueIsAdjusting() && !ItemListPanel.this.isSelectionAdjusting) {
                // if we get here, then we can forward the event
                this.next.setSourceItems(getNonNullSelectedValues());
            }
        }
    }

    /**
     * @param filterString The regex string that will be used to do the filtering
     * @return The filters
     */
    protected Filter[] createFilters(String filterString) {
        // Only '*' is turned into a regex here; all other characters, such as '.', keep their
        // regex meaning. The leading '^' anchors the match at the start, so "ab*" matches items
        // that begin with "ab".
        String filter = filterString.replaceAll("\\*", ".*");
        return new Filter[] { new PatternFilter("^" + filter, Pattern.CASE_INSENSITIVE, 0) };
    }

    /**
     * Waits a short time after typing stops before filtering: each new key cancels the waiting
     * task, so only the last text is applied.
     */
    private class FilterInputListener extends KeyAdapter {

        private Task waitAndFilterTask;

        private int updatePeriod = ITEMLIST_FILTER_UPDATE_PERIOD_DEFAULT;

        private String previousFilter;

        public FilterInputListener() {
            getFilterFieldUpdatePeriod();
        }

        public void keyReleased(KeyEvent e) {
            if (e.getSource() != ItemListPanel.this.filterField) {
                return;
            }
            // Clears a red error marking left by an earlier invalid pattern.
            ItemListPanel.this.filterField.setBackground(Color.WHITE);

            String filter = ItemListPanel.this.filterField.getText();
            // Keys that do not change the text, such as arrow keys, do not start a new filter.
            if (stringEquals(this.previousFilter, filter)) {
                // strings are equals to previous call, do nothing
                return;
            }
            this.previousFilter = filter;

            // Cancelling the earlier task keeps it from applying an older pattern after the newer
            // one, or after the field was cleared or made an invalid pattern.
            if (this.waitAndFilterTask != null) {
                this.waitAndFilterTask.cancel();
            }

            if ((filter == null) || (filter.length() == 0)) {
                ItemListPanel.this.itemList.setFilters(null);
            } else {
                if (ItemListPanel.this.useAdditionalWildcards) {
                    filter = "*" + filter + "*";
                }

                final FilterPipeline pipeline;
                try {
                    // The pattern is compiled now, on the typing thread, so a syntax error marks
                    // the field red right away instead of failing inside the delayed task.
                    pipeline = new FilterPipeline(createFilters(filter));
                } catch (PatternSyntaxException ex) {
                    ItemListPanel.this.filterField.setBackground(Color.RED);
                    ItemListPanel.this.itemList.setFilters(null);
                    return;
                }

                this.waitAndFilterTask = new Task() {
                    protected Object construct() {
                        try {
                            Thread.sleep(FilterInputListener.this.updatePeriod);
                        } catch (Exception e) {
                            // ignore
                        }
                        return null;
                    }

                    protected void finished() {
                        // finished runs after the wait; the check keeps a task that was replaced
                        // while it slept from setting its filter.
                        if (!isCancelled()) {
                            ItemListPanel.this.itemList.setFilters(pipeline);
                            if (ItemListPanel.this.itemList.isSelectionEmpty() && defaultSelection) {
                                ItemListPanel.this.itemList.setSelectedIndex(0);
                            }
                            ItemListPanel.this.itemList.ensureIndexIsVisible(ItemListPanel.this.itemList
                                    .getSelectedIndex());
                        }
                    }
                };
                this.waitAndFilterTask.setCancellable(true);
                this.waitAndFilterTask.start();
            }
        }

        private void getFilterFieldUpdatePeriod() {
            // A missing or non-numeric property makes parseInt throw NumberFormatException, so the
            // 500 ms default stays.
            String updatePeriodString = System.getProperty(ITEMLIST_FILTER_UPDATE_PERIOD);
            try {
                int systemPropertyUpdatePeriod = Integer.parseInt(updatePeriodString);
                // no exception, set updatePeriod
                this.updatePeriod = systemPropertyUpdatePeriod;
            } catch (NumberFormatException e) {
                // keep the default value
            }
        }

        private boolean stringEquals(String one, String other) {
            if (one == null) {
                if (other != null) {
                    return false;
                }

            } else {
                if (!one.equals(other)) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * This is a wrapper for an icon to show the selection instructions to the user.
     */
    private static Icon ICON_HELP = IconSource.getIcon("/cern/accsoft/gui/list/help.gif");

    /**
     * This removes all elements that are selected in the list
     */
    public void removeSelectedElements() {

        // Rebuilds the sources from the model rows that were not selected, so this only makes
        // sense when the model lists its own source items; equal objects are all removed.
        if ((this.itemList.getSelectedIndex() != -1) && (this.listModel.getSize() > 0)) {
            ArrayList<Object> sourceItems = new ArrayList<Object>();
            List<Object> toBeDeleted = Arrays.asList(this.itemList.getSelectedValues());
            for (int i = 0; i < this.listModel.getSize(); i++) {
                Object obj = this.listModel.getElementAt(i);
                if (!toBeDeleted.contains(obj)) {
                    sourceItems.add(obj);
                }
            }
            setSourceItems(sourceItems.toArray(new Object[sourceItems.size()]));
        }
    }

    /** @return the class of the items in this list */
    public Class<?> getItemClass() {
        return this.itemClass;
    }

}
