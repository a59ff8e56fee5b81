package cern.lsa.domain.cern.optics.ofb;

import java.util.SortedSet;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

/**
 * A named set of orbit feedback monitor readings, at most one per monitor.
 */
public interface OfbReadingSet extends Named, IdentifiedEntity {

    SortedSet<OfbMonitorReading> getAllReadings();

    /**
     * Looks a reading up by monitor element name; a set holds at most one reading per monitor.
     */
    OfbMonitorReading getReading(String elementName);

    OfbReadingSetType getType();

    void setType(OfbReadingSetType type);

    void addReading(OfbMonitorReading reading);
}
