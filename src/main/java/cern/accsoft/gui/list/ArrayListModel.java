/*
 * Keeps the elements in the inherited ArrayList storage. After each overridden change, it sends a
 * ListDataEvent through an EventListenerList to the registered listeners. Single-element changes
 * report their own index. Bulk removals, replacements and sorting report the removed tail and then
 * the whole remaining list as changed, because exact positions are not tracked.
 */
package cern.accsoft.gui.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An {@link ArrayList} that is also a {@link ListModel}: adding, removing and replacing elements tell the list data
 * listeners.
 */
public class ArrayListModel<E> extends ArrayList<E> implements ListModel<E> {

    private static final long serialVersionUID = 1L;

    private final EventListenerList listeners = new EventListenerList();

    public ArrayListModel() {
        super();
    }

    public ArrayListModel(Collection<? extends E> c) {
        super(c);
    }

    public ArrayListModel(E[] items) {
        super(Arrays.asList(items));
    }

    @Override
    public boolean add(E e) {
        // Takes the index before adding: with 3 elements the new one lands at index 3, and the
        // event covers 3 to 3.
        int index = size();
        super.add(e);
        fire(ListDataEvent.INTERVAL_ADDED, index, index);
        return true;
    }

    @Override
    public void add(int index, E e) {
        super.add(index, e);
        fire(ListDataEvent.INTERVAL_ADDED, index, index);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return addAll(size(), c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        // No event is sent when nothing was added, as with an empty collection; otherwise adding 2
        // at index 4 reports 4 to 5.
        if (!super.addAll(index, c)) {
            return false;
        }
        fire(ListDataEvent.INTERVAL_ADDED, index, index + c.size() - 1);
        return true;
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        fire(ListDataEvent.INTERVAL_REMOVED, index, index);
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) {
            return false;
        }
        // Goes through remove(int), so exactly one removal event is sent, for the first equal
        // element only.
        remove(index);
        return true;
    }

    @Override
    public void clear() {
        int size = size();
        super.clear();
        // Clearing an empty list sends no event, since an interval from 0 to -1 would be invalid.
        if (size > 0) {
            fire(ListDataEvent.INTERVAL_REMOVED, 0, size - 1);
        }
    }

    @Override
    public E set(int index, E e) {
        E old = super.set(index, e);
        fire(ListDataEvent.CONTENTS_CHANGED, index, index);
        return old;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        // The size is taken before the change so the event can say how much was removed.
        int oldSize = size();
        boolean changed = super.removeAll(c);
        if (changed) {
            fireBulkChange(oldSize);
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int oldSize = size();
        boolean changed = super.retainAll(c);
        if (changed) {
            fireBulkChange(oldSize);
        }
        return changed;
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        int oldSize = size();
        boolean changed = super.removeIf(filter);
        if (changed) {
            fireBulkChange(oldSize);
        }
        return changed;
    }

    @Override
    public void replaceAll(UnaryOperator<E> operator) {
        super.replaceAll(operator);
        // Passing the current size means only a contents change over the whole list is reported,
        // as the size stays the same.
        fireBulkChange(size());
    }

    @Override
    public void sort(Comparator<? super E> c) {
        super.sort(c);
        fireBulkChange(size());
    }

    @Override
    public int getSize() {
        return size();
    }

    @Override
    public E getElementAt(int index) {
        return get(index);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        listeners.add(ListDataListener.class, l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        listeners.remove(ListDataListener.class, l);
    }

    private void fireBulkChange(int oldSize) {
        // For example, going from 5 to 3 elements sends removed 3 to 4, then changed 0 to 2; a
        // list emptied entirely gets only the removal.
        int size = size();
        if (size < oldSize) {
            fire(ListDataEvent.INTERVAL_REMOVED, size, oldSize - 1);
        }
        if (size > 0) {
            fire(ListDataEvent.CONTENTS_CHANGED, 0, size - 1);
        }
    }

    private void fire(int type, int index0, int index1) {
        ListDataEvent event = new ListDataEvent(this, type, index0, index1);
        // Each listener gets the same event object, dispatched to the method matching its type;
        // any type besides added and removed is a contents change.
        for (ListDataListener l : listeners.getListeners(ListDataListener.class)) {
            switch (type) {
            case ListDataEvent.INTERVAL_ADDED:
                l.intervalAdded(event);
                break;
            case ListDataEvent.INTERVAL_REMOVED:
                l.intervalRemoved(event);
                break;
            default:
                l.contentsChanged(event);
            }
        }
    }
}
