package cern.accsoft.gui.list;

import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * This is an implementation of a ListModel which does not rely on the
 * {@link JList} to do the sorting of the items shown. Instead, a
 * {@link SortedSet} of the type T is used to hold all items. Two consequences:
 * <ul>
 * <li>the methods one can call regarding the sorting of the items of the
 * ListModel are trimmed down to a minimum. There is no possibility to change
 * the sorting algorithm, because there are no methods to sort the underlying
 * list. It is a SortedSet and thus provided sorted.</li>
 * <li>In this case no container can be used which allows duplicate items, i.e.
 * List&lt;T&gt;. Instead a Set&lt;T&gt; is used which holds only distinct items
 * (see e.g. definition of {@link Set} in the API)</li>
 * </ul>
 * </p>
 * <p>
 * There is no duplication of data, instead the actual elements are kept in a
 * sorted set which is the single and only instance of internal storage used.
 * </p>
 * 
 * @param <T>
 *            the type of elements in the list model
 */
public class SimpleListModelSortedSetImplementation<T> extends AbstractListModelImplementation<T> {
	/**
	 * UID for Java serialisation.
	 */
	private static final long serialVersionUID = 7130387892664006934L;

	/**
	 * The set which holds all the items.
	 */
	protected SortedSet<T> itemsSet;

	/**
	 * The comparator which is used to sort the items in the set.
	 */
	protected Comparator<? super T> itemComparator;

	/**
	 * Constructor which takes a comparator.
	 * 
	 * @param comp
	 *            sorting comparator which decides sorting strategy of items in
	 *            set
	 */
	public SimpleListModelSortedSetImplementation(final Comparator<? super T> comp) {
		// The comparator is handed to the TreeSet but not stored in itemComparator, which stays
		// null here; ordering and duplicate detection follow this comparator, so two items it
		// rates equal count as one.
		this.itemsSet = new TreeSet<T>(comp);
	}

	/**
	 * Default Constructor; the items are sorted by their natural ordering.
	 * 
	 */
	public SimpleListModelSortedSetImplementation() {
		// Natural ordering: added items must implement Comparable or the TreeSet throws
		// ClassCastException on insertion.
		this.itemsSet = new TreeSet<T>();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	@Override
	public T getElementAt(final int index) {
		// check if set is empty
		if (itemsSet.size() == 0) {
			return null;
		}
		// Check for array bounds
		if (index >= itemsSet.size()) {
			// Negative indexes are not caught here; they fall through the loop and end at the
			// final null.
			return null;
		}

		// in the set, there is no indexed access. So iterate over it until
		// we encounter the correct position
		int loop = 0;
		// Indexed access costs a linear walk, so a full repaint of n rows does about n*n/2 steps;
		// for 1000 items that is roughly 500000 iterations.
		for (T element : itemsSet) {
			if (loop == index) {
				return element;
			}
			loop++;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.ListModel#getSize()
	 */
	@Override
	public int getSize() {
		return itemsSet.size();
	}

	/**
	 * Delete an item from the list.
	 * <p>
	 * There is no indexed access in a set: the item at the index is looked up
	 * by iterating over the set and then removed as an element.
	 * </p>
	 * 
	 * @param index
	 *            The index of the item to delete
	 */
	public void remove(final int index) {
		// Look up the item at this position, since a set has no indexed access; an index
		// outside the set removes nothing.
		final T element = getElementAt(index);
		if (element != null) {
			this.itemsSet.remove(element);
		}
		// The whole remaining range is reported as changed rather than an interval removal; on an
		// empty set this fires 0..0.
		fireContentsChanged(this, 0,
				Math.max(0, getSize() - 1));
	}

	/**
	 * Delete an item from the list.
	 * 
	 * @param item
	 *            The item to delete
	 */
	public void remove(final Object item) {
		this.itemsSet.remove(item);
		fireContentsChanged(this, 0,
				Math.max(0, getSize() - 1));
	}

	/**
	 * This set the items of the list. In difference to the
	 * {@link AbstractListModelImplementation#setSourceItems(Object[])}, here,
	 * no duplicates are allowed in the added array, since a Set always holds
	 * only distinct values.
	 * 
	 * @param sourceItems
	 *            The items to show in the list
	 */
	public void setSourceItems(final Set<T> sourceItems) {
		this.itemsSet.clear();
		// A null or empty argument leaves the model empty rather than failing.
		if ((sourceItems != null) && (sourceItems.size() > 0)) {
			this.itemsSet.addAll(sourceItems);
		}
		fireContentsChanged(this, 0,
				Math.max(0, getSize() - 1));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.list.AbstractListModelImplementation#setSourceItems(java.lang.Object[])
	 */
	@Override
	public void setSourceItems(final Object[] sourceItems) {
		this.itemsSet.clear();
		if ((sourceItems != null) && (sourceItems.length > 0)) {
			// the array elements are assumed to be of type T
			@SuppressWarnings("unchecked")
			T[] items = (T[]) sourceItems;
			this.itemsSet.addAll(Arrays.asList(items));
		}

		fireContentsChanged(this, 0,
				Math.max(0, getSize() - 1));
	}

	/**
	 * <p>
	 * As there is no sorting, this is a dummy. No operation is done.
	 * </p>
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 * 
	 * @see cern.accsoft.gui.list.AbstractListModelImplementation#refresh()
	 */
	@Override
	public void refresh() {
		// nothing
	}

	/**
	 * Resolves the item type from the generic superclass.
	 * 
	 * @return returns the class the items in this ListModel are composed of.
	 *         As a list can not keep any type information, this information is
	 *         kept in the generic type.
	 */
	@SuppressWarnings("unchecked")
	public Class<T> getItemClass() {
		// Works only when a subclass binds T concretely, e.g. "new
		// SimpleListModelSortedSetImplementation<String>() {}"; on this class itself the generic
		// superclass is not a ParameterizedType of T and the cast fails.
		return (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * Returns all items currently in the model in a set implementation.
	 * 
	 * @return All items in the model in a set
	 */
	public Set<T> getAllItems() {
		// The live internal set is returned, so changes made through it bypass change events.
		return this.itemsSet;
	}
}
