package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Mappers;
import cern.lsa.domain.optics.OpticsTable;
import cern.lsa.domain.optics.OpticsTableItem;
import cern.lsa.domain.settings.type.BeamProcessType;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Validity is computed once, in the constructor, and only the first problem found is recorded.
 */
public class OpticsTableImpl implements OpticsTable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A mapper over all the optics names in the table
     */
    private static final Mappers.Mapper<OpticsTableItem, String> OPTIC_NAMES = new Mappers.Mapper<OpticsTableItem, String>() {
	@Override
	public String map(OpticsTableItem opticsTableItem) {
	    return opticsTableItem.getOpticName();
	}
    };

    /**
     * The name of the beam process type
     */
    private final String beamProcessTypeName;

    /**
     * The length of the beam process type
     */
    private final int beamProcessTypeLength;

    /**
     * The optics table items
     */
    private final List<? extends OpticsTableItem> opticsTableItems;

    /**
     * Cached collection of current problems found within the optics table or empty if everything is OK.
     */
    private final Set<String> errorMessages;

    /**
     * Creates a new instance of the optic table
     * 
     * @param beamProcessTypeName
     *            a non-empty name of the beam process type being referenced by this optics table
     * @param beamProcessTypeLength
     *            the length of the beam process in milliseconds
     * @param opticsTableItems
     *            the optics table items for this optics table sorted by the time, all optics table items must reference
     *            to the same beam process type
     */
    public OpticsTableImpl(String beamProcessTypeName, int beamProcessTypeLength,
	    List<? extends OpticsTableItem> opticsTableItems) {
	this.beamProcessTypeName = beamProcessTypeName;
	this.beamProcessTypeLength = beamProcessTypeLength;
	// A null list becomes empty, which then makes the table invalid with "No optics provided!". A
	// given list is kept as is, so later changes to it are not rechecked.
	this.opticsTableItems = opticsTableItems == null ? Collections.<OpticsTableItem> emptyList() : opticsTableItems;
	this.errorMessages = calculateValidity();
    }

    /**
     * Creates a new instance of the optic table
     * 
     * @param originalOpticsTable
     *            the optics table from which beamProcessName and length of beam process are taken
     * @param opticsTableItems
     *            the optics table items for this optics table sorted by the time, all optics table items must reference
     *            to the same beam process type
     */
    public OpticsTableImpl(OpticsTable originalOpticsTable, List<? extends OpticsTableItem> opticsTableItems) {
	this(originalOpticsTable.getBeamProcessTypeName(), originalOpticsTable.getLength(), opticsTableItems);
    }

    /**
     * Creates a new instance of the optic table
     * 
     * @param beamProcessType
     *            the beam process type
     * @param opticsTableItems
     *            the optics table items for this optics table sorted by the time, all optics table items must reference
     *            to the beam process type passed
     */
    public OpticsTableImpl(BeamProcessType beamProcessType, List<? extends OpticsTableItem> opticsTableItems) {
	this(beamProcessType.getName(), beamProcessType.getLength(), opticsTableItems);
    }

    private Set<String> calculateValidity() {
	// Checks run in this order and stop at the first failure, so errorMessages never holds more
	// than one entry.
	if ((beamProcessTypeName == null) || (beamProcessTypeName.length() == 0)) {
	    return Collections.singleton("Invalid beam process type name: " + beamProcessTypeName);
	} else if (beamProcessTypeLength < 0) {
	    return Collections.singleton("Invalid beam process type length: " + beamProcessTypeLength);
	} else if (opticsTableItems.isEmpty()) {
	    return Collections.singleton("No optics provided!");
	} else {
	    // Starts at -1 so a first item at time 0 passes. Times must rise strictly: 0, 500, 500
	    // fails with "500ms->500ms".
	    int prevOpticTime = -1;
	    for (OpticsTableItem opticsTableItem : opticsTableItems) {
		if (!beamProcessTypeName.equals(opticsTableItem.getBeamProcessTypeName())) {
		    return Collections.singleton("Different beam process type names found: " + beamProcessTypeName + ", "
			    + opticsTableItem.getBeamProcessTypeName());
		} else if ((opticsTableItem.getOpticName() == null) || (opticsTableItem.getOpticName().length() == 0)) {
		    return Collections.singleton("Invalid optic name: " + opticsTableItem.getOpticName());
		} else {
		    final int opticTime = opticsTableItem.getTime();
		    if (opticTime < 0) {
			return Collections.singleton("Invalid time for optic " + opticsTableItem.getOpticName()
				+ ": " + opticTime);
		    } else if (opticTime <= prevOpticTime) {
			return Collections.singleton("Wrong order of optic table items detected: " + prevOpticTime
				+ "ms->" + opticTime + "ms");
		    } else {
			prevOpticTime = opticTime;
		    }
		}
	    }
	    // The last time may equal the length: with length 1000, an optic at 1000 is valid, at 1001
	    // it is not.
	    if (prevOpticTime > beamProcessTypeLength) {
		return Collections
			.singleton("The last optic is defined outside of the beam process type time range: "
				+ prevOpticTime + " is out of [0, " + beamProcessTypeLength + "]");
	    } else {
		return Collections.emptySet();
	    }
	}

    }

    @Override
    public String getBeamProcessTypeName() {
	return beamProcessTypeName;
    }

    @Override
    public int getLength() {
	return beamProcessTypeLength;
    }

    @Override
    public int getSize() {
	return opticsTableItems.size();
    }

    @Override
    public boolean isEmpty() {
	return opticsTableItems.isEmpty();
    }

    @Override
    public OpticsTableItem getOpticsTableItemByIndex(int index) {
	return opticsTableItems.get(index);
    }

    @Override
    public OpticsTableItem getOpticsTableItemByTime(double timeInBeamProcessType) {
	Assert.isTrue(timeInBeamProcessType >= 0,
		"Time can't be negative, but received: " + timeInBeamProcessType);
	Assert.isTrue(timeInBeamProcessType <= beamProcessTypeLength,
		"Time can't be greater than the length of beam process type, but received: " + timeInBeamProcessType
			+ " > " + beamProcessTypeLength);
	OpticsTableItem lastFoundOpticsTableItem = null;
	for (OpticsTableItem opticsTableItem : opticsTableItems) {
	    if (opticsTableItem.getTime() > timeInBeamProcessType) {
		break;
	    }
	    lastFoundOpticsTableItem = opticsTableItem;
	}
	// If the first item starts later than the requested time (say 100 against 50), nothing is
	// found and this throws.
	Assert.notNull(lastFoundOpticsTableItem, "No optic is defined for time: " + timeInBeamProcessType);
	return lastFoundOpticsTableItem;
    }

    @Override
    public List<OpticsTableItem> getOpticsTableItems() {
	// A read-only view over the stored list, not a copy.
	return Collections.unmodifiableList(opticsTableItems);
    }

    @Override
    public List<String> getOpticNames() {
	return Mappers.map(opticsTableItems).toListOf(OPTIC_NAMES);
    }

    @Override
    public boolean isValid() {
	return errorMessages.isEmpty();
    }

    @Override
    public Set<String> getErrorMessages() {
	return Collections.unmodifiableSet(errorMessages);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<OpticsTableItem> iterator() {
	// The unchecked cast holds because every element is an OpticsTableItem and the iterator only
	// yields them.
	return (Iterator<OpticsTableItem>) opticsTableItems.iterator();
    }

}
