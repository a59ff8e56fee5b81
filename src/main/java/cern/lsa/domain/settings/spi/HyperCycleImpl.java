/*
 * Keeps, per user category, an ordered schedule of stand-alone beam processes and answers lookups
 * over that schedule. The add methods insert at a 1-based position and refuse a process already
 * listed in the same category. remove takes a process out of every category and drops categories
 * left empty. Lookups by name or user search categories in map order and stop at the first hit.
 * Deactivating clears the resident flag of every scheduled process. clone gives the copy its own
 * map and lists but shares the process objects.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.lsa.domain.settings.HyperCycle;
import cern.lsa.domain.settings.StandAloneBeamProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Description: Implementation of {@link HyperCycle}.<br/>
 * <br/>
 * Holds a list of scheduled Beam Processes per user category, each following a planned order. A Beam Process can be
 * scheduled only once per user category.
 */

public class HyperCycleImpl extends AbstractNamedSerializable<HyperCycle> implements HyperCycle, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The Beam Processes are organised in the following structure: <br/>
     * {@code Map<String userCategory, List<BeamProcess physicsUser>>}
     */
    private Map<String, List<StandAloneBeamProcess>> categoryToScheduledBPs = new HashMap<String, List<StandAloneBeamProcess>>();
    /**
     * Read by isActive and compared in equals. Setting it to false also clears the resident flags
     * of scheduled processes.
     */
    private boolean active;
    private String description = "";

    /**
     * Constructor
     * @param name
     *            name of the hypercycle
     */
    public HyperCycleImpl(String name) {
        // Rejects a null name before it is stored.
        Assert.notNull(name);
        setName(name);
    }

    /*
     * ==================== === Add === ====================
     */

    public void add(final String userCategory, final StandAloneBeamProcess beamProcess) {
        // Appends by asking for the position after the last entry. With 3 processes scheduled the
        // position is 4, which the other add turns into index 3, the end of the list. An unknown
        // category gets position 1.
        List<StandAloneBeamProcess> bpList = categoryToScheduledBPs.get(userCategory);
        int position = (bpList == null) ? 1 : bpList.size() + 1;
        add(userCategory, beamProcess, position);
    }

    public void add(final String userCategory, final StandAloneBeamProcess beamProcess, final int position) {
        Assert.argNotNull(userCategory, "userCategory");
        Assert.argNotNull(beamProcess, "beamProcess");
        // Positions are 1-based, so 0 and negatives are rejected.
        Assert.isTrue(position > 0, "Expected position > 0");
        // The duplicate check covers only this category, so the same process can still be
        // scheduled under a different category.
        Assert.isTrue(!(this.contains(userCategory, beamProcess)), "Beamprocess already scheduled in this hypercycle");

        int positionToInsert = position;

        // Creates the category's list lazily on its first add.
        if (!categoryToScheduledBPs.containsKey(userCategory)) {
            categoryToScheduledBPs.put(userCategory, new LinkedList<StandAloneBeamProcess>());
        }

        // Converts the 1-based position into a 0-based list index.
        positionToInsert--;

        final List<StandAloneBeamProcess> bpList = categoryToScheduledBPs.get(userCategory);
        // A position past the end appends rather than failing. With 2 entries, position 7 gives
        // index 6, which is not below size 2, so the process becomes the third entry.
        if (positionToInsert >= bpList.size()) {
            bpList.add(beamProcess);
        } else {
            bpList.add(positionToInsert, beamProcess);
        }
    }

    /**
     * Swap the positions of the beam processes relating to a given user category.
     * 
     * @param userCategory
     *            the user category that contains the beam processes to the modified
     * @param src
     *            the source position of the beam processes
     * @param dst
     *            the destination position of the beam processes
     */
    public void swap(final String userCategory, final int src, final int dst) {
        // Unknown categories are rejected.
        final List<StandAloneBeamProcess> bpList = categoryToScheduledBPs.get(userCategory);
        Assert.notNull(bpList, "Given userCategory doesn't have any scheduled beamprocess.");
        // Unlike add, src and dst are 0-based list indexes. Collections.swap throws
        // IndexOutOfBoundsException when either index is out of range.
        Collections.swap(bpList, src, dst);
    }

    /*
     * ======================= === Remove === =======================
     */

    public void remove(final StandAloneBeamProcess beamProcess) {

        // Iterates over the sorted copy returned by getUserCategories, so removing map entries
        // inside the loop does not disturb the iteration.
        for (String userCategory : this.getUserCategories()) {

            List<StandAloneBeamProcess> bpList = categoryToScheduledBPs.get(userCategory);
            if (bpList.contains(beamProcess)) {
                bpList.remove(beamProcess);
            }
            // Drops a category whose list is now empty, so getUserCategories stops reporting it.
            if (bpList.isEmpty()) {
                categoryToScheduledBPs.remove(userCategory);
            }
        }
    }

    /*
     * =========================== === Utility methods === ===========================
     */

    public void setActive(final boolean active) {
        this.active = active;
        // Only deactivation touches the processes. Setting active back to true does not restore
        // their resident flags.
        if (!active) {
            this.setAllBeamProcessesToNonResident();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references, so the map is replaced next. Otherwise both
        // objects would share and mutate the same schedule.
        HyperCycleImpl newHC = (HyperCycleImpl) super.clone();
        newHC.categoryToScheduledBPs = new HashMap<String, List<StandAloneBeamProcess>>();
        for (Map.Entry<String, List<StandAloneBeamProcess>> e : this.categoryToScheduledBPs.entrySet()) {
            // Each list is copied, so reordering or adding in the clone leaves the original alone.
            // The process objects themselves are shared by both.
            newHC.categoryToScheduledBPs.put(e.getKey(), new LinkedList<StandAloneBeamProcess>(e.getValue()));
        }
        return newHC;
    }

    /*
     * ================================ === For hypercycle browsing === ================================
     */

    @Override
    public StandAloneBeamProcess getFirstBeamProcess(final String userCategory) {
        Assert.notNull(userCategory);
        List<StandAloneBeamProcess> scheduled = categoryToScheduledBPs.get(userCategory);
        // Returns null both for an unknown category and for an empty list.
        return CollectionUtils.isEmpty(scheduled) ? null : scheduled.get(0);

    }

    @Override
    public StandAloneBeamProcess getLastBeamProcess(final String userCategory) {
        Assert.notNull(userCategory);
        List<StandAloneBeamProcess> scheduled = categoryToScheduledBPs.get(userCategory);
        // Returns null both for an unknown category and for an empty list.
        return CollectionUtils.isEmpty(scheduled) ? null : scheduled.get(scheduled.size() - 1);
    }

    @Override
    public StandAloneBeamProcess getNextBeamProcess(final String beamProcessName) {
        Assert.notNull(beamProcessName);

        // Categories are visited in HashMap order and the search ends in the first list holding
        // the name. For the last process in its list the result is null; it does not wrap around
        // to the first entry.
        for (List<StandAloneBeamProcess> bpList : categoryToScheduledBPs.values()) {
            final int index = findBeamProcessIndex(bpList, beamProcessName);
            if (index >= 0) {
                if (index < (bpList.size() - 1)) {
                    return bpList.get(index + 1);
                }
                return null;
            }
        }

        return null;
    }

    @Override
    public StandAloneBeamProcess getPreviousBeamProcess(final String beamProcessName) {
        Assert.notNull(beamProcessName);

        // Mirrors getNextBeamProcess: the first process in its list has no predecessor and gives
        // null.
        for (final List<StandAloneBeamProcess> bpList : categoryToScheduledBPs.values()) {
            final int index = findBeamProcessIndex(bpList, beamProcessName);
            if (index >= 0) {
                if (index > 0) {
                    return bpList.get(index - 1);
                }
                return null;
            }
        }

        return null;
    }

    private void setAllBeamProcessesToNonResident() {
        for (String category : this.categoryToScheduledBPs.keySet()) {
            List<StandAloneBeamProcess> bpList = this.categoryToScheduledBPs.get(category);
            // Only processes currently resident are changed. Each one is cast to
            // StandAloneBeamProcessImpl to call setResident.
            for (StandAloneBeamProcess bp : bpList) {
                if (bp.isResident()) {
                    ((StandAloneBeamProcessImpl) bp).setResident(false);
                }
            }
        }
    }

    @Override
    public StandAloneBeamProcess getBeamProcessByUser(final String userName) {
        Assert.notNull(userName, "Specified LHC user name must NOT be null");

        // Searches the flattened schedule of all categories and returns the first process whose
        // getUser equals userName.
        List<StandAloneBeamProcess> allBPs = this.getScheduledBeamProcesses();
        for (StandAloneBeamProcess bp : allBPs) {
            if (userName.equals(bp.getUser())) {
                return bp;
            }
        }
        return null;
    }

    @Override
    public StandAloneBeamProcess getResidentBeamProcess(String userCategory) {
        Assert.notNull(userCategory);

        // Returns the first resident process in schedule order, or null when the category is
        // unknown or none is resident.
        if (this.categoryToScheduledBPs.containsKey(userCategory)) {
            for (StandAloneBeamProcess bp : this.getScheduledBeamProcesses(userCategory)) {
                if (bp.isResident()) {
                    return bp;
                }
            }
        }

        return null;
    }

    @Override
    public Set<StandAloneBeamProcess> getResidentBeamProcesses() {
        // LinkedHashSet keeps the sorted category order and holds at most one resident process per
        // category.
        Set<StandAloneBeamProcess> residentBPList = new LinkedHashSet<StandAloneBeamProcess>();

        for (String category : this.getUserCategories()) {
            StandAloneBeamProcess residentBP = this.getResidentBeamProcess(category);
            if (residentBP != null) {
                residentBPList.add(residentBP);
            }
        }

        return residentBPList;
    }

    @Override
    public List<StandAloneBeamProcess> getScheduledBeamProcesses() {
        // Builds a new list each call by concatenating category lists in HashMap iteration order.
        List<StandAloneBeamProcess> allBPs = new ArrayList<StandAloneBeamProcess>();
        for (Map.Entry<String, List<StandAloneBeamProcess>> entry : categoryToScheduledBPs.entrySet()) {
            allBPs.addAll(entry.getValue());
        }
        return allBPs;
    }

    @Override
    public List<StandAloneBeamProcess> getScheduledBeamProcesses(final String userCategory) {
        Assert.notNull(userCategory);
        // For a known category this returns the internal list itself, so caller changes alter the
        // schedule. An unknown category gets an immutable empty list.
        return categoryToScheduledBPs.containsKey(userCategory) ? categoryToScheduledBPs.get(userCategory)
                : Collections.<StandAloneBeamProcess> emptyList();
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Searches for the specified BeamProcess name in the list and returns the index of the first occurrence.
     * @param bpList
     *            list to performed the search on
     * @param bpName
     *            searched bp name
     * @return the index of the bp found in the list - otherwise return the -1 (for "not found")
     */
    private static int findBeamProcessIndex(final List<StandAloneBeamProcess> bpList, final String bpName) {
        // Linear scan comparing names with equals. Returns the first match.
        for (int i = 0; i < bpList.size(); i++) {
            if (bpList.get(i).getName().equals(bpName)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public SortedSet<String> getUserCategories() {
        // Returns a sorted copy, so callers cannot change the map's keys through it.
        return new TreeSet<String>(this.categoryToScheduledBPs.keySet());
    }

    @Override
    public String getUserCategory(final StandAloneBeamProcess beamProcess) {
        // Returns the first category whose list contains the process, compared with equals, or
        // null if none does.
        for (Map.Entry<String, List<StandAloneBeamProcess>> entry : this.categoryToScheduledBPs.entrySet()) {
            if (entry.getValue().contains(beamProcess)) {
                return entry.getKey();
            }
        }

        return null;
    }

    @Override
    public List<String> getUsers(final String userCategory) {
        // An unknown category yields an empty list. Users are listed in schedule order, including
        // duplicates.
        final List<StandAloneBeamProcess> bpList = this.categoryToScheduledBPs.get(userCategory);
        final List<String> users = new ArrayList<String>();
        if (bpList != null) {
            for (final StandAloneBeamProcess bp : bpList) {
                users.add(bp.getUser());
            }
        }

        return users;
    }

    @Override
    public int getBeamProcessPosition(final String userCategory, final StandAloneBeamProcess beamProcess) {
        final List<StandAloneBeamProcess> bpList = this.categoryToScheduledBPs.get(userCategory);
        // The result is a 0-based index, unlike the 1-based positions taken by add. It is -1 for
        // an unknown category or an unscheduled process.
        return (bpList == null) ? -1 : bpList.indexOf(beamProcess);
    }

    public boolean contains(final String userCategory, final StandAloneBeamProcess beamProcess) {
        final List<StandAloneBeamProcess> bpList = this.categoryToScheduledBPs.get(userCategory);
        return (bpList == null) ? false : bpList.contains(beamProcess);
    }

    @Override
    public Set<String> getUsers() {
        // Collects users across all categories, so a user shared by several processes appears
        // once.
        Set<String> users = new HashSet<String>();
        Set<String> categories = this.categoryToScheduledBPs.keySet();
        for (String category : categories) {
            List<StandAloneBeamProcess> bpList = categoryToScheduledBPs.get(category);
            for (StandAloneBeamProcess bp : bpList) {
                users.add(bp.getUser());
            }
        }
        return users;
    }

    /*
     * ============================== === hashCode and equals === ==============================
     */

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        // The map's hash follows list contents and order, so the hash changes whenever the
        // schedule changes.
        result = prime * result + ((categoryToScheduledBPs == null) ? 0 : categoryToScheduledBPs.hashCode());
        return result;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited comparison runs first; if it fails, the fields below are never checked.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        HyperCycleImpl other = (HyperCycleImpl) obj;
        if (active != other.active) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        // List equality is element by element in order, so the same processes scheduled in a
        // different order make the hypercycles unequal.
        if (!categoryToScheduledBPs.equals(other.categoryToScheduledBPs)) {
            return false;
        }
        return true;
    }
}
