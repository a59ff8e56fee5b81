package cern.accsoft.gui.list;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * List model that holds the source items themselves, sorted by an optional comparator or by their natural order.
 * 
 * @param <T> the type of the list items for the concrete list model
 */
public class SimpleListModelImplementation<T> extends AbstractListModelImplementation<T> {

    /**
     * Fixed serial id so serialized models stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 6796231346202026939L;
    
    /** the items list */
    protected List<T> itemsList = new ArrayList<T>();

    /** optional comparator for ordering of enttries */
    protected Comparator<? super T> itemComparator;

    /**
     * Sets an optional comparator for the ordering of the entries in this model.
     * 
     * @param comp the comparator to use for the ordering of the items.
     */
    public void setItemComparator(Comparator<? super T> comp) {
        this.itemComparator = comp;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public T getElementAt(int index) {
        if (this.itemsList.size() == 0) {
            return (null);
        }
        if (index >= this.itemsList.size()) {
            return (null);
        }

        return this.itemsList.get(index);
    }


    /** removes an item by index */
    public void remove(int index) {
        // Throws IndexOutOfBoundsException for a bad index, like List.remove.
        this.itemsList.remove(index);

        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /**
     * Only the first equal item is removed; an event is fired even when nothing matched.
     */
    public void remove(Object item) {
        this.itemsList.remove(item);

        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /**
     * {@inheritDoc}
     */
    public int getSize() {
        return this.itemsList.size();
    }

    /**
     * {@inheritDoc}
     */
    public void setSourceItems(Object[] sourceItems) {

        this.itemsList.clear();

        if ((sourceItems != null) && (sourceItems.length > 0)) {

            // add the new items
            this.itemsList.addAll((List) Arrays.asList(sourceItems));
            if (this.itemComparator == null) {
                // With no comparator the items must be Comparable and not null, or the sort
                // throws.
                List<Comparable> itmesForComparison = (List<Comparable>) this.itemsList;
                Collections.sort(itmesForComparison);
            } else {
                Collections.sort(this.itemsList, this.itemComparator);
            }

        } 
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /**
     * {@inheritDoc}
     */
    public void refresh() {
        // nothing to do right now
    }


    public Class<T> getItemClass() {
        // Only works for a subclass that names T directly, e.g. new
        // SimpleListModelImplementation<String>() {}; used directly, the superclass is not the
        // generic one and the cast throws ClassCastException.
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
    
    public T[] getAllItems(){
        Class<T> itemClazz = getItemClass();
        Object resultArrayObject = Array.newInstance(itemClazz, this.itemsList.size());
        for (int i = 0; i < this.itemsList.size(); i++) {
            // Throws ClassCastException when an item added through setSourceItems is not of the
            // resolved item class.
            Array.set(resultArrayObject, i,itemClazz.cast(this.itemsList.get(i)));
        }
       
        return (T[])resultArrayObject;        
    }
    
}
