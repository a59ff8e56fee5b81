package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Class to model a set of hierarchies associated to a variable.
 * </p>
 */
public class HierarchySet implements Serializable, Cloneable {

    /** the logger. */
    private static final Log LOGGER = LogFactory.getLog(HierarchySet.class);

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 209771934267224093L;

    /** the map to hold hierarchies, key is the hierarchy level */
    private final Map<Integer, SortedSet<Hierarchy>> hierarchies = new TreeMap<Integer, SortedSet<Hierarchy>>();

    /**
     * Retrieve parent hierarchy node for a specified hierarchy item for this
     * hierarchy.
     * 
     * @param hierarchy hierarchy item for which to retrieve the parent of
     * @return the parent hierarchy for the specified hierarchy item, or
     *         <b>null</b> if none is found
     */
    public Hierarchy getParentHierarchy(final Hierarchy hierarchy) {
	// A parent is looked for only one level up and matched by id; returns null when that level is
	// empty or holds no match.
	Hierarchy parentHier = null;
	// deduct parent hierarchy level
	Integer parentNodeLevel = hierarchy.getNodeLevel() - 1;
	// get parent hierarchy ID
	long parentID = hierarchy.getParentID();
	Hierarchy hier = null;
	if (this.hierarchies.containsKey(parentNodeLevel)) {
	    Iterator<Hierarchy> itrHiers = this.hierarchies.get(parentNodeLevel).iterator();
	    boolean found = false;
	    // Stops at the first match, so if ids are duplicated within a level the first one in path
	    // order wins.
	    while (itrHiers.hasNext() && !found) {
		hier = itrHiers.next();
		if (hier.getHierarchyID() == parentID) {
		    parentHier = hier;
		    found = true;
		}
	    }
	}

	return parentHier;
    }

    /**
     * Retrieve all child hierarchy nodes for a specified hierarchy item for this
     * hierarchy
     * 
     * @param hierarchy hierarchy for which to retrieve the child hierarchies
     * @return all the child hierarchies
     */
    public SortedSet<Hierarchy> getChildHierarchies(final Hierarchy hierarchy) {
	// Children are found one level down whose parent id equals this id; the result is always a new
	// set, empty when nothing matches, never null.
	SortedSet<Hierarchy> childHiers = new TreeSet<Hierarchy>();
	// the child hierarchy level
	Integer childNodeLevel = hierarchy.getNodeLevel() + 1;
	// the parent hierarchy id
	long hierarchyID = hierarchy.getHierarchyID();
	Hierarchy hier = null;
	if (this.hierarchies.containsKey(childNodeLevel)) {
	    Iterator<Hierarchy> itrHiers = this.hierarchies.get(childNodeLevel).iterator();
	    while (itrHiers.hasNext()) {
		hier = itrHiers.next();
		if (hier.getParentID() == hierarchyID) {
		    childHiers.add(hier);
		}
	    }
	}

	return childHiers;
    }

    /**
     * Get the number of hierarchies in this NodePath
     * 
     * @return the total number of hierachies in this set
     */
    public int getHierarchyCount() {
	// Counts what the per-level sets hold; hierarchies dropped earlier for a duplicate path are
	// not counted.
	int hierCount = 0;
	Iterator<SortedSet<Hierarchy>> itrLevels = this.hierarchies.values().iterator();
	while (itrLevels.hasNext()) {
	    hierCount += itrLevels.next().size();
	}

	return hierCount;
    }

    /**
     * Method to return all contained hierarchies in one sorted set.
     * 
     * @return all the hierarchies in one list
     */
    public SortedSet<Hierarchy> getAllHierachies() {
	// Merging the levels into one TreeSet orders everything by node path, and equal paths on
	// different levels collapse to a single entry.
	SortedSet<Hierarchy> allHiers = new TreeSet<Hierarchy>();

	Iterator<SortedSet<Hierarchy>> itrLevels = this.hierarchies.values().iterator();
	Iterator<Hierarchy> itrHiers = null;

	while (itrLevels.hasNext()) {
	    itrHiers = itrLevels.next().iterator();
	    while (itrHiers.hasNext()) {
		allHiers.add(itrHiers.next());
	    }
	}

	return allHiers;
    }

