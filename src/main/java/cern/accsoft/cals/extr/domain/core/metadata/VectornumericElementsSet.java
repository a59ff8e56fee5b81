package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Time-versioned set of vectornumeric elements.
 */
public class VectornumericElementsSet implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = -3675509507174399252L;

    /**
     * Keys are sorted by timestamp in ascending order, which the lookup by reference time depends
     * on.
     */
    private final Map<Timestamp, VectornumericElements> elementsMap;

    public VectornumericElementsSet() {
        this.elementsMap = new TreeMap<Timestamp, VectornumericElements>();
    }

    /**
     * add a new version of vectornumeric element.
     * 
     * @param validSinceUTC the point in time in UTC
     * @param elements the element
     */
    public void addVectornumericElements(final Timestamp validSinceUTC, final VectornumericElements elements) {
        // A second version with the same timestamp replaces the first one.
        this.elementsMap.put(validSinceUTC, elements);
    }

    /**
     * @return {@link #elementsMap}
     */
    public Map<Timestamp, VectornumericElements> getVectornumericElements() {
        // Returns the live map, so changes made through it alter this set.
        return this.elementsMap;
    }

    /**
     * 
     * @return number of versions
     */
    public int size() {
        return this.elementsMap.size();
    }

    /**
     * 
     * @return the timestamps of the versions
     */
    public Set<Timestamp> getTimestamps() {
        return this.elementsMap.keySet();
    }

    /**
     * Get the VectornumericElements at a given point in time. If there is more than one, the latest is chosen. For
     * example to get the current VectornumericElements the currentDate of the application must be passed.
     * 
     * @param referenceTimeUTC - the point in time at which the VectornumericElements should be valid.
     * @return The VectornumericElements at the point in time referenceTimeUTC, or null if none is valid yet.
     */
    public VectornumericElements getVectornumericElements(final Timestamp referenceTimeUTC) {
        Timestamp chosenVersionTimestamp = null;
        // Keys come in ascending order, so the last key not after the reference time wins.
        // Example: with versions at 10:00 and 12:00, a reference of 11:00 gives the 10:00 elements
        // and 09:00 gives none.
        for (final Timestamp versionTimestamp : this.elementsMap.keySet()) {
            if (referenceTimeUTC.after(versionTimestamp) || referenceTimeUTC.equals(versionTimestamp)) {
                chosenVersionTimestamp = versionTimestamp;
            }
        }
        // a TreeMap rejects null keys
        if (chosenVersionTimestamp == null) {
            return null;
        }
        return this.elementsMap.get(chosenVersionTimestamp);
    }
}
