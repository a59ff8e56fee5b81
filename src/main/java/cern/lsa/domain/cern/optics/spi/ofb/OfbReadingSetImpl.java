/*
 * Keeps OFB monitor readings keyed by monitor name in insertion order and exposes them sorted
 * along the machine. addReading stores a reading under its monitor name, so a second reading for
 * the same monitor replaces the first. getAllReadings builds a fresh TreeSet on each call using
 * the position comparator, so changing the returned set leaves the stored readings untouched. The
 * type starts null and setType passes it through Assert.notNull.
 */
package cern.lsa.domain.cern.optics.spi.ofb;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.optics.ofb.OfbMonitorReading;
import cern.lsa.domain.cern.optics.ofb.OfbReadingSet;
import cern.lsa.domain.cern.optics.ofb.OfbReadingSetType;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class OfbReadingSetImpl extends AbstractIdentifiedNamedEntity<OfbReadingSet> implements OfbReadingSet {

    private static final long serialVersionUID = 1L;

    /**
     * Orders readings by position and breaks ties by monitor name. For example, positions 12.5 and
     * 3.0 put the 3.0 reading first, and two readings at 5.0 named B and A come out as A, then B.
     * Names are unique map keys, so no two stored readings compare equal and the sorted set drops
     * none of them.
     */
    private static class OfbMonitorReadingPositionComparator implements Comparator<OfbMonitorReading> {
        @Override
        public int compare(OfbMonitorReading reading1, OfbMonitorReading reading2) {
            // Double.compareTo is used rather than a plain comparison, so NaN sorts after every
            // number and -0.0 sorts before 0.0.
            int cmpResult = (new Double(reading1.getPosition())).compareTo(reading2.getPosition());
            if (cmpResult == 0)
                return reading1.getMonitorName().compareTo(reading2.getMonitorName());
            else
                return cmpResult;
        }
    }

    private OfbReadingSetType type;
    private final Map<String, OfbMonitorReading> readingsMap;

    /**
     * Uses -1 as the id for a set that has not been given one.
     */
    public OfbReadingSetImpl(String name) {
        this(-1, name);
    }

    public OfbReadingSetImpl(long id, String name) {
        super(id, name);
        readingsMap = new LinkedHashMap<String, OfbMonitorReading>();
    }

    @Override
    public SortedSet<OfbMonitorReading> getAllReadings() {
        SortedSet<OfbMonitorReading> result = new TreeSet<OfbMonitorReading>(new OfbMonitorReadingPositionComparator());
        result.addAll(readingsMap.values());
        return result;
    }

    @Override
    public OfbMonitorReading getReading(String elementName) {
        // Returns null when no reading has been added under that monitor name.
        return readingsMap.get(elementName);
    }

    @Override
    public OfbReadingSetType getType() {
        return this.type;
    }

    @Override
    public final void setType(OfbReadingSetType type) {
        Assert.notNull(type, "Type cannot be null");
        this.type = type;
    }

    @Override
    public void addReading(OfbMonitorReading reading) {
        Assert.notNull(reading, "Reading cannot be null");
        readingsMap.put(reading.getMonitorName(), reading);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OfbReadingSet [ name=").append(getName());
        builder.append(", type=").append(this.type);
        builder.append(", readingsCount=").append(readingsMap.size());
        builder.append(" ]");
        return builder.toString();
    }
}