    /**
     * @return all node levels of this hierarchy path
     */
    public Set<Integer> getHierachyLevels() {
	// This is the live key view of the map: removing from it removes levels, and it is sorted in
	// ascending order.
	return this.hierarchies.keySet();
    }

    /**
     * Returns the child at the given zero-based position in node-path order, or null when the
     * index is negative or out of range.
     */
    public Hierarchy getChildHierarchy(final Hierarchy hierarchy, final int index) {
	Hierarchy hier = null;
	Iterator<Hierarchy> itr = getChildHierarchies(hierarchy).iterator();
	int i = 0;
	boolean found = false;
	while (itr.hasNext() && !found) {
	    if (i == index) {
		hier = itr.next();
		found = true;
	    } else {
		itr.next();
		++i;
	    }
	}
	return hier;
    }

    /**
     * Method to return the number of child-nodes for the hierarchy passed as
     * argument.
     * 
     * @param hierarchy
     * @return the number of child hierarchy nodes
     */
    public int getChildHierarchyCount(final Hierarchy hierarchy) {
	SortedSet<Hierarchy> childHiers = getChildHierarchies(hierarchy);
	// getChildHierarchies never returns null, so the null branch never applies.
	return (childHiers == null ? 0 : childHiers.size());
    }

    /**
     * Get the index of a child hierarchy node within a list of its siblings.
     * 
     * @param parent parent hierachy node
     * @param child child hierarchy node
     * @return the index of the child hierachy node in the list of child hierarchy
     *         nodes of the specified parent.
     */
    public int getIndexOfChildHierarchy(final Hierarchy parent, final Hierarchy child) {
	// Matching is by hierarchy id, not by path; returns -1 when the child is not under this
	// parent.
	int index = -1;
	Iterator<Hierarchy> itr = getChildHierarchies(parent).iterator();
	int i = 0;
	boolean found = false;
	Hierarchy hier = null;
	while (itr.hasNext() && !found) {
	    hier = itr.next();
	    if (hier.getHierarchyID() == child.getHierarchyID()) {
		index = i;
		found = true;
	    }
	    // Incremented after the match check, so i is still the matched position when index is
	    // assigned.
	    ++i;
	}

	return index;
    }

    /**
     * Retrieve all the hierarchy items at a specified node level.
     * 
     * @param nodeLevel node level to find hierarchy items for
     * @return all the items of hieararchy at this node level in the hierarchy set
     */
    public SortedSet<Hierarchy> getHierachies(final int nodeLevel) {
	// Returns the stored set itself, so changes to it affect this HierarchySet; returns null for a
	// level that has no entries.
	return this.hierarchies.get(nodeLevel);
    }

    /**
     * This method adds a single hierarchy to this hierarchy descriptor. A
     * hierarchy is added to a list of hierarchies associated to a certain level
     * (i.e. the one associated to this hierarchy).
     * 
     * @param hierarchy hierarchy to be added into the set
     */
    public void addHierarchy(final Hierarchy hierarchy) {
	LOGGER.debug("Adding Hierarchy: " + hierarchy.getNodePath());

	// the level of this hierarchy
	Integer level = hierarchy.getNodeLevel();
	// check if there are already hierarchies for this level
	SortedSet<Hierarchy> levelHierarchies = null;
	// Buckets are created on demand per level; a hierarchy whose path matches one already in the
	// bucket is silently not added.
	if (this.hierarchies.containsKey(level)) {
	    // get the list
	    levelHierarchies = this.hierarchies.get(level);
	} else {
	    // or intialize the list anew
	    levelHierarchies = new TreeSet<Hierarchy>();
	}

	// now add the hierarchy and replace the list
	levelHierarchies.add(hierarchy);

	// and replace the level list
	this.hierarchies.put(hierarchy.getNodeLevel(), levelHierarchies);
    }
}
