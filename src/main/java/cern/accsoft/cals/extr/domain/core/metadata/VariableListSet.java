package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.util.CaseInsensitiveStringComparator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Simple collection class providing the container for holding {@link VariableList}
 * objects, keyed by their names (compared case insensitively).
 * </p>
 * 
 * @see VariableList
 * 
 */
public class VariableListSet extends
		TreeMap<String, VariableList> implements Serializable, Cloneable,
		Map<String, VariableList> {

	private static final long serialVersionUID = -590798481059170406L;

	protected static final Log LOGGING = LogFactory
			.getLog(VariableListSet.class);

	/**
	 * constructor for the VariableListSet
	 */
	public VariableListSet() {
		// Keys compare case-insensitively, so names differing only in case share one entry, and
		// lookup, containsVariableList and removal all ignore case.
		super(CaseInsensitiveStringComparator.INSTANCE);
	}

	/**
	 * 
	 * @param listName
	 *            the name associated with the {@link VariableList}
	 * 
	 * @return the particular variable list accessed via name; null if one matching the
	 *         name provided cannot be found in the set.
	 */
	public VariableList getVariableList(final String listName) {
		return this.get(listName);
	}

	/**
	 * Method to return a variable list by its representative index in the variable list
	 * 
	 * @param idx the index of the variable list in the array set
	 * 
	 * @return the {@link VariableList} for the given index location.
	 */
	public VariableList getVariableList(final int idx) {
		// Copies every value on each call, so indexing costs linear time; idx follows the
		// case-insensitive name order, and an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return (VariableList) this.values().toArray()[idx];
	}

	/**
	 * 
	 * @return the number of {@link VariableList}S within the returned set
	 */
	public int getVariableListCount() {
		return this.size();
	}

	/**
	 * 
	 * @return the names associated with all from within this
	 * {@link VariableListSet}
	 */
	public Set<String> getVariableListNames() {
		// A live view: removing a name from it removes that list from this set.
		return this.keySet();
	}

	/**
	 * 
	 * @return the collection of {@link VariableList}s.
	 * 
	 */
	public Collection<VariableList> getVariableLists() {
		return this.values();
	}

	/**
	 *
	 * @return ids for all variable lists; in the given order as that stored by
	 * this object (i.e. same as getVariableListNames)
	 */
	public long[] getVariableListIds() {

		final long[] ids = new long[this.size()];

		Iterator<VariableList> iterator = this.values().iterator();

		int i = 0;
		while (iterator.hasNext()) {

			// Values iterate in key order, so ids[i] belongs to the i-th name; the int id is
			// widened to long.
			ids[i] = iterator.next().getVariableListId();
			i++;

		}

		return ids;

	}

	/**
	 * Method to add a single variable list definition to the Set
	 * 
	 * @param variableList
	 *            the {@link VariableList} being added to the set
	 * 
	 */
	public void addVariableList(final VariableList variableList) {
		// A name equal to an existing one when case is ignored replaces the stored list, but
		// TreeMap.put keeps the spelling of the key already present.
		this.put(variableList.getVariableListName(), variableList);
	}

	/**
	 * 
	 * @param listName
	 *            the list name to search within the VariableListSet to see if
	 *            it resides within this set
	 * @return true if the {@link String} argument exists as a key within this
	 *         map
	 */
	public boolean containsVariableList(final String listName) {
		return this.keySet().contains(listName);
	}

	/**
	 * 
	 * @return iterator access to the collection
	 */
	public Iterator<VariableList> iterator() {
		return this.values().iterator();
	}

	/**
	 * Method associated with the removal/deletion of a {@link VariableList}
	 * definition from the set.
	 * 
	 * @param listName
	 *            the list name whose VariableList is to be removed
	 * @return true if the {@link String} argument previously existed as a key
	 *         within this map (and has been successfully removed at this time)
	 */
	public boolean removeVariableList(final String listName) {

		boolean removed = false;

		if (this.containsVariableList(listName)) {
			this.remove(listName);

			removed = true;

		}

		return removed;

	}

	/**
	 * Method to remove all variable lists from this set.
	 */
	public void removeAllVariableLists() {
		this.clear();
	}

}
