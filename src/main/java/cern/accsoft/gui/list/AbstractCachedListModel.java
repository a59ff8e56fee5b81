package cern.accsoft.gui.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;

/**
 * Model for a list that cascades with it's parent list. It caches the information of the relation to it's parent lists
 * to make the transitions between the selections faster.
 * 
 */
public abstract class AbstractCachedListModel extends AbstractListModel implements MultipleSourcesListModel {

    /** The model items cache */
    private Map<Object, Object[]> targetItemsCache = new HashMap<Object, Object[]>();

    /** the list containing the items */
    private List<Object> itemsList = new ArrayList<Object>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // Clearing the cache makes the next setSourceItems recompute every source's targets, but
        // the items already shown are left as they are until then.
        this.targetItemsCache.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize() {
        return this.itemsList.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getElementAt(int index) {
        if (this.itemsList.size() == 0) {
            return (null);
        }
        if (index >= this.itemsList.size()) {
            return (null);
        }

        return this.itemsList.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSourceItems(Object[] sourceItems) {

        // if the new source list is empty pass a notification event through the
        // chain
        // and update the GUI

        this.itemsList.clear();

        // A null or empty source selection is looked up under the key null, so the subclass
        // decides what an unselected parent list shows; that result is cached under null like any
        // other key.
        if ((sourceItems == null) || (sourceItems.length == 0)) {

            Object[] items = findSourceTargetItems(null);

            if (items != null) {
                List<Object> newList = Arrays.asList(items);
                this.itemsList.addAll(newList);
            }

        } else {

            for (int i = 0; i < sourceItems.length; i++) {

                Object[] items = findSourceTargetItems(sourceItems[i]);

                if (items != null) {
                    List<Object> newList = Arrays.asList(items);
                    // Removing before adding keeps each target once when several sources share
                    // targets; the shared item moves to the end, which is harmless because the
                    // list is sorted afterwards.
                    this.itemsList.removeAll(newList);
                    this.itemsList.addAll(newList);
                }
            }

        }
        // Sorting is left to the subclass and runs on every update, even when no source produced
        // any targets.
        sortItemList(this.itemsList);

        // With an empty list the range is 0..0 rather than 0..-1, so listeners still get one event
        // telling them the contents changed.
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /**
     * Queries the targets for a source item. The found targets will be cached.
     * 
     * @param sourceItem
     *            the source item
     * @return the corresponding target items
     */
    protected Object[] findSourceTargetItems(Object sourceItem) {

        // A cached null result counts as cached, so a source with no targets is never recomputed
        // until refresh.
        if (isCached(sourceItem)) {
            return getCachedItem(sourceItem);
        } else {
            Object[] array = computeNewSourceTargetItems(sourceItem);
            cacheItem(sourceItem, array);
            return array;
        }
    }

    /**
     * method to get the target items for a source item
     * 
     * @param sourceItem
     *            the source item
     * @return the target objetcs
     */
    protected abstract Object[] computeNewSourceTargetItems(Object sourceItem);

    /**
     * method to allow the implementing class to sort the items
     * 
     * @param items
     *            the items to sort
     */
    protected abstract void sortItemList(List<Object> items);

    /**
     * Checks if a source item is cached.
     * 
     * @param key
     *            the item to check
     * @return true if it was previously cached, false if not
     */
    protected final boolean isCached(Object key) {
        return this.targetItemsCache.containsKey(key);
    }

    /**
     * Gets the targets for the source item from the cache.
     * 
     * @param key
     *            the source item to get the targets for
     * @return the targets
     */
    protected final Object[] getCachedItem(Object key) {
        return this.targetItemsCache.get(key);
    }

    /**
     * Caches the new source item with it's targets in the internal cache.
     * 
     * @param key
     *            the source
     * @param items
     *            the targets
     */
    protected final void cacheItem(Object key, Object[] items) {
        this.targetItemsCache.put(key, items);
    }
}
