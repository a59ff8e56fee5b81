package cern.lsa.domain.optics;

import java.util.List;
import java.util.Set;

/**
 * The optics of a beam process type over its length: items sorted by time, each holding until the next.
 */
public interface OpticsTable extends Iterable<OpticsTableItem> {

    String getBeamProcessTypeName();

    /** length of the beam process type, in ms */
    int getLength();

    int getSize();

    boolean isEmpty();

    /**
     * Index 0 is the earliest item, since items are kept in time order. getSize bounds the index.
     */
    OpticsTableItem getOpticsTableItemByIndex(int index);

    /** the item in force at the given time in the beam process type */
    OpticsTableItem getOpticsTableItemByTime(double timeInBeamProcessType);

    List<OpticsTableItem> getOpticsTableItems();

    List<String> getOpticNames();

    boolean isValid();

    Set<String> getErrorMessages();
}
