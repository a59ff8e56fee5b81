/*
 * A list panel that adds no behaviour of its own. Each constructor passes its arguments straight
 * to the ItemListPanel constructor with the same signature. Both setSourceItems overrides forward
 * unchanged to the superclass, so all list, filter and selection behaviour comes from
 * ItemListPanel.
 */
package cern.lsa.app.selection.panel;

import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.MultipleSourcesListModel;

public class DeviceTypeItemListPanel extends ItemListPanel {

    private static final long serialVersionUID = 1L;

    public DeviceTypeItemListPanel(MultipleSourcesListModel listModel,
            String name, boolean supportMultipleSelection, boolean filterFieldVisible) {
        super(listModel, name, supportMultipleSelection, filterFieldVisible);
    }
    
    /**
     * Takes the same arguments as the first constructor, plus a flag that controls whether a
     * select-all button is shown.
     */
    public DeviceTypeItemListPanel(MultipleSourcesListModel listModel,
            String name, boolean supportMultipleSelection, boolean selectAllButtonVisible, boolean filterFieldVisible) {
        super(listModel, name, supportMultipleSelection, selectAllButtonVisible, filterFieldVisible);
    }

    public DeviceTypeItemListPanel(MultipleSourcesListModel listModel,
            String name, boolean supportMultipleSelection) {
        super(listModel, name, supportMultipleSelection);
    }

    /**
     * @param sourceItems
     *            The items to populate the list with.
     */
    @Override
    public void setSourceItems(Object[] sourceItems) {
        super.setSourceItems(sourceItems);
    }

    /**
     * @param sourceItems
     *            The items to populate the list with.
     */
    @Override
    public void setSourceItems(Object[] sourceItems, boolean keepSelection) {
        // keepSelection is passed through as is, so whether the current selection survives the new
        // items is decided by ItemListPanel.
        super.setSourceItems(sourceItems, keepSelection);
    }
}
